package com.eldevan.ebz.ui.policy.charge;

import static com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.task2.PolicyAdvanceTask;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The payment and payout screens of the charge menu, with the bank detail screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeSortActivityTest {

	private StandInServer server;

	@Before
	public void start() {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		PolicyJieKuanActivityTest.cacheUsersPolicy();
	}

	@After
	public void stop() {
		server.stop();
		PolicyCache.setPolicyList(null);
		PolicyCache.storePoliciesForOtherMethods(null);
	}

	static Intent awaitNext(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void advanceRepaymentAgreedAndConfirmedWithTheServicePasswordSucceeds() throws Exception {
		final ResponseResult[] trial = new ResponseResult[1];
		new PolicyAdvanceTask(Robolectric.buildActivity(Activity.class).setup().get(),
				new PolicyAdvanceTask.AdvanceListener() {
					@Override
					public void result(ResponseResult response) {
						trial[0] = response;
					}
				}).execute("P2019000001", "110000");
		TestSupport.await(() -> trial[0] != null);
		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, new Intent()
				.putExtra("index", 0).putExtra("POLICYTYPE", PolicyConstants.PolicyType.POLICYMTN92.toString()))
				.setup().get();
		assertEquals("6000.00", text(sort, R.id.policycharge_mafpAmnt_txt));
		assertEquals("90.00", text(sort, R.id.policycharge_mafpInterest_txt));

		sort.findViewById(R.id.policychargesort_ok).performClick();
		assertEquals("请阅读并同意银行自动转账授权书", TestSupport.lastTip());
		((CheckBox) sort.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		sort.findViewById(R.id.policychargesort_ok).performClick();
		Dialog agree = ShadowDialog.getLatestDialog();
		assertEquals("我公司将从您的授权账户中扣除保单还款，您是否同意?", ((TextView) agree.findViewById(R.id.txt_msg)).getText().toString());
		agree.findViewById(R.id.btnOk).performClick();
		Intent next = shadowOf(sort).getNextStartedActivity();
		assertEquals(TestCodeChargeActivity.class.getName(), next.getComponent().getClassName());

		TestCodeChargeActivity code = Robolectric.buildActivity(TestCodeChargeActivity.class, next).setup().get();
		code.findViewById(R.id.serveCode_txt).performClick();
		((EditText) code.findViewById(R.id.serveCode_text)).setText("12345");
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		assertEquals("服务密码应为6位数字组成", TestSupport.lastTip());
		((EditText) code.findViewById(R.id.serveCode_text)).setText("123456");
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		next = awaitNext(code);
		PolicyMtnSucceedActivity done = Robolectric.buildActivity(PolicyMtnSucceedActivity.class, next).setup().get();
		assertEquals("垫交还款成功！", text(done, R.id.gongxi));
		assertEquals("6000.00", text(done, R.id.mtn_mafpAmnt));
	}
}
