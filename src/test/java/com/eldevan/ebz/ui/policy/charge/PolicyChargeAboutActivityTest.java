package com.eldevan.ebz.ui.policy.charge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.login.task.LoginWithPushTask;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The payment menu against the stand-in backend: advance repayment trial, then the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeAboutActivityTest {

	private StandInServer server;

	@Before
	public void login() throws Exception {
		server = StandInServer.startForApp();
		final ResponseResult[] out = new ResponseResult[1];
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new LoginWithPushTask(host, new LoginWithPushTask.LoginResultCallback() {
			@Override
			public void onResult(ResponseResult result) {
				out[0] = result;
			}
		}).execute("zhangming", "abc12345", "", "others");
		for (int i = 0; i < 100 && out[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue(out[0].isSuccess());
	}

	@After
	public void stop() {
		server.stop();
		PolicyCache.setPolicyList(null);
	}

	@Test
	public void advanceRepaymentOfTheUsersPolicyOpensThePaymentScreen() throws Exception {
		List<PolicyProduct> list = new ArrayList<PolicyProduct>();
		list.add(new PolicyProduct(true, true, "112", "安康终身寿险", "P2019000001", "L", PolicyProduct.TYPE_K, "",
				true, "1", "", "", "112", "110000", "", java.util.Collections.singletonList(new InsuredPerson(
				"1980-01-01", "C1001", "M", "110101198001011232", "I", "1", "13800000001", "张明")), null, "", "", "", ""));
		PolicyCache.setPolicyList(list);
		// Level 3 (identity checked), as the policy list load sets it for such a user; the seed user is at 2.
		AppSession.getUserInfo().setCount(3);
		PolicyChargeAboutActivity activity = Robolectric.buildActivity(PolicyChargeAboutActivity.class,
				new Intent().putExtra("index", 0)).setup().get();
		activity.findViewById(R.id.policyDianfu).performClick();

		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper();
			next = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(100);
		}
		assertEquals(PolicyChargeSortActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("POLICYMTN92", next.getStringExtra("POLICYTYPE"));
	}
}
