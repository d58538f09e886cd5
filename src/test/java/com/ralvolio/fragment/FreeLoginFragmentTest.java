/*
 * Opens the login tab of MainTabActivity on a 360x640 dp screen and finds the FreeLoginFragment.
 * The test checks that the personal and settings headers carry text, that tapping them calls the
 * page's goPersonal and goSetting scripts, and that the web view is taller than half the window.
 */
package com.ralvolio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class, qualifiers = "w360dp-h640dp")
public class FreeLoginFragmentTest {

    @Test
    public void theHeaderButtonsCallThePagesPersonalAndSettingScripts() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The tab click commits the fragment; executePendingTransactions and the looper idle
        // attach it before the fragment list is scanned.
        tabs.findViewById(R.id.ll_mian_login).performClick();
        tabs.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        FreeLoginFragment login = null;
        // Keeps the last FreeLoginFragment found; if none is attached, login stays null and the
        // later lookups throw.
        for (androidx.fragment.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreeLoginFragment) login = (FreeLoginFragment) f;
        }

        for (int control : new int[] {R.id.mine_personal, R.id.mine_set}) {
            assertTrue("a word on the control", ((TextView) login.getView().findViewById(control)).getText().length() > 0);
        }
        // Each tap's script is read back as the shadow web view's last loaded URL, so each assert
        // must follow its own tap.
        TestSupport.tap(login.getView().findViewById(R.id.mine_personal));
        assertEquals("javascript:goPersonal()", shadowOf(login.webView.getView()).getLastLoadedUrl());
        TestSupport.tap(login.getView().findViewById(R.id.mine_set));
        assertEquals("javascript:goSetting()", shadowOf(login.webView.getView()).getLastLoadedUrl());
        // The qualifiers fix the window size, so this comparison is stable; a 640 dp root, for
        // example, needs the page taller than 320 dp, measured in pixels at the test density.
        assertTrue("the page " + login.webView.getHeight(), login.webView.getHeight() > login.webView.getRootView().getHeight() / 2);
    }
}
