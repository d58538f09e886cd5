package com.eldevan.ebz.ui.policy.binding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.task.AddStepOneTask;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.policy.PolicyActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code checks of binding (from the bind tab and from the policy centre) and of unbinding a policy. */
@RunWith(RobolectricTestRunner.class)
public class TestCodePolicyActivityTest {
	private static final String MOBILE = "13800000001";
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		PolicyListFragment.messageHandler = new Handler(Looper.getMainLooper()); // the screens these report to
		PolicyActivity.handler = new Handler(Looper.getMainLooper());
		PolicyTabBindingActivity.bindingHandler = new Handler(Looper.getMainLooper());
	}

	@After
	public void stopServer() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	/** Step one of binding P2021000002, as the bind tab runs it before it asks for a code. */
	private static void stepOne() throws Exception {
		new AddStepOneTask(RuntimeEnvironment.getApplication(), null) {
			{
				assertTrue(addStepOne("P2021000002", "", "", "86", "").isSuccess());
			}
		};
	}

	private <T extends Activity> T open(Class<T> type, String polNo, String mobile) {
		return Robolectric.buildActivity(type, new Intent().putExtra("polNo", polNo).putExtra("mobile", mobile)
				.putExtra("polCode", "C001").putExtra("branchNo", "86")).setup().get();
	}

	/** Asks for a code for the shown (masked) mobile; the code the stand-in sent. */
	private String askCode(Activity a) throws Exception {
		assertEquals("138****0001", ((EditText) a.findViewById(R.id.mobile_text)).getText().toString());
		a.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode(MOBILE) != null); // a tip can be an earlier one shown again
		return server.getStore().lastCode(MOBILE);
	}

	/** Types the code in and confirms it. */
	private static void confirm(Activity a, String code) {
		((EditText) a.findViewById(R.id.trendsCode_text)).setText(code);
		a.findViewById(R.id.mtnMobliCode_ok).performClick();
	}

	@Test
	public void theCodeSentToThePolicyMobileBindsThePolicyAndReturnsItsNumber() throws Exception {
		stepOne();
		final TestCodePolicyActivity a = open(TestCodePolicyActivity.class, "P2021000002", MOBILE);
		confirm(a, askCode(a));
		TestSupport.await(() -> a.isFinishing());
		assertEquals(0, shadowOf(a).getResultCode());
		assertEquals(Arrays.asList("P2021000002"), shadowOf(a).getResultIntent().getStringArrayListExtra("polNo"));
	}

	@Test
	public void theCentresCodeCheckBindsWithTheUsersFiveElements() throws Exception {
		stepOne();
		final TestCodePolicyActivity2 a = open(TestCodePolicyActivity2.class, "P2021000002", MOBILE);
		confirm(a, askCode(a));
		TestSupport.await(() -> a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("P2021000002", shadowOf(a).getResultIntent().getStringExtra("polNo"));
	}

	@Test
	public void unbindingTakesTheCodeAndAWrongOneIsRefused() throws Exception {
		final TestCodeRemoveActivity a = open(TestCodeRemoveActivity.class, "P2019000001", MOBILE);
		String code = askCode(a);
		confirm(a, code.equals("000000") ? "111111" : "000000");
		TestSupport.await(() -> "短信验证码错误或已失效".equals(TestSupport.lastTip()));
		assertFalse(a.isFinishing());

		confirm(a, code);
		TestSupport.await(() -> a.isFinishing());
		assertEquals("P2019000001", shadowOf(a).getResultIntent().getStringExtra("polNo"));
	}

	@Test
	public void oneBackClosesTheUnbindCodeScreenOnceATabSwitchHidItsKeyboard() throws Exception {
		TestCodeRemoveActivity a = open(TestCodeRemoveActivity.class, "P2019000001", MOBILE);
		TestSupport.touch(a.findViewById(R.id.trendsCode_text)); // its keyboard shows
		TestSupport.tap(a.findViewById(R.id.serveCode_txt)); // and the switch to the password hides it
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void withNoMobileOnThePolicyTheCodeScreensExplainAndClose() throws Exception {
		for (Class<? extends Activity> type : Arrays.asList(TestCodePolicyActivity.class, TestCodeRemoveActivity.class)) {
			Activity a = open(type, "P2021000002", "");
			assertEquals("保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理", PolicyOperationActivityTest.message(MessageDialog.class));
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
			assertTrue(type.getSimpleName(), a.isFinishing());
		}
	}
}
