package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.task.PolicyDetailTask2;
import com.eldevan.ebz.policy.task.PolicyListTask;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.change.PolicyBaoFeiDianjiaoCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changes of the change menu kept in this folder: the payment interval (step one and its code) and the premium pad type. */
@RunWith(RobolectricTestRunner.class)
public class PolicyMtnMdfItrvlStep1ActivityTest {
	private StandInServer server;

	@Before
	public void logInWithAMonthlyPolicy() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("lihua01", "qwe98765"); // P2020000003, paid monthly
		new PolicyListTask(null, 2, "Q") {
			{
				queryPolicies();
			}
		};
		PolicyCache.setPolicyList(PolicyCache.getPolicies());
		PolicyListFragment.messageHandler = new Handler(Looper.getMainLooper());
	}

	@After
	public void stopServer() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void stepOneShowsTheMonthlyAndTheAnnualPremiumAndGoesOnToTheCode() throws Exception {
		final Activity a = Robolectric.buildActivity(PolicyMtnMdfItrvlStep1Activity.class, new Intent().putExtra("index", 0)).setup().get();
		TestSupport.await(() -> text(a, R.id.moneymuch2).length() > 0);
		assertEquals("300.00", text(a, R.id.moneymuch1));
		assertEquals("3600.00", text(a, R.id.moneymuch2));
		((EditText) a.findViewById(R.id.edit_code)).setText("7k3d");
		a.findViewById(R.id.btnOK).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PolicyJiaoFeiPinCiCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Y", next.getStringExtra("mdfItrvl"));
		assertEquals("P2020000003", next.getStringExtra("polNo"));
		assertEquals("7k3d", next.getStringExtra("verifycode"));
	}

	@Test
	public void theCodeSentToTheHolderConfirmsTheAnnualIntervalAndClosesTheSteps() throws Exception {
		final Activity a = Robolectric.buildActivity(PolicyJiaoFeiPinCiCodeActivity.class, new Intent().putExtra("mdfItrvl", "Y")
				.putExtra("polNo", "P2020000003").putExtra("branchNo", "86").putExtra("index", 0).putExtra("verifycode", "7k3d")).setup().get();
		a.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000002") != null);
		a.findViewById(R.id.mobileCode_txt).performClick(); // the page opens on the service password
		((EditText) a.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000002"));
		a.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> a.isFinishing());
		new PolicyListTask(null, 2, "Q") {
			{
				queryPolicies();
			}
		};
		assertEquals("Y", PolicyCache.getPolicies().get(0).getStatus());
	}

	@Test
	public void thePadTypeScreenOffersTheOtherTypeAndRefusesADetailOfAnotherPolicy() throws Exception {
		new PolicyDetailTask2(RuntimeEnvironment.getApplication(), null) { // as the change menu loads it first
			{
				assertTrue(queryDetail("P2020000003", "86").isSuccess());
			}
		};
		Activity a = Robolectric.buildActivity(PolicyChangeMtnMafpTypeActivity.class,
				new Intent().putExtra("polNo", "P2020000003").putExtra("index", 0)).setup().get();
		assertEquals("非自动垫交", text(a, R.id.txtMtnMafpTypeNow));
		assertEquals("自动垫交", text(a, R.id.txtMtnMafpTypeAfter));
		a.findViewById(R.id.btnOK).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PolicyBaoFeiDianjiaoCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("自动垫交", next.getStringExtra("txtMtnMafpType"));

		a = Robolectric.buildActivity(PolicyChangeMtnMafpTypeActivity.class,
				new Intent().putExtra("polNo", "P2019000001").putExtra("index", 0)).setup().get();
		assertEquals("保单信息加载错误", TestSupport.lastTip());
		assertTrue(a.isFinishing());
	}
}
