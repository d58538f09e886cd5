/*
 * Drives the bound-policy management screen, PolicyOperationActivity, whose tabs are separate
 * activities. Setup logs in, fills the policy cache with the centre's list query and gives the
 * static handlers of PolicyListFragment and PolicyActivity main-looper handlers. Each test starts
 * the bind tab ("tab1") and unbind tab ("tab4") from the host's tab specs with the host as parent,
 * waits for the host's bound count, then clicks row buttons and checks dialogs, the host's counts
 * and both lists. The message and tab helpers are also used by TestCodePolicyActivityTest.
 */
package com.eldevan.ebz.ui.policy.binding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.policy.task.PolicyListTask;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.policy.PolicyActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

/** Managing bound policies: the bind tab, the unbind tab and the bind-together screen of the policy centre's "add". */
@RunWith(RobolectricTestRunner.class)
public class PolicyOperationActivityTest {
	private StandInServer server;

	@Before
	public void logInWithPolicies() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		new PolicyListTask(null, 2, "Q") { // the policy centre's list query fills the cache
			{
				queryPolicies();
			}
		};
		PolicyListFragment.messageHandler = new Handler(Looper.getMainLooper()); // the policy list the tabs refresh
		// With both handlers on the main looper, whatever the tabs post to them runs when the test
		// idles the main looper.
		PolicyActivity.handler = new Handler(Looper.getMainLooper());
	}

	@After
	public void stopServer() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	/**
	 * Measures and lays out the list in a 480 by 4000 area so it creates views for its rows;
	 * without layout getChildCount stays 0. The count then covers row views and any footer.
	 */
	public static ListView list(Activity tab, int id) {
		ListView l = (ListView) tab.findViewById(id);
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		return l;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog of that type to show; its message. */
	static String message(Class<? extends Dialog> type) throws Exception {
		// isInstance is false for null, so the wait continues until a dialog of that type is the
		// latest and showing; the text comes from its txt_msg view.
		TestSupport.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	/** Starts tab tag of the host with the intent the host gave it, as the host's tab manager does. */
	public static <T extends Activity> T tab(PolicyOperationActivity host, String tag, Class<T> type) {
		// Reads the content intent from the tab spec through its shadow; the class check makes a
		// wrong tag fail with a clear message.
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(host.getTabHost()).getSpecByTag(tag))).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// The parent is set before setup so the tab already sees the host as its parent while it
		// is created.
		shadowOf(c.get()).setParent(host);
		return c.setup().get();
	}

	@Test
	public void aVolumeKeyLeavesTheScreenOpenAndBackClosesIt() {
		PolicyOperationActivity host = Robolectric.buildActivity(PolicyOperationActivity.class).setup().get();
		// In the first pass the screen must be open before any key; in the second it must still be
		// open after the volume key, and the check after the loop requires back to finish it.
		for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK}) {
			assertFalse(host.isFinishing());
			host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertTrue(host.isFinishing());
	}

	@Test
	public void bindingTheUnboundPolicyMovesItToTheUnbindTabAndUpdatesTheCounts() throws Exception {
		final PolicyOperationActivity host = Robolectric.buildActivity(PolicyOperationActivity.class).setup().get();
		PolicyTabBindingActivity bind = tab(host, "tab1", PolicyTabBindingActivity.class);
		PolicyTabDelActivity del = tab(host, "tab4", PolicyTabDelActivity.class);
		// Waiting for the host's bound count of 1 makes the checks below run after the tabs have
		// filled it.
		TestSupport.await(() -> "1".equals(text(host, R.id.bindingpol)));
		assertEquals("2", text(host, R.id.allpol));
		ListView toBind = list(bind, R.id.policytabbiind);
		assertEquals(1 + 1, toBind.getChildCount()); // one row and the tips footer
		assertEquals("P2021000002", text(bind, R.id.policyNo));
		assertEquals("P2019000001", text(del, R.id.policyNo));

		toBind.getChildAt(0).findViewById(R.id.btnBinding).performClick();
		assertEquals("保单绑定成功", message(MessageDialog.class));
		// Runs what was posted to the main looper, so the unbind tab and the host's count reflect
		// the new binding.
		ShadowLooper.idleMainLooper();
		// The unbind list has no footer: its 2 children are the earlier P2019000001 and the newly
		// bound P2021000002.
		assertEquals(2, list(del, R.id.policytabdel).getChildCount());
		assertEquals("2", text(host, R.id.bindingpol));
	}

	@Test
	public void aLongTermPolicyBoundInTheBindTabIsUnboundOnlyBehindTheCodeScreen() throws Exception {
		final PolicyOperationActivity host = Robolectric.buildActivity(PolicyOperationActivity.class).setup().get();
		PolicyTabBindingActivity bind = tab(host, "tab1", PolicyTabBindingActivity.class);
		PolicyTabDelActivity del = tab(host, "tab4", PolicyTabDelActivity.class);
		TestSupport.await(() -> "1".equals(text(host, R.id.bindingpol)));
		list(bind, R.id.policytabbiind).getChildAt(0).findViewById(R.id.btnBinding).performClick();
		assertEquals("保单绑定成功", message(MessageDialog.class));
		ShadowLooper.idleMainLooper();
		ListView rows = list(del, R.id.policytabdel);
		View moved = rows.getChildAt(0);
		// Keeps the last row showing P2021000002, starting from row 0, so the test does not depend
		// on row order.
		for (int i = 0; i < rows.getChildCount(); i++) {
			moved = "P2021000002".equals(((TextView) rows.getChildAt(i).findViewById(R.id.policyNo)).getText().toString())
					? rows.getChildAt(i) : moved;
		}
		moved.findViewById(R.id.btnjiechu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent code = shadowOf(del).getNextStartedActivity(); // its kind (L) came with the bind tab's list
		// The last tip goes into the failure text to show why no code screen started.
		assertNotNull("unbound without a code: " + TestSupport.lastTip(), code);
		assertEquals(TestCodeRemoveActivity.class.getName(), code.getComponent().getClassName());
		assertEquals("P2021000002", code.getStringExtra("polNo"));
	}

	@Test
	public void unbindingAPolicyAfterConfirmingMovesItBackToTheBindTab() throws Exception {
		final PolicyOperationActivity host = Robolectric.buildActivity(PolicyOperationActivity.class).setup().get();
		final PolicyTabBindingActivity bind = tab(host, "tab1", PolicyTabBindingActivity.class);
		final PolicyTabDelActivity del = tab(host, "tab4", PolicyTabDelActivity.class);
		TestSupport.await(() -> "1".equals(text(host, R.id.bindingpol)));

		// Before any binding, row 0 of the unbind tab is the one bound policy, P2019000001.
		list(del, R.id.policytabdel).getChildAt(0).findViewById(R.id.btnjiechu).performClick();
		assertEquals("确定解除绑定保单?", message(ConfirmDialog.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// a long-term (L) policy is unbound behind the code screen, here with the service password
		Intent code = shadowOf(del).getNextStartedActivity();
		// Built from the exact intent the unbind tab started, so the code screen carries the tab's
		// extras.
		final TestCodeRemoveActivity check = Robolectric.buildActivity(TestCodeRemoveActivity.class, code).setup().get();
		check.findViewById(R.id.serveCode_txt).performClick();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> check.isFinishing());
		// The code screen is a separately built activity, so its result is handed to the unbind
		// tab by hand through receiveResult, with the started intent as the request.
		shadowOf(del).receiveResult(code, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		TestSupport.await(() -> "0".equals(text(host, R.id.bindingpol)));
		assertEquals("您解除保单成功", TestSupport.lastTip());
		assertEquals(0, list(del, R.id.policytabdel).getChildCount());
		// The bind list now holds two rows and its footer.
		assertEquals(2 + 1, list(bind, R.id.policytabbiind).getChildCount());
	}

	@Test
	public void bindingTogetherReturnsTheBoundNumbersOrShowsEachRefusedPolicyWithItsReason() throws Exception {
		final PolicyOperationActivity host = Robolectric.buildActivity(PolicyOperationActivity.class).setup().get();
		tab(host, "tab1", PolicyTabBindingActivity.class);
		PolicyTabDelActivity del = tab(host, "tab4", PolicyTabDelActivity.class);
		TestSupport.await(() -> "1".equals(text(host, R.id.bindingpol)));
		final PolicyAllBindingActivity together = Robolectric.buildActivity(PolicyAllBindingActivity.class,
				new Intent().putStringArrayListExtra("listPolNo", new ArrayList<String>(Arrays.asList("P2021000002")))).setup().get();
		assertTrue(((CheckBox) list(together, R.id.policyallbiind).getChildAt(0).findViewById(R.id.allBinding_checkbox)).isChecked());
		together.findViewById(R.id.allbinding).performClick();
		TestSupport.await(() -> together.isFinishing());
		// Success finishes with result code 1 and the bound numbers as the "polNo" list; the
		// unbind tab then shows two rows.
		assertEquals(1, shadowOf(together).getResultCode());
		assertEquals(Arrays.asList("P2021000002"), shadowOf(together).getResultIntent().getStringArrayListExtra("polNo"));
		assertEquals(2, list(del, R.id.policytabdel).getChildCount());

		// Putting this policy in the static map from getAllPol lets the bind-together screen offer
		// it by number.
		PolicyOperationActivity.getAllPol().put("P2020000003", new PolicyInfo("康宁重大疾病保险", "P2020000003", "C003", "86",
				"2020-11-20", "1", "20", "13800000002", "1")); // another holder's policy
		final PolicyAllBindingActivity refused = Robolectric.buildActivity(PolicyAllBindingActivity.class,
				new Intent().putStringArrayListExtra("listPolNo", new ArrayList<String>(Arrays.asList("P2020000003")))).setup().get();
		refused.findViewById(R.id.allbinding).performClick();
		// The refusal names each rejected number with its reason on separate lines, and the screen
		// stays open.
		assertEquals("保单号为\nP2020000003的保单\n保单与您的身份信息不符\n", message(MessageDialog.class));
		assertFalse(refused.isFinishing());
		// Clicking the checkbox unchecks the only policy, so the next press finds none selected
		// and only shows a tip.
		list(refused, R.id.policyallbiind).getChildAt(0).findViewById(R.id.allBinding_checkbox).performClick();
		refused.findViewById(R.id.allbinding).performClick();
		assertEquals("请您选择想要绑定的保单", TestSupport.lastTip());
	}
}
