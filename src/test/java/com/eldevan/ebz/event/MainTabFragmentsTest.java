/*
 * Drives the home, policy and special-service tabs of MainTabFragmentActivity from end to end
 * against a StandInServer that is started before each test and stopped after it. TestSupport
 * handles login, taps, polling for asynchronous results and reading the last tip shown. Tests
 * switch tabs by clicking their bar entries and then run pending fragment transactions. They wait
 * with TestSupport.await for data from the server and read started screens from the activity's
 * shadow. Several tests build the next screen from the intent that was just started, so a chain of
 * screens runs without a real back stack. Each test clears the user or logs one in before it
 * builds the activity.
 */
package com.eldevan.ebz.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengActivity;
import com.eldevan.ebz.ui.usersettings.EmailMessageActivity;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home, "my policies" and special-service tabs of the main screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentsTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		TestSupport.awaitTasks(); // the home page's loads, started by each test, deliver here and not in the next test
		// Stopped only after the pending tasks have finished, so those loads still reach a running
		// server.
		server.stop();
	}

	/**
	 * Reads a TextView's text by id; inside await lambdas it is read again on every poll.
	 */
	private static String text(MainTabFragmentActivity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen: what is tapped must be on it or scrolled to
	public void homePageShowsTheServicesAndSendsAGuestToLoginButAUserOn() throws Exception {
		// A guest run: the inbox and universal-account checks below depend on nobody being logged
		// in.
		AppSession.setUserInfo(null);
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		// The first service tile is filled in by the server's answer, so the test polls for its
		// title.
		TestSupport.await(() -> "保单查询".equals(text(a, R.id.tv_title_one)));
		assertEquals("查询名下保单", text(a, R.id.tv_content_one));
		TestSupport.await(() -> com.eldevan.ebz.common.app.AppPreferences.getStartFirst() == AppSession.getVersionCode()); // checked once per version
		final com.handmark.pulltorefresh.library.PullToRefreshScrollView pull =
				(com.handmark.pulltorefresh.library.PullToRefreshScrollView) a.findViewById(R.id.homepage_scrollview);
		pull.setRefreshing(); // pulled down: reloads and ends the refresh once the list is back
		assertTrue(pull.isRefreshing());
		TestSupport.await(() -> !pull.isRefreshing());
		TestSupport.tap(a.findViewById(R.id.iv_personage)); // the title bar's three pictures
		assertEquals(UserSettingsUedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.tap(a.findViewById(R.id.iv_customer_service));
		assertEquals(PhoneCallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.tap(a.findViewById(R.id.iv_inbox)); // a guest is sent to log in
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.tap(a.findViewById(R.id.ll_content_one));
		// The tile's intent carries the service id S1, which the service screen puts into its page
		// address: base URL + "/pages/specialService.html?applicationID=S1".
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("S1", opened.getStringExtra("app_id"));
		// The started intent is used to build the service screen itself, so its WebView's loaded
		// address can be checked.
		FengongsiApplicationActivity service = Robolectric.buildActivity(FengongsiApplicationActivity.class, opened).setup().get();
		assertEquals(server.getBaseUrl() + "/pages/specialService.html?applicationID=S1", // the service's page, not 网络连接失败
				shadowOf((android.webkit.WebView) service.findViewById(R.id.wb_fengongsi_app_view)).getLastLoadedUrl());

		// As a guest, this tile sends the user to login with the extra method "wanneng".
		a.findViewById(R.id.ll_wangneng_account).performClick();
		opened = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("wanneng", opened.getStringExtra("method"));

		// After TestSupport logs in, the same activity instance opens the protected screens
		// directly, with no rebuild.
		TestSupport.login("zhangming", "abc12345");
		a.findViewById(R.id.ll_wangneng_account).performClick();
		assertEquals(PolicyWannengActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.tap(a.findViewById(R.id.iv_inbox));
		assertEquals(EmailMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		android.view.View more = a.findViewById(R.id.ll_more); // below the fold
		// With immediate set to true, the scroll parent moves at once to bring the view onto the
		// 360x640dp screen; the next assertion proves it is visible before it is tapped.
		more.requestRectangleOnScreen(new android.graphics.Rect(0, 0, more.getWidth(), more.getHeight()), true);
		assertTrue(more.getGlobalVisibleRect(new android.graphics.Rect()));
		TestSupport.tap(more);
		// The tile switches tabs through a fragment transaction, which is run now so the list can
		// be checked.
		a.getSupportFragmentManager().executePendingTransactions();
		assertTrue(a.findViewById(R.id.fengongsi_listview).isShown()); // the special services tab
	}

	/** The policy tab opened and loaded, showing all the user's policies: the stand-in's are not in state "K" (valid). */
	private static ListView policyTabShowingAll(final MainTabFragmentActivity a) throws Exception {
		a.findViewById(R.id.ll_mypolicy).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView list = ((com.eldevan.ebz.common.pulldown.PullDownView) a.findViewById(R.id.pull_down_view1)).getListView();
		// The tab counts as loaded once the logo view is gone, which waits for the server's
		// answer.
		TestSupport.await(() -> a.findViewById(R.id.logo).getVisibility() == android.view.View.GONE);
		a.findViewById(R.id.btn_lose_efficacy).performClick();
		return list;
	}

	@Test
	public void policyTabListsTheUsersPolicies() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		final ListView list = policyTabShowingAll(a);
		// The ListView wraps its adapter with header and footer views; getWrappedAdapter reaches
		// the policy rows, so position 0 is the first policy and not a header.
		android.view.View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("安康终身寿险", String.valueOf(((TextView) row.findViewById(R.id.policy_title)).getText()).trim());

		android.widget.EditText search = (android.widget.EditText) a.findViewById(R.id.edit_search_policy);
		assertFalse(a.findViewById(R.id.btn_clearword).isShown()); // the search history, until the search field is tapped
		TestSupport.tap(search);
		assertTrue(a.findViewById(R.id.btn_clearword).isShown());
		// Typing filters the rows synchronously, since the counts are read straight after: "重大疾病"
		// matches none of this user's policies and "安康" matches one.
		search.setText("重大疾病");
		assertEquals(0, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		search.setText("安康");
		assertEquals(1, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}


	@Test
	public void serviceTabListsTheServicesAndOpensOneOncePermitted() throws Exception {
		AppSession.setUserInfo(null);
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		a.findViewById(R.id.ll_characteristic_service).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		// The PullToRefreshListView's inner ListView carries header rows, so item positions start
		// at getHeaderViewsCount().
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.fengongsi_listview)).getRefreshableView();
		// Polls until at least one service row beyond the headers has arrived.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0); // without camera and storage: asks for them
		// Robolectric records the permission request as a started activity with this action.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof FengongsiChannelFragment) {
				// The result is delivered by hand to the FengongsiChannelFragment, with camera
				// denied and storage granted; the fragment answers with the dialog used below.
				f.onRequestPermissionsResult(100, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
						new int[] { android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_GRANTED });
			}
		}
		// Cancelling the dialog for the denied camera leaves a toast asking for both permissions.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals("请确保相机和存储权限开启!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// With both permissions granted on the application's shadow, the same row click opens the
		// service instead of asking again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first service's row
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("保单查询", opened.getStringExtra("name"));

		android.widget.EditText search = (android.widget.EditText) a.findViewById(R.id.fengongsi_edit_search);
		search.setText("理赔");
		// A search with no match leaves only the header rows, and "查询" matches one service.
		assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
		search.setText("查询");
		assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
	}

	@Test
	public void homePageTellsOfANetworkFailure() throws Exception {
		// With the server stopped before the activity is built, the home page's first load fails.
		server.stop();
		AppSession.setUserInfo(null);
		Robolectric.buildActivity(MainTabFragmentActivity.class).setup();
		TestSupport.await(() -> "网络连接失败，请检查网络后重试".equals(TestSupport.lastTip()));
	}

	@Test
	public void anExpiredSessionSendsTheMainScreenToLoginAndACloseBroadcastEndsIt() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		// An expired session number, so the next request gets a session-expired answer.
		AppSession.sn = "expired";
		// Any call through ApiClient serves here; an empty parameter map is enough to get that
		// answer.
		com.eldevan.ebz.common.net.ApiClient.post("mobile/business/policyQuery.do?method=queryPolicyByMethod",
				new java.util.HashMap<String, Object>());
		// Idling the main looper runs the handling of the answer: the user is cleared and
		// LoginActivity is started.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(AppSession.getUserInfo());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The close broadcast names the screen class; the activity finishes once the looper
		// delivers it.
		com.eldevan.ebz.common.util.IntentHelper.sendCloseActivityBroadcast(a, MainTabFragmentActivity.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void policyTabUnbindsARowWithACodeSentToThePolicysMobile() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		final ListView list = policyTabShowingAll(a);
		final android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The row view comes from the wrapped adapter; clicking its delete button and then the
		// dialog's btnOk starts the code screen.
		rows.getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		final com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity code = Robolectric.buildActivity(
				com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Asking for a code makes the server store it under the policy's mobile number, and the
		// test reads it back from there.
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		((android.widget.EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000001"));
		code.findViewById(R.id.mtnMobliCode_ok).performClick(); // the policy centre was never opened
		// Polls until the code screen finishes after the server accepts the code.
		TestSupport.await(code::isFinishing);
		assertEquals("您解除保单成功", TestSupport.lastTip());
		// The unbound policy leaves the tab's list once the list reloads.
		TestSupport.await(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0);
	}

	@Test
	public void policyTabUnbindingARowKeepsTheOtherRowsAndTheirScreens() throws Exception {
		TestSupport.login("zhaolei", "abc12345"); // in force: P2017000005, P2026000007 (short-term: unbinds without the code screen), P2018000009
		final com.eldevan.ebz.testing.MyPolicies tab = com.eldevan.ebz.testing.MyPolicies.open();
		tab.row(tab.position("P2026000007")).findViewById(R.id.btn_delete).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		TestSupport.await(() -> "解除绑定保单成功".equals(TestSupport.lastTip()));
		// Three policies in force minus the unbound one leave two rows.
		assertEquals(2, tab.count());
		tab.position("P2017000005"); // listed, or it fails
		tab.position("P2018000009");
		tab.switchAllOrValid(); // all the policies
		tab.position("P2017000005");
		final android.app.Activity menu = Robolectric.buildActivity(com.eldevan.ebz.ui.policy.change.PolicyChangeActivity.class,
				tab.tap("P2018000009", R.id.btn_amend)).setup().get();
		menu.findViewById(R.id.accountmange_layout).performClick(); // 账户管理 of the row's policy
		// The account screen starts asynchronously, so the test peeks until an intent is queued
		// and only then takes it.
		TestSupport.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		android.app.Activity accounts = Robolectric.buildActivity(com.eldevan.ebz.ui.policy.change.PolicyAccountManageActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// The account screen shows P2018000009, the row whose amend button was tapped, even though
		// the rows moved after the unbinding.
		assertEquals("P2018000009", ((TextView) accounts.findViewById(R.id.polno_txt)).getText().toString());
	}

	@Test
	public void policyTabUnbindingASearchedRowKeepsTheOtherResults() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		final com.eldevan.ebz.testing.MyPolicies tab = com.eldevan.ebz.testing.MyPolicies.open();
		((android.widget.EditText) tab.screen.findViewById(R.id.edit_search_policy)).setText("安"); // all four of his policies
		tab.row(tab.position("P2026000007")).findViewById(R.id.btn_delete).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		TestSupport.await(() -> "解除绑定保单成功".equals(TestSupport.lastTip()));
		// Four matches minus the unbound one leave three; had the list fallen back to the
		// valid-only view, it would show two.
		assertEquals(3, tab.count());
	}
}
