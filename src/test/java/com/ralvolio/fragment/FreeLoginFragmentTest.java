package com.ralvolio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class FreeLoginFragmentTest {

    @Test
    public void theHeaderButtonsCallThePagesPersonalAndSettingScripts() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.ll_mian_login).performClick();
        tabs.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        FreeLoginFragment login = null;
        for (androidx.fragment.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreeLoginFragment) login = (FreeLoginFragment) f;
        }

        login.getView().findViewById(R.id.mine_personal).performClick();
        assertEquals("javascript:goPersonal()", shadowOf(login.webView.getView()).getLastLoadedUrl());
        login.getView().findViewById(R.id.mine_set).performClick();
        assertEquals("javascript:goSetting()", shadowOf(login.webView.getView()).getLastLoadedUrl());
    }
}
