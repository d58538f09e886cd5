/*
 * Robolectric tests that drive the service-manager activities against a StandInServer, which is
 * started before each test and stopped after it, and a default login. Each test builds an activity
 * from an Intent carrying the extras its calling screen would pass, and clicks its views. It then
 * reads the Intent that the activity started from its shadow, or builds the next activity from
 * that Intent so screens are chained. Server replies arrive asynchronously, so the tests poll with
 * TestSupport.await. Navigation that follows a success tip is released by idling the main looper
 * for two seconds. SharedPlatform replaces the share call of the share SDK's Platform and records
 * each request in a static list.
 */
package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;

import cn.sharesdk.framework.Platform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The service manager screens: the bound manager, the work id check, the teller code, the manager's e-shop and the referee's shop page. */
@RunWith(RobolectricTestRunner.class)
public class ManagerServiceScreensTest {
	/**
	 * Set in start and stopped in stop, so no test sees a server left over from an earlier one.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		// The server is started before the login; the login is the default user, and tests that
		// need a user bound to no manager log in again as someone else.
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		// JUnit runs this even when the test failed, so the server is always released before the
		// next test starts.
		server.stop();
	}

	/**
	 * Casts the found view to TextView, so an id that is missing or is not a text view fails the
	 * test with an exception rather than an assertion message.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the share service is asked to share: platform and link. */
	@Implements(Platform.class)
	public static class SharedPlatform {
		/**
		 * Static because Robolectric creates a shadow per Platform instance while the test reads
		 * the list from outside; it is never emptied automatically, so the test clears it before
		 * use.
		 */
		static final List<String> shared = new ArrayList<String>();
		/**
		 * Robolectric injects the Platform being shadowed, so getName reports the platform the
		 * share was actually called on.
		 */
		@RealObject
		Platform platform;

		@Implementation
		protected void share(Platform.ShareParams params) throws Exception {
			// The url is read from the declared field by reflection; a missing field throws
			// NoSuchFieldException, which share declares, so the test fails. Each entry is the
			// platform name, a space, then the url.
			Field url = Platform.ShareParams.class.getDeclaredField("url");
			url.setAccessible(true);
			shared.add(platform.getName() + " " + url.get(params));
		}
	}

	/**
	 * The Config installs the shadow for this test only; the qualifiers fix the screen at 360 by
	 * 640 dp.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp", shadows = SharedPlatform.class)
	public void managerScreenShowsTheBoundManagerWhoCanBeChanged() {
		Intent in = new Intent().putExtra("pid", "A0001").putExtra("name", "赵敏").putExtra("phoneNum", "13900000009")
				.putExtra("eShopUrl", "https://eshop.example.com/A0001"); // as the personal centre passes them
		ManagerServiceActivity a = Robolectric.buildActivity(ManagerServiceActivity.class, in).setup().get();
		assertEquals("赵敏", text(a, R.id.tv_managerService_name));
		assertEquals("A0001", text(a, R.id.tv_managerService_workId));
		assertEquals("13900000009", text(a, R.id.tv_managerService_phoneNum));
		// Cleared here because the static list can still hold entries from an earlier test in the
		// same process.
		SharedPlatform.shared.clear();
		TestSupport.touch(a.findViewById(R.id.tv_managerService_eshop)); // 我的e店
		Dialog eshop = ShadowDialog.getLatestDialog();
		TestSupport.touch(eshop.findViewById(R.id.iv_eshop_close));
		// Closing the e-shop dialog dismisses it without sharing anything, which the empty list
		// below proves.
		assertFalse(eshop.isShowing());
		assertTrue(SharedPlatform.shared.isEmpty());
		TestSupport.touch(a.findViewById(R.id.tv_managerService_eshop));
		eshop = ShadowDialog.getLatestDialog();
		TestSupport.touch(eshop.findViewById(R.id.iv_eshop_save));
		assertFalse(eshop.isShowing());
		// A list's toString brackets and comma-joins its entries, so this one string proves that
		// exactly one share was made, with the url taken from the eShopUrl extra.
		assertEquals("[WechatFavorite https://eshop.example.com/A0001]", SharedPlatform.shared.toString());
		a.findViewById(R.id.btn_managerService_upData).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ManagerServiceBoundActivity.class.getName(), next.getComponent().getClassName());
		// The change button opens the bound screen in type C, the mode that looks a manager up by
		// work id.
		assertEquals("C", next.getStringExtra("type"));
	}

	@Test
	public void centreOpensTheBoundManager() throws Exception {
		final UserSettingsUedActivity a = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		a.findViewById(R.id.policyurseset_list_RelativeLayout_fwjl).performClick();
		// peekNextStartedActivity does not consume the Intent, so polling leaves it in place for
		// getNextStartedActivity to take on the following line.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ManagerServiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A0001", next.getStringExtra("pid"));
		assertEquals("https://eshop.example.com/A0001", next.getStringExtra("eShopUrl"));
	}

	/**
	 * A 14-digit work id is looked up and the manager found is shown; the change button binds that
	 * manager, and the next screen receives its id and an e-shop url ending in the same id.
	 */
	@Test
	public void managerFoundByWorkIdIsBoundAndThenShown() throws Exception {
		final ManagerServiceBoundActivity a = Robolectric.buildActivity(ManagerServiceBoundActivity.class,
				new Intent().putExtra("type", "C")).setup().get();
		((EditText) a.findViewById(R.id.et_input)).setText("11000020190001");
		a.findViewById(R.id.btn_managerService_query).performClick();
		TestSupport.await(() -> "孙丽".equals(text(a, R.id.tv_managerService_name)));
		assertEquals("13900000007", text(a, R.id.tv_managerService_phoneNum));
		a.findViewById(R.id.btn_managerService_upData).performClick();
		TestSupport.await(() -> "变更绑定成功".equals(TestSupport.lastTip()));
		// Advances the paused main looper by two seconds of looper time, so tasks posted with a
		// delay after the tip run; the test relies on the next screen being started within that
		// time.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ManagerServiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11000020190001", next.getStringExtra("pid"));
		assertEquals("https://eshop.example.com/11000020190001", next.getStringExtra("eShopUrl"));
		// Building the manager screen from the Intent it was given checks that the extras alone
		// are enough to show the new manager.
		ManagerServiceActivity m = Robolectric.buildActivity(ManagerServiceActivity.class, next).setup().get();
		assertEquals("孙丽", text(m, R.id.tv_managerService_name));
	}

