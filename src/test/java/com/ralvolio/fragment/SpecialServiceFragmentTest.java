/*
 * Tests the special-service tab's location label. It first shows the first city of the saved
 * comma-separated history, switches to a city the static locationHandler reports, and returns to
 * the saved city when the handler reports the failure text. A second test scrolls the page's web
 * view and expects the label to take the tab location color. onTheServiceTab opens MainTabActivity
 * and selects the tab, flushing fragment transactions and the main looper so the fragment's views
 * exist before lookups.
 */
package com.ralvolio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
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
        // History is stored as "first,second"; the label is expected to show the part before the
        // first comma.
        new PreferenceStore(RuntimeEnvironment.getApplication()).put("history_city", "上海,北京");
        MainTabActivity tabs = onTheServiceTab();
        TextView city = tabs.findViewById(R.id.specialservice_location);
        assertEquals("上海", city.getText().toString());

        // dispatchMessage runs the handler on the calling thread, so the label can be read right
        // after; the message has what 0 and the city as obj.
        SpecialServiceFragment.locationHandler.dispatchMessage(Message.obtain(null, 0, "广州"));
        assertEquals("广州", city.getText().toString());
        // The failure text arrives like a city name, yet the label must fall back to the saved
        // city instead of showing it.
        SpecialServiceFragment.locationHandler.dispatchMessage(Message.obtain(null, 0, "定位失败"));
        assertEquals("上海", city.getText().toString());
    }

    /** A fling from the top of the page straight past the header's fade turns the location label dark on the opaque header. */
    @Test
    public void aFlingFromTheTopPastTheFadeTurnsTheLocationDark() {
        MainTabActivity tabs = onTheServiceTab();
        SpecialServiceFragment page = null;
        // Keeps the last SpecialServiceFragment attached; page stays null if the tab added none.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            page = f instanceof SpecialServiceFragment ? (SpecialServiceFragment) f : page;
        }
        TextView city = page.getView().findViewById(R.id.specialservice_location);
        // One scrollTo call moves the page from 0 to 300 px in a single step, with no intermediate
        // positions.
        page.webView.getView().scrollTo(0, 300);
        assertEquals(tabs.getResources().getColor(R.color.tab_location_textcolor), city.getCurrentTextColor());
    }

    private static MainTabActivity onTheServiceTab() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.ll_characteristic_service).performClick();
        tabs.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }
}
