/*
 * Builds MultiImageChooserActivity with no pictures picked and presses its done button. The screen
 * must finish with RESULT_OK and return an empty list under the "MULTIPLEFILENAMES" extra.
 */
package com.altavel.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiImageChooserActivityTest {

    @Test
    public void doneReturnsTheChosenPictures() {
        MultiImageChooserActivity screen = Robolectric.buildActivity(MultiImageChooserActivity.class).setup().get();
        // Nothing has been selected before this click, so the returned list can only be empty.
        screen.findViewById(R.id.image_chooser_done).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The extra is read as a String ArrayList, and its size of 0 matches the empty selection.
        assertEquals(0, shadowOf(screen).getResultIntent().getStringArrayListExtra("MULTIPLEFILENAMES").size());
    }
}
