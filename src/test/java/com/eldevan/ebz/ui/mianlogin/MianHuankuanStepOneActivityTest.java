/*
 * Drives the no-login loan repayment screen against a server started fresh for each test, with the
 * session's user cleared. The helper codeSent fills in the screen and asks for an SMS code. It
 * returns only once the screen shows the sent tip, so the server's store already holds a code for
 * that mobile. Each test then types a wrong code, the stored code, or a code after changing a
 * field, and taps confirm. It checks the tip, the dialog's message or the started activity's
 * intent.
 */
package com.eldevan.ebz.ui.mianlogin;

import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.HOLDER;
import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.ID;
import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.MOBILE;
import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.POLICY;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Repaying a loan without login: the holder's elements and code, then the policy's repayment rule. */
@RunWith(RobolectricTestRunner.class)
public class MianHuankuanStepOneActivityTest {
	/**
	 * Made in start and ended in stop, so each test has its own store of sent codes, read through
	 * getStore().lastCode.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// With no user info the screen runs as not logged in, which every test here relies on.
		AppSession.setUserInfo(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The screen with the notes agreed and the policy's elements typed, once the code went to the mobile. */
	private static MianHuankuanStepOneActivity codeSent(String policy, String name, String id, String mobile) throws Exception {
		// setup takes the activity through create, start and resume, so its views exist before
		// they are found and filled.
		final MianHuankuanStepOneActivity a = Robolectric.buildActivity(MianHuankuanStepOneActivity.class).setup().get();
		((CheckBox) a.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		((EditText) a.findViewById(R.id.et_policynumber)).setText(policy);
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_idcard)).setText(id);
		((EditText) a.findViewById(R.id.et_mobileNum)).setText(mobile);
		// The code is asked for only after every field is typed, because a field changed after
		// this point makes the screen want a new code.
		a.findViewById(R.id.btnGetmoblicCode).performClick();
		// Waiting on the sent tip, rather than on the store alone, means the screen has also
		// handled the server's answer.
		TestSupport.await(() -> a.getString(R.string.sms_code_sent).equals(TestSupport.lastTip()));
		return a;
	}

	@Test
	public void aPolicyWithoutALoanIsRefusedAfterTheHoldersCode() throws Exception {
		final MianHuankuanStepOneActivity a = codeSent(POLICY, HOLDER, ID, MOBILE);
		((EditText) a.findViewById(R.id.et_mobilecode)).setText("000000".equals(server.getStore().lastCode(MOBILE)) ? "111111" : "000000");
		// The code typed above never equals the stored one: 111111 when the store holds 000000,
		// else 000000. So this tap must get the wrong-or-expired tip.
		a.findViewById(R.id.btn_sure).performClick();
		TestSupport.await(() -> "短信验证码错误或已失效".equals(TestSupport.lastTip()));
		((EditText) a.findViewById(R.id.et_mobilecode)).setText(server.getStore().lastCode(MOBILE));
		// A refused code does not end the flow; the same screen accepts the stored code on the
		// next tap.
		a.findViewById(R.id.btn_sure).performClick();
		// Waits until the latest dialog is showing and already holds its message view, so the
		// server's refusal has reached the dialog before it is read.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		assertEquals("该保单没有借款", // the server's reason: the policy is long-term (L), so its repayment is tried
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void theHoldersLongTermPolicyWithALoanGoesOnToItsRepayment() throws Exception {
		final MianHuankuanStepOneActivity a = codeSent("P2019000001", "张明", "110101198001011232", "13800000001"); // the screen checks the ID's check digit
		((EditText) a.findViewById(R.id.et_mobilecode)).setText(server.getStore().lastCode("13800000001"));
		a.findViewById(R.id.btn_sure).performClick();
		// The answer arrives later than the click, so the test waits until some activity has been
		// started.
		TestSupport.await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
		android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(com.eldevan.ebz.ui.policy.charge.PolicyChargeSortActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries the no-login repayment label under mianlogin_log for the screen it
		// starts.
		assertEquals("免登录还款", next.getStringExtra("mianlogin_log"));
	}

	@Test
	public void aFieldChangedAfterTheCodeStillAsksForANewOneWhenTypedAgain() throws Exception {
		final MianHuankuanStepOneActivity a = codeSent("P2019000001", "张明", "110101198001011232", "13800000001");
		// A refused code is cleared from this field, and that is what each round asserts on.
		EditText code = (EditText) a.findViewById(R.id.et_mobilecode);
		for (int i = 0; i < 2; i++) { // the name changed, then typed once more
			((EditText) a.findViewById(R.id.et_name)).setText("张三");
			code.setText(server.getStore().lastCode("13800000001"));
			// The refusal here is seen without any wait, so the screen catches the changed name
			// before asking the server.
			a.findViewById(R.id.btn_sure).performClick();
			assertEquals("", code.getText().toString()); // refused: the code was for 张明
		}
		// Lets tasks the screen started finish before the test ends and stop shuts the server.
		TestSupport.awaitTasks();
	}
}
