/*
 * Each test builds one screen against a StandInServer that is started before the test and stopped
 * after it, with the session user cleared so each screen runs for a guest. Views are clicked by
 * id, and the navigation that follows is read from the shadow's queue of started intents through
 * next; text reads a TextView's content. Tests that depend on background work poll with
 * TestSupport.await instead of idling a looper.
 */
package com.eldevan.ebz.ui.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.LoginManagerActivityGroup;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The about, help and older main screens of ui/welcome. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreensTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// A null user means nobody is logged in, and the feedback and settings clicks rely on that
		// to route to the login screens.
		AppSession.setUserInfo(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/**
	 * Takes the next intent off the shadow's queue, so each call consumes one start; if nothing
	 * was started, getNextStartedActivity returns null and this throws NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aboutUsShowsTheInstalledVersionCode() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("1", text(a, R.id.about_us_version_tv)); // the manifest's versionCode
		a.findViewById(R.id.about_us_back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutUs2ShowsTheVersionAndSendsAGuestsFeedbackToLogin() {
		AboutUsActivity2 a = Robolectric.buildActivity(AboutUsActivity2.class).setup().get();
		assertEquals("当前版本： 1", text(a, R.id.versions));
		a.findViewById(R.id.btn_xieyi).performClick();
		assertEquals(NewEclientTreatyActivity.class.getName(), next(a));
		a.findViewById(R.id.btn_feedback).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("guoshouzhisheng", login.getStringExtra("method"));
	}

	@Test
	public void moreLoadsTheHelpPageOfTheHttpsServer() {
		System.setProperty("ebz.server.url", "https://mobile.service.example/ebz");
		MoreAcitvity a = Robolectric.buildActivity(MoreAcitvity.class).setup().get();
		assertEquals("https://mobile.service.example:8080/MobileAdapter/jsp/help/Q600.jsp",
				shadowOf((WebView) a.findViewById(R.id.wb_view)).getLastLoadedUrl());
	}

	@Test
	public void moreLoadsTheHelpPageOfTheStandIn() throws Exception {
		MoreAcitvity a = Robolectric.buildActivity(MoreAcitvity.class).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.wb_view)).getLastLoadedUrl();
		// The loaded address is fetched over real HTTP, and it is used as the assertion message so
		// that a failure shows which address was tried.
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(url, java.net.HttpURLConnection.HTTP_OK, page.getResponseCode());
	}

	@Test
	public void mainActivityNewRecordsTheCheckedVersionAndSendsAGuestOn() throws Exception {
		MainActivityNew a = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		// The version check runs in the background, so the test waits until the stored app version
		// code reaches 1 before it clicks anything.
		TestSupport.await(() -> AppPrefs.getAppVersionCode() == 1);
		a.findViewById(R.id.ll_mainpage_policycheck).performClick();
		assertEquals(MiancheckpolicyActivity.class.getName(), next(a));
		a.findViewById(R.id.btn_user_settings).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginManagerActivityGroup.class.getName(), login.getComponent().getClassName());
		assertEquals("UserSetting", login.getStringExtra("method"));
		a.findViewById(R.id.ll_mainpage_pay).performClick();
		// The pay cell opens no screen; it shows a dialog whose txt_msg says the feature is under
		// development.
		assertEquals("我要交费，开发中", String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText()));
	}

	@Test
	public void mainActivityNew2DrawerShowsTheOverlayForAWhileAndThePanelHides() throws Exception {
		final MainActivityNew2 a = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
		a.findViewById(R.id.drawer_toggle_layout).performClick();
		assertTrue(a.drawer.isOpened());
		assertEquals(View.VISIBLE, a.overlayView.getVisibility());
		// The overlay is shown when the drawer opens and is hidden later by timed work, which
		// await polls for.
		TestSupport.await(() -> a.overlayView.getVisibility() == View.GONE);
		a.panelView.performClick();
		assertEquals(View.GONE, a.panelView.getVisibility());
	}

	@Test
	public void mainActivityNew2CellsOpenTheirScreensForAGuest() {
		MainActivityNew2 a = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.drawer_grid);
		Class<?>[] screens = { MiancheckpolicyActivity.class, LoginManagerActivityGroup.class,
				com.eldevan.ebz.ui.gevey.CardStepOneActivity.class, com.eldevan.ebz.ui.customer.CustomerCenterActivity.class,
				com.eldevan.ebz.ui.call.PhoneCallActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Each cell's view is built from the adapter with no recycled view and clicked
			// directly, so the grid does not have to be laid out; cell i must open screens[i].
			grid.getAdapter().getView(i, null, grid).performClick();
			Intent opened = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Only the second cell, the login group, carries a method extra, with the value L;
			// every other cell carries none.
			assertEquals(i == 1 ? "L" : null, opened.getStringExtra("method"));
		}
	}
}
