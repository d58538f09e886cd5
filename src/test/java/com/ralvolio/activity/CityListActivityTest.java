/*
 * Checks that tapping a row in the city list finishes the list with RESULT_OK and returns the
 * picked city's name and code as extras.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Test
    public void aPickedCityComesBackWithItsCode() {
        CityListActivity screen = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.city_list);
        // Position 1 is the second row, which the test expects to hold the city with code 310100;
        // reordering the city data changes these expectations.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("上海", data.getStringExtra("name"));
        assertEquals("310100", data.getStringExtra("code"));
    }
}
