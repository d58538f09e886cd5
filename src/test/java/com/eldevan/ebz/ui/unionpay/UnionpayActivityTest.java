/*
 * Drives the UnionPay identity screen against a server, with zhangming logged in before each test.
 * The first test picks a bank from an OptionsDialog filled from the server's list. The get-code
 * button then rejects a too-short card number, and after that a too-short ID number. Only with
 * both valid does it request an SMS code, whose value is read from the server's store and typed
 * back. Confirming shows a delayed MessageDialog that leads to the main tab screen. The second
 * test checks the banks listed for intermediate business.
 */
package com.eldevan.ebz.ui.unionpay;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Identity by UnionPay: the bank card, ID and bank mobile checked with an SMS code; the banks' conditions. */
@RunWith(RobolectricTestRunner.class)
public class UnionpayActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// The login follows the server start, so it is made against this test's server.
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void type(UnionpayActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void bankIsChosenFromTheServersListAndCardAndIdAreCheckedBeforeTheCode() throws Exception {
		UnionpayActivity activity = Robolectric.buildActivity(UnionpayActivity.class).setup().get();
		// A loading dialog covers the bank fetch; the list can be opened only after it closes.
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the banks are loaded
		type(activity, R.id.et_unionpay_name, "张明");
		activity.findViewById(R.id.ll_unionpay_bankClass).performClick();
		Dialog banks = ShadowDialog.getLatestDialog();
		assertTrue(banks instanceof OptionsDialog);
		// Row 0 is the first bank in the server's list, so its name must appear in the bank field;
		// trim allows for padding around it.
		Shadows.shadowOf((ListView) banks.findViewById(R.id.list)).performItemClick(0);
		assertEquals("中国工商银行", ((TextView) activity.findViewById(R.id.tv_unicopay_bankClass2)).getText().toString().trim());
		// This 11-digit card number fails the card check, and the tip is read right after the
		// click with no wait, so the check runs before any server answer.
		type(activity, R.id.et_unionpay_bankNum, "62220000000");
		type(activity, R.id.et_unionpay_IDcardNum, "110101198001011232");
		type(activity, R.id.et_unionpay_phoneNum, "13800000001");
		activity.findViewById(R.id.but_unionpay_getCode).performClick();
		assertEquals("请输入正确的银行卡号", TestSupport.lastTip());
		// The card is now 16 digits and passes. The ID number is cut to 17 digits, one short of
		// the 18 of a resident ID, so the ID check fails next.
		type(activity, R.id.et_unionpay_bankNum, "6222000000000009");
		type(activity, R.id.et_unionpay_IDcardNum, "11010119800101123");
		activity.findViewById(R.id.but_unionpay_getCode).performClick();
		assertEquals("请输入正确的身份证号", TestSupport.lastTip());
		type(activity, R.id.et_unionpay_IDcardNum, "110101198001011232");
		activity.findViewById(R.id.but_unionpay_getCode).performClick(); // saves the five elements, then sends the code
		TestSupport.await(() -> "短信验证码已发送".equals(TestSupport.lastTip()));
		// The code is taken from what the server stored for that mobile, so the test needs no
		// knowledge of how codes are made.
		type(activity, R.id.et_unionpay_verificationNum, server.getStore().lastCode("13800000001"));
		activity.findViewById(R.id.but_unionpay_sure).performClick();
		TestSupport.await(() -> {
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the success dialog follows 2 s after the answer
			return ShadowDialog.getLatestDialog() instanceof MessageDialog;
		});
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("您已完成身份认证，并具有中级权限", ((TextView) done.findViewById(R.id.txt_msg)).getText().toString());
		done.findViewById(R.id.btnOk).performClick();
		// OK on the success dialog starts MainTabFragmentActivity.
		assertEquals(MainTabFragmentActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void requestListShowsEachIntermediateBankWithItsDescription() throws Exception {
		UnionpayRequestActivity activity = Robolectric.buildActivity(UnionpayRequestActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_unionpayrequest);
		TestSupport.await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount()); // the seed's banks listed for intermediate business
		// Position 2 is the third and last row; its first text is the bank name and its second the
		// description the server gives for it.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("招商银行", ((TextView) row.findViewById(R.id.tv_unionpayrequest_item1)).getText().toString());
		assertEquals("单笔限额5万", ((TextView) row.findViewById(R.id.tv_unionpayrequest_item2)).getText().toString());
	}
}
