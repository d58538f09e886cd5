/*
 * Exercises the two steps of binding a policy under Robolectric, against a server started before
 * each test and stopped after it. Step one sends a policy number and either starts step two with
 * the number in the "polNo" extra or shows a refusal tip. Step two fills in the session user's
 * name and mobile, asks the server for an SMS code and finishes only once the code the server
 * stored for that mobile is typed in. Tips are custom toasts, so their text is read from the view
 * with id txt_msg, either the latest one or all shown so far.
 */
package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.eldevan.ebz.common.app.AppSession;
import java.util.concurrent.Callable;
import org.robolectric.shadows.ShadowLooper;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.eldevan.ebz.testing.TestSupport;
import org.robolectric.shadows.ShadowToast;

/** Binding a policy, step one: the number is checked by the server before step two opens. */
@RunWith(RobolectricTestRunner.class)
public class PolicyAddActivityTest {
	/**
	 * Set up per test; its store is where the tests read the last code sent to a mobile.
	 */
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.startForApp();
		com.eldevan.ebz.testing.TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls the condition at most 50 times, 100 ms apart (about five seconds). The condition is
	 * checked before each round, so the loop stops as soon as it holds.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 50 && !done.call(); i++) {
			// Runs what is queued on the paused main looper, such as answers posted back from
			// background work; without it those answers would never arrive.
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		// If the wait fails, the assertion message is the latest tip's text, or "no tip" when none
		// was shown, so the failure reports what the app said.
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		assertTrue(t == null ? "no tip" : String.valueOf(((android.widget.TextView) t.getView().findViewById(com.eldevan.ebz.R.id.txt_msg)).getText()), done.call());
	}

	@Test
	public void aKnownNumberOpensStepTwoWithItAndAnUnknownOneIsRefused() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be clicked.
		final PolicyAddActivity activity = Robolectric.buildActivity(PolicyAddActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.policy_add_list_edit_pol)).setText("P2021000002");
		activity.findViewById(R.id.policy_add_list_but_next).performClick();
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyAddStepTwoActivity.class.getName(), next.getComponent().getClassName());
		// Step one passes the number it checked to step two unchanged.
		assertEquals("P2021000002", next.getStringExtra("polNo"));

		((EditText) activity.findViewById(R.id.policy_add_list_edit_pol)).setText("P9999");
		// Reuses the same activity. The first intent was already taken, so the null check below
		// only sees what this second click started.
		activity.findViewById(R.id.policy_add_list_but_next).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("保单不存在：P9999", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void stepTwoBindsThePolicyWithTheCodeSentToTheMobile() throws Exception {
		// the seed's five elements carry codes ("0", "M") of no table the form reads: give them the form's codes
		AppSession.getUserInfo().getFiveElements().setIdType("01");
		AppSession.getUserInfo().getFiveElements().setGender("1");
		final PolicyAddActivity one = Robolectric.buildActivity(PolicyAddActivity.class).setup().get();
		((EditText) one.findViewById(R.id.policy_add_list_edit_pol)).setText("P2021000002");
		one.findViewById(R.id.policy_add_list_but_next).performClick();
		await(() -> shadowOf(one).peekNextStartedActivity() != null);
		// Step two is built from the intent step one started, so it gets the same extras a real
		// launch would.
		final PolicyAddStepTwoActivity two = Robolectric.buildActivity(PolicyAddStepTwoActivity.class,
				shadowOf(one).getNextStartedActivity()).setup().get();
		assertEquals("张明", ((EditText) two.findViewById(R.id.txtName)).getText().toString());
		assertEquals("13800000001", ((EditText) two.findViewById(R.id.txtMobile)).getText().toString());
		two.findViewById(R.id.btnGetSmsCode).performClick();
		// The code exists only after the server has stored it for the prefilled mobile.
		await(() -> server.getStore().lastCode("13800000001") != null);

		((EditText) two.findViewById(R.id.txtSmsCode)).setText("000000".equals(server.getStore().lastCode("13800000001")) ? "111111" : "000000");
		two.findViewById(R.id.btnConfirm).performClick();
		// The bar before the text matches the start of one tip in the joined list, not the middle
		// of another.
		await(() -> tips().contains("|短信验证码错误或已失效"));
		// A wrong code leaves step two open.
		assertFalse(two.isFinishing());

		((EditText) two.findViewById(R.id.txtSmsCode)).setText(server.getStore().lastCode("13800000001"));
		// The confirm button lies below the phone-sized window, so it is brought on screen before
		// it is touched.
		TestSupport.dragUntilShown(two.findViewById(R.id.btnConfirm));
		TestSupport.touch(two.findViewById(R.id.btnConfirm));
		await(() -> two.isFinishing());
		assertTrue(tips(), tips().contains("|您绑定保单成功"));
	}

	@Test
	public void stepTwoOpensWithNoUserInTheSession() {
		AppSession.setUserInfo(null); // as when the process was restored on step two
		PolicyAddStepTwoActivity two = Robolectric.buildActivity(PolicyAddStepTwoActivity.class,
				new Intent().putExtra("polNo", "P2021000002").putExtra("polType", "1")).setup().get();
		// The screen must build with no user in the session; the mobile field is then left empty.
		assertEquals("", ((EditText) two.findViewById(R.id.txtMobile)).getText().toString());
	}

	/** The texts of the tips shown so far (a tip shows again a second later), each after a bar. */
	private static String tips() {
		// Each toast's text is added after a '|', in the order shown, so callers can search for
		// "|text". Returns "" when no toast was shown.
		StringBuilder b = new StringBuilder();
		for (android.widget.Toast t : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
			b.append('|').append(((android.widget.TextView) t.getView().findViewById(R.id.txt_msg)).getText());
		}
		return b.toString();
	}
}
