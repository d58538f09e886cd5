/*
 * Drives the 我的保单 tab's change menu end to end against a StandInServer and checks that an accepted
 * change shows on screens opened afterwards. Setup starts the server, logs in and opens the tab,
 * in that order, and both tests share that tab through policies. Each screen is built from the
 * Intent the previous one started, taken with next, so the test follows the app's own navigation.
 * After a change, a second menu for the same policy is opened to see what the server now holds.
 */
package com.eldevan.ebz.ui.policy.change;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.PolicyChangeMtnMafpTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changes the server accepts are what the screens show after: the bonus type, the advance type. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChangesShownTest {
	/**
	 * Started in openTheTab and stopped in stop; its store is where the advance type test reads
	 * the SMS code the app asked it to send.
	 */
	private StandInServer server;
	/** zhaolei's 我的保单 tab (level 4, holder and insured of his policies), whose rows open the menus. */
	private MyPolicies policies;

	@Before
	public void openTheTab() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhaolei", "abc12345");
		policies = MyPolicies.open();
	}

	@After
	public void stop() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	/**
	 * Waits until the activity has started another, peeking so the wait consumes nothing, then
	 * takes that Intent off the queue, so calls on one activity return its started activities in
	 * order.
	 */
	private static Intent next(Activity a) throws Exception {
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The change menu as the row's 变更 button opens it. */
	private PolicyChangeActivity menu(String polNo) {
		// Each call taps the row again and builds a new menu, so a second call within a test sees
		// the policy after the change.
		return Robolectric.buildActivity(PolicyChangeActivity.class, policies.tap(polNo, R.id.btn_amend)).setup().get();
	}

	/**
	 * The bonus change's check screen is passed with a service password, whereas the advance
	 * change's needs the SMS code from the server's store.
	 */
	private static void servicePassword(Activity check) {
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
	}

	@Test
	public void aBonusTypeChangedToAccumulatingCannotBeChangedAgain() throws Exception {
		PolicyChangeActivity menu = menu("P2018000009");
		menu.findViewById(R.id.hongliChange).performClick();
		PolicyHongliActivity hongli = Robolectric.buildActivity(PolicyHongliActivity.class, next(menu)).setup().get();
		hongli.findViewById(R.id.honglichange_ok).performClick();
		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, next(hongli)).setup().get();
		servicePassword(check);
		assertEquals(PolicySucceedActivity.class.getName(), next(check).getComponent().getClassName());

		menu("P2018000009").findViewById(R.id.hongliChange).performClick(); // the detail now tells 累积生息
		// Waits for a showing dialog that has txt_msg, so a dialog without that view does not
		// satisfy the check before the refusal arrives.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		assertEquals("您选定的保单无法申请红利领取方式变更，如有疑问请致电400-000-0000。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void anAdvanceTypeChangeIsTheCurrentTypeAfterwards() throws Exception {
		PolicyChangeActivity menu = menu("P2018000009");
		menu.findViewById(R.id.change_mafptype).performClick();
		PolicyChangeMtnMafpTypeActivity type = Robolectric.buildActivity(PolicyChangeMtnMafpTypeActivity.class, next(menu)).setup().get();
		assertEquals("非自动垫交", ((TextView) type.findViewById(R.id.txtMtnMafpTypeNow)).getText().toString());
		type.findViewById(R.id.btnOK).performClick();
		PolicyBaoFeiDianjiaoCodeActivity check = Robolectric.buildActivity(PolicyBaoFeiDianjiaoCodeActivity.class, next(type)).setup().get();
		check.findViewById(R.id.mobileCode_txt).performClick();
		check.findViewById(R.id.mobileCode_btn).performClick();
		// The code is sent asynchronously, so the test waits until the store records one for the
		// holder's mobile and types that code in.
		TestSupport.await(() -> server.getStore().lastCode("13800000004") != null);
		((EditText) check.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000004"));
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> "保费垫交方式变更成功".equals(TestSupport.lastTip()));
		TestSupport.await(() -> check.isFinishing() && menu.isFinishing()); // the change's screens closed, as it closes them

		PolicyChangeActivity again = menu("P2018000009");
		again.findViewById(R.id.change_mafptype).performClick();
		PolicyChangeMtnMafpTypeActivity after = Robolectric.buildActivity(PolicyChangeMtnMafpTypeActivity.class, next(again)).setup().get();
		// Before the change the screen showed 非自动垫交, so 自动垫交 here means the type now comes from
		// the changed policy.
		assertEquals("自动垫交", ((TextView) after.findViewById(R.id.txtMtnMafpTypeNow)).getText().toString());
	}
}
