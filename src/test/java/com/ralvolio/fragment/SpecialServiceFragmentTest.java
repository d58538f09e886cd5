package com.ralvolio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.datastore.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class SpecialServiceFragmentTest {

    @Test
    public void showsTheSavedCityThenTheLocatedOneOrFallsBackOnFailure() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).put("history_city", "上海,北京");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.ll_characteristic_service).performClick();
        tabs.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        TextView city = tabs.findViewById(R.id.specialservice_location);
        assertEquals("上海", city.getText().toString());

        SpecialServiceFragment.locationHandler.dispatchMessage(Message.obtain(null, 0, "广州"));
        assertEquals("广州", city.getText().toString());
        SpecialServiceFragment.locationHandler.dispatchMessage(Message.obtain(null, 0, "定位失败"));
        assertEquals("上海", city.getText().toString());
    }
}
