package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyBaoFeiDianjiaoCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changes of the change menu kept in this folder: the payment interval (step one and its code) and the premium pad type. */
@RunWith(RobolectricTestRunner.class)
public class PolicyMtnMdfItrvlStep1ActivityTest {
	private StandInServer server;
	/** lihua's 我的保单 tab; the changes need the middle tier. */
	private MyPolicies policies;

	@Before
	public void logInWithAMonthlyPolicy() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("lihua01", "qwe98765"); // P2020000003, paid monthly
		TestSupport.raiseToMiddleTier();
		policies = MyPolicies.open();
	}

	@After
	public void stopServer() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the entry of P2020000003's change menu opens. */
	private Intent entry(int id) throws Exception {
		Activity menu = Robolectric.buildActivity(PolicyChangeActivity.class, policies.tap("P2020000003", R.id.btn_amend)).setup().get();
		menu.findViewById(id).performClick();
		TestSupport.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Step one of the interval change, filled in and confirmed: the code screen it opens. */
	private Intent stepOne() throws Exception {
		final Activity a = Robolectric.buildActivity(PolicyMtnMdfItrvlStep1Activity.class, entry(R.id.change_mdfitrv)).setup().get();
		TestSupport.await(() -> text(a, R.id.moneymuch2).length() > 0);
		assertEquals("300.00", text(a, R.id.moneymuch1));
		assertEquals("3600.00", text(a, R.id.moneymuch2));
		((EditText) a.findViewById(R.id.edit_code)).setText("7k3d");
		a.findViewById(R.id.btnOK).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void stepOneShowsTheMonthlyAndTheAnnualPremiumAndGoesOnToTheCode() throws Exception {
		Intent next = stepOne();
		assertEquals(PolicyJiaoFeiPinCiCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Y", next.getStringExtra("mdfItrvl"));
		assertEquals("P2020000003", next.getStringExtra("polNo"));
		assertEquals("7k3d", next.getStringExtra("verifycode"));
	}

	@Test
	public void theCodeSentToTheHolderConfirmsTheAnnualIntervalAndClosesTheSteps() throws Exception {
		final Activity a = Robolectric.buildActivity(PolicyJiaoFeiPinCiCodeActivity.class, stepOne()).setup().get();
		a.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000002") != null);
		a.findViewById(R.id.mobileCode_txt).performClick(); // the page opens on the service password
		((EditText) a.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000002"));
		a.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> a.isFinishing());
		TestSupport.await(() -> "Y".equals(PolicyCache.getPolicies().get(0).getStatus())); // the tab's list, reloaded
	}

	@Test
	public void thePadTypeScreenOffersTheOtherTypeAndRefusesADetailOfAnotherPolicy() throws Exception {
		Activity a = Robolectric.buildActivity(PolicyChangeMtnMafpTypeActivity.class, entry(R.id.change_mafptype)).setup().get();
		assertEquals("非自动垫交", text(a, R.id.txtMtnMafpTypeNow));
		assertEquals("自动垫交", text(a, R.id.txtMtnMafpTypeAfter));
		a.findViewById(R.id.btnOK).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PolicyBaoFeiDianjiaoCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("自动垫交", next.getStringExtra("txtMtnMafpType"));

		// no entry opens it for a policy other than the detail it loaded: opened so by hand
		a = Robolectric.buildActivity(PolicyChangeMtnMafpTypeActivity.class,
				new Intent().putExtra("polNo", "P2019000001").putExtra("index", 0)).setup().get();
		assertEquals("保单信息加载错误", TestSupport.lastTip());
		assertTrue(a.isFinishing());
	}
}
