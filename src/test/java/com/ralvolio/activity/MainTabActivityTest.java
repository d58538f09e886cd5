/*
 * Checks the main tab screen at a phone size of 360x640dp. The home page opens first, and each
 * tab's word and icon switch to that tab's fragment with exactly one fragment visible. After
 * recreation a single page is still shown, and once a logged-in user has read his messages the
 * unread dot shows. The TestSupport touch, tap and onScreen helpers act on the views, and
 * HybridTesting's login and await handle the server side.
 */
package com.ralvolio.activity;

import static com.ralvolio.HybridTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.HybridTesting;
import com.ralvolio.fragment.FreeLoginFragment;
import com.ralvolio.fragment.HomePageFragment;
import com.ralvolio.fragment.MyPolicyFragment;
import com.ralvolio.fragment.SpecialServiceFragment;
import com.ralvolio.messageinbox.activity.MessageCenterActivity;
import com.ralvolio.messageinbox.activity.MessagesTypeActivity;
import com.ralvolio.view.pulltorefresh.PullToRefreshListView;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class, qualifiers = "w360dp-h640dp")
public class MainTabActivityTest {

    @Test
    public void opensOnTheHomePageAndEachTabsWordAndIconShowItsPage() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment home = tabs.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        assertTrue(home instanceof HomePageFragment);
        assertTrue(home.isVisible());
        // The home page's inbox icon must open MessageCenterActivity; the customer-service icon is
        // only checked to be on screen.
        TestSupport.tap(home.getView().findViewById(R.id.home_iv_inbox));
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        TestSupport.onScreen(home.getView().findViewById(R.id.home_iv_customer_service));

        // The three arrays are parallel: index i gives one tab's fragment class, word id and icon
        // id.
        Class<?>[] pages = {HomePageFragment.class, MyPolicyFragment.class, SpecialServiceFragment.class, FreeLoginFragment.class};
        int[] words = {R.id.tv_home_page, R.id.tv_mypolicy, R.id.tv_special_service, R.id.tv_mian_login};
        int[] icons = {R.id.iv_home_page, R.id.iv_mypolicy, R.id.iv_special_service, R.id.iv_mian_login};
        for (int[] ids : new int[][] {words, icons}) {
            // The order 1, 2, 3, 0 leaves the tab shown before on each touch and ends on home, so
            // both passes, words then icons, start from the home page.
            for (int i : new int[] {1, 2, 3, 0}) {
                TestSupport.touch(tabs.findViewById(ids[i]));
                Fragment shown = null;
                // The assertion fails as soon as a second visible fragment turns up; shown keeps
                // the visible one, and if none is visible it stays null and fails the isInstance
                // check.
                for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                    assertFalse(f.isVisible() && shown != null);
                    shown = f.isVisible() ? f : shown;
                }
                assertTrue(tabs.getResources().getResourceEntryName(ids[i]) + " shows " + shown, pages[i].isInstance(shown));
                View page = shown.getView().findViewById(R.id.cordovaWebView);
                // Each tab's web view must be taller than half the root view, for example more
                // than 320dp of the 640dp screen.
                assertTrue(pages[i].getSimpleName() + "'s page " + page.getHeight(), page.getHeight() > page.getRootView().getHeight() / 2);
            }
        }
    }

    /** Recreated (as after a rotation) on the policy tab, the screen shows that tab's page once, over no other. */
    @Test
    public void recreatedItShowsItsTabsPageOnce() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        TestSupport.touch(controller.get().findViewById(R.id.tv_mypolicy));
        // recreate destroys the activity and builds it again from its saved state, as a rotation
        // does.
        MainTabActivity tabs = controller.recreate().get();
        int shown = 0;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            shown += f.isVisible() ? 1 : 0;
            assertFalse(f + " over the policy page", f.isVisible() && !(f instanceof MyPolicyFragment));
        }
        // Exactly one fragment is visible, and the loop has already ensured that it is the policy
        // page.
        assertEquals(1, shown);
    }

    /** zhangming's M1 is unread: once he has seen his messages in the centre, the home page shows the unread dot. */
    @Test
    public void theHomePageShowsTheUnreadDotWhileAMessageIsUnread() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            HybridTesting.login(null, "zhangming", "abc12345");
            ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class).setup();
            ListView types = ((PullToRefreshListView) centre.get().findViewById(R.id.lv_message_type)).getRefreshableView();
            await("the centre's kinds of message", () -> types.getCount() > types.getHeaderViewsCount());
            // The first row after the headers is clicked; the intent it starts is taken from the
            // application's shadow and used to build the messages screen.
            types.performItemClick(null, types.getHeaderViewsCount(), 0);
            Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MessagesTypeActivity messages = Robolectric.buildActivity(MessagesTypeActivity.class, mine).setup().get();
            ListView rows = ((PullToRefreshSwipeMenuListView) messages.findViewById(R.id.messages_listView)).getRefreshableView();
            await("the user's messages", () -> rows.getCount() > rows.getHeaderViewsCount());
            // Pausing, resuming and pausing again replays a return to the centre, and destroy then
            // leaves it, so everything the centre does on those steps runs before the tabs are
            // built.
            centre.pause().resume().pause().destroy(); // back to the centre, and out of it

            MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // Finding the unread dot on screen is the check itself: the home page built after
            // reading must show it.
            TestSupport.onScreen(tabs.findViewById(R.id.iv_msg_read_num));
        } finally {
            server.stop();
        }
    }
}