	@Test
	public void centreRecommendsThePolicysSalesPersonWhoIsBoundOnRequest() throws Exception {
		TestSupport.login("lihua01", "qwe98765"); // bound to no manager
		final UserSettingsUedActivity centre = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		centre.findViewById(R.id.policyurseset_list_RelativeLayout_fwjl).performClick();
		TestSupport.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent in = shadowOf(centre).getNextStartedActivity();
		// For a user with no bound manager, the centre opens the bound screen in type B, the
		// recommendation mode, instead of the manager screen.
		assertEquals("B", in.getStringExtra("type"));
		ManagerServiceBoundActivity a = Robolectric.buildActivity(ManagerServiceBoundActivity.class, in).setup().get();
		// The bound screen shows this dialog on creation for this user; dismissing it with the
		// cancel button leaves the recommendation usable.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick(); // "下次再说": authenticate later
		assertEquals("钱进", text(a, R.id.tv_managerService_name_bound));
		a.findViewById(R.id.btn_managerService_upData_bound).performClick();
		TestSupport.await(() -> "绑定成功".equals(TestSupport.lastTip()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("A0002", shadowOf(a).getNextStartedActivity().getStringExtra("pid"));
	}

	@Test
	public void anAuthenticatedUserIsShownTheRecommendedManagerAtOnce() throws Exception {
		// Unlike the test above, no dialog is dismissed here, and the recommended manager is
		// asserted to be shown straight after setup.
		TestSupport.login("zhaolei", "abc12345"); // level 4, bound to no manager
		final UserSettingsUedActivity centre = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		centre.findViewById(R.id.policyurseset_list_RelativeLayout_fwjl).performClick();
		TestSupport.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
		ManagerServiceBoundActivity a = Robolectric.buildActivity(ManagerServiceBoundActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		assertEquals("钱进", text(a, R.id.tv_managerService_name_bound));
		assertEquals("A0002", text(a, R.id.tv_managerService_workId_bound));
	}

	@Test
	public void theRecommendedManagerBoundAfterLookingUpAnotherIsTheOneShown() throws Exception {
		TestSupport.login("lihua01", "qwe98765"); // bound to no manager
		// The extras name the recommended manager as the centre would pass them, so this test does
		// not depend on the centre's query.
		final ManagerServiceBoundActivity a = Robolectric.buildActivity(ManagerServiceBoundActivity.class, new Intent()
				.putExtra("type", "B").putExtra("name", "钱进").putExtra("workId", "A0002").putExtra("phoneNum", "13900000008")).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick(); // "下次再说"
		((EditText) a.findViewById(R.id.et_input)).setText("11000020190001");
		a.findViewById(R.id.btn_managerService_query).performClick();
		TestSupport.await(() -> "孙丽".equals(text(a, R.id.tv_managerService_name)));
		// Clicking the recommendation's bind button after a lookup binds the recommended manager,
		// not the one looked up, as the pid and name of the next Intent show.
		a.findViewById(R.id.btn_managerService_upData_bound).performClick();
		TestSupport.await(() -> "绑定成功".equals(TestSupport.lastTip()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("A0002", next.getStringExtra("pid"));
		assertEquals("钱进", next.getStringExtra("name"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aWrongWorkIdIsRefusedBeforeAnyQueryAndTheScanOpensTheScanner() {
		ManagerServiceBoundActivity a = Robolectric.buildActivity(ManagerServiceBoundActivity.class,
				new Intent().putExtra("type", "C")).setup().get();
		((EditText) a.findViewById(R.id.et_input)).setText("1100002019");
		a.findViewById(R.id.btn_managerService_query).performClick();
		assertEquals("请输入正确格式的工号（14位数字）", text(a, R.id.tv_managerService_tips2));
		// The camera permission is granted first so that touching the scan icon starts the scanner
		// at once.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		TestSupport.touch(a.findViewById(R.id.iv_user_pic_scan));
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(TwoDimensionCode.class.getName(), scan.getComponent().getClassName());
		// The scanner receives an extra whose key and value are both managerServer.
		assertEquals("managerServer", scan.getStringExtra("managerServer"));
	}

	@Test
	public void tellerCodeIsBoundAfterItIsConfirmed() throws Exception {
		ManagerServiceBoundTellerActivity a = Robolectric.buildActivity(ManagerServiceBoundTellerActivity.class).setup().get();
		int[] boxes = { R.id.et_boundTeller_01, R.id.et_boundTeller_02, R.id.et_boundTeller_03, R.id.et_boundTeller_04,
				R.id.et_boundTeller_05, R.id.et_boundTeller_06, R.id.et_boundTeller_07, R.id.et_boundTeller_08 };
		// Puts character i of the eight-digit code into box i, one digit per box, as the screen
		// expects.
		for (int i = 0; i < 8; i++) {
			((EditText) a.findViewById(boxes[i])).setText(String.valueOf("60001234".charAt(i)));
		}
		a.findViewById(R.id.btn_managerServiceBoundTeller_sure).performClick();
		ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// The existing comment applies: this click on btnCancel is what confirms the code.
		d.findViewById(R.id.btnCancel).performClick(); // "确认" is the dialog's second button here
		TestSupport.await(() -> "推荐码填写成功".equals(TestSupport.lastTip()));
		// the teller is the user's referee: the bound service manager stays
		final UserSettingsUedActivity centre = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		// Opening the centre again and reading the pid checks that the bound manager is still the
		// one from the default login.
		centre.findViewById(R.id.policyurseset_list_RelativeLayout_fwjl).performClick();
		TestSupport.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
		assertEquals("A0001", shadowOf(centre).getNextStartedActivity().getStringExtra("pid"));
	}

	@Test
	public void aTellerCodeShortOfEightDigitsIsRefusedWithItsTip() {
		ManagerServiceBoundTellerActivity a = Robolectric.buildActivity(ManagerServiceBoundTellerActivity.class).setup().get();
		// The tip view starts hidden, so isShown going true proves the refusal made it visible.
		assertFalse(a.findViewById(R.id.tv_managerServiceBoundTeller_tips).isShown());
		((EditText) a.findViewById(R.id.et_boundTeller_01)).setText("6");
		a.findViewById(R.id.btn_managerServiceBoundTeller_sure).performClick();
		assertTrue(a.findViewById(R.id.tv_managerServiceBoundTeller_tips).isShown());
		assertEquals("柜面网点推荐码应为8位数字", text(a, R.id.tv_managerServiceBoundTeller_tips));
		// Robolectric resets dialogs between tests, so null here means the short code never
		// reached the confirm dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eshopLoadsTheManagersShopWithItsBridge() {
		ManagerServiceEshopActivity a = Robolectric.buildActivity(ManagerServiceEshopActivity.class,
				new Intent().putExtra("eShopUrl", "https://eshop.example.com/A0001")).setup().get();
		WebView web = (WebView) a.findViewById(R.id.wb_managerService_eshop);
		assertEquals("https://eshop.example.com/A0001", shadowOf(web).getLastLoadedUrl());
		// The page's script interface is registered under the name ECSS and must be an
		// EshopJsBridge.
		assertTrue(shadowOf(web).getJavascriptInterface("ECSS") instanceof ManagerServiceEshopActivity.EshopJsBridge);
		// Returning true means the client handles the back scheme itself, so the WebView does not
		// try to load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "back://backToNative"));
	}

	@Test
	public void refereeShopPageLoadsItsAddressOrTellsOfNone() {
		RefereesWebActivity a = Robolectric.buildActivity(RefereesWebActivity.class,
				new Intent().putExtra("eShopUrl", "https://eshop.example.com/A0001")).setup().get();
		assertEquals("https://eshop.example.com/A0001", shadowOf((WebView) a.findViewById(R.id.wb_referees_view)).getLastLoadedUrl());
		// Built with no Intent, so there is no eShopUrl extra, and the screen answers with the
		// network-error tip instead of loading a page.
		Robolectric.buildActivity(RefereesWebActivity.class).setup();
		assertEquals(a.getString(R.string.pub_network_error), TestSupport.lastTip());
	}
}
