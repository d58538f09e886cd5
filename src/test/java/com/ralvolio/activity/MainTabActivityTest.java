package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.fragment.HomePageFragment;
import com.ralvolio.fragment.MyPolicyFragment;
import com.ralvolio.messageinbox.activity.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class, qualifiers = "w360dp-h640dp")
public class MainTabActivityTest {

    @Test
    public void opensOnTheHomePageAndTheTabBarSwitchesToMyPolicies() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment home = tabs.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        assertTrue(home instanceof HomePageFragment);
        assertTrue(home.isVisible());
        TestSupport.tap(home.getView().findViewById(R.id.home_iv_inbox));
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        TestSupport.onScreen(home.getView().findViewById(R.id.home_iv_customer_service));

        tabs.findViewById(R.id.ll_mypolicy).performClick();
        tabs.getSupportFragmentManager().executePendingTransactions();
        assertFalse(home.isVisible());
        boolean policyShown = false;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            policyShown |= f instanceof MyPolicyFragment && f.isVisible();
        }
        assertTrue(policyShown);
    }
}
