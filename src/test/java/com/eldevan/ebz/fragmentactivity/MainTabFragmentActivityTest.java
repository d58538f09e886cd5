/*
 * Drives MainTabFragmentActivity under Robolectric. Each test builds the activity with setup(),
 * clicks a tab or the scan view, then reads the fragment manager, the shadow's next started intent
 * or the latest dialog. The session user is reset to a guest before the tab test, so the policy
 * tab has to ask for a login. The scan test has to go through request, refusal, settings and grant
 * in that order, because each step takes the next started intent off the shadow's queue in turn.
 */
package com.eldevan.ebz.fragmentactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.eldevan.ebz.R;
import com.eldevan.ebz.event.HomePageFragment;
import com.eldevan.ebz.event.MainMenuFragment;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;

import com.eldevan.ebz.common.app.AppSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main tabs: home first, "mine" switches the content, "my policies" asks a guest to log in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentActivityTest {

	@org.junit.After
	public void awaitTheHomePagesLoads() {
		com.eldevan.ebz.testing.TestSupport.awaitTasks(); // they deliver here and not in the next test
	}

	@Test
	public void tabsSwitchContentAndThePolicyTabSendsAGuestToLogin() {
		AppSession.setUserInfo(null); // a guest, whatever an earlier test left logged in
		MainTabFragmentActivity activity = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		// Runs the work already posted to the main looper, so the first fragment transaction is
		// committed before the content container is looked up.
		ShadowLooper.idleMainLooper();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.rl_content);
		assertTrue(shown instanceof HomePageFragment);

		activity.findViewById(R.id.ll_mian_login).performClick();
		// The tab click only queues a fragment transaction, so it is run now to make
		// getFragments() show the switch.
		activity.getSupportFragmentManager().executePendingTransactions();
		boolean mineShown = false;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Being listed in getFragments() does not mean the fragment is shown, so the menu
			// fragment must also be visible to count.
			mineShown |= f instanceof MainMenuFragment && f.isVisible();
		}
		assertTrue(mineShown);

		// With no session user, the policy tab starts LoginActivity instead of showing its page.
		activity.findViewById(R.id.ll_mypolicy).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Recreated (as after a rotation) on the "mine" tab, the screen shows one tab's page, over no other. */
	@Test
	public void recreatedItShowsOneTabsPageOnce() {
		org.robolectric.android.controller.ActivityController<MainTabFragmentActivity> controller =
				Robolectric.buildActivity(MainTabFragmentActivity.class).setup();
		controller.get().findViewById(R.id.ll_mian_login).performClick();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		// recreate() destroys the activity and rebuilds it from its saved state, so the fragment
		// manager brings back the fragments that were added before, next to whatever the new
		// onCreate adds.
		MainTabFragmentActivity activity = controller.recreate().get();
		activity.getSupportFragmentManager().executePendingTransactions();
		int shown = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Counts only visible fragments, so exactly 1 means the restored pages and the new
			// ones do not overlap.
			shown += f.isVisible() ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void scanAsksForTheCameraOffersTheSettingsOnRefusalAndOpensTheScannerOnceGranted() {
		MainTabFragmentActivity activity = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		activity.findViewById(R.id.iv_scan_two_dimensional).performClick();
		// The same request code is passed back to onRequestPermissionsResult below, so the
		// activity takes that result as the answer to this request.
		assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction()); // not the scanner

		activity.onRequestPermissionsResult(200, new String[] { android.Manifest.permission.CAMERA },
				new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// After a refusal, the dialog's OK button must open the app's details settings page, where
		// the camera can be allowed.
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

		// Once the permission is granted, a second click skips the request and starts the scanner
		// directly.
		shadowOf(activity).grantPermissions(android.Manifest.permission.CAMERA);
		activity.findViewById(R.id.iv_scan_two_dimensional).performClick();
		assertEquals(com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
