package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.eldevan.ebz.ui.claim.ClaimReportActivityTest.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The claim report's confirm step, reached through the report's forms: the report sent for zhangming, then found by the claim lookup. */
@RunWith(RobolectricTestRunner.class)
public class ClaimInfoConfirmActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}


	/** The report page, left open while a test runs: the user leaves it afterwards, which drops the draft. */
	private ActivityController<ClaimReportActivity> report;

	@After
	public void leaveTheReport() {
		if (report != null) {
			report.pause().stop().destroy();
		}
	}

	/**
	 * zhangming's report filled through the claim main page's report and its forms up to its confirm step: he reports
	 * (prefilled from his profile) with that relation to the injured person, whom person() fills in.
	 */
	private ClaimInfoConfirmActivity confirm(String relation, Fill<ClaimAccidentPersonInfoActivity> person) throws Exception {
		report = openReport();
		form(report.get(), R.id.reporter_info, ClaimReporterInfoActivity.class, f -> {
			// The profile's group codes (ID type 01, gender 1) show as the form's labels.
			assertEquals("身份证", ((TextView) f.findViewById(R.id.txtIdType)).getText().toString());
			assertTrue(((RadioButton) f.findViewById(R.id.radioGender_male)).isChecked());
			pick(f, R.id.relativeLayout_btnAccidentRelation, relation);
			pick(f, R.id.relativeLayout_btnRelationMethod, "短信");
		});
		form(report.get(), R.id.accident_person_info, ClaimAccidentPersonInfoActivity.class, person);
		form(report.get(), R.id.accident_info, ClaimAccidentInfoActivity.class, f -> {
			accident(f);
			pick(f, R.id.relativeLayout_btnMoneyWay, "其他");
		});
		report.get().findViewById(R.id.btnNextStep).performClick();
		Intent next = shadowOf(report.get()).getNextStartedActivity();
		assertEquals(ClaimInfoConfirmActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ClaimInfoConfirmActivity.class, next).setup().get();
	}

	@Test
	public void aSubmittedReportOpensTheFinishScreenAndIsFoundByTheLookup() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		// He is the injured person himself, copied from his form.
		ClaimInfoConfirmActivity activity = confirm("本人", f -> { });
		assertEquals("跌倒扭伤", ((TextView) activity.findViewById(R.id.accidentUndergo)).getText().toString());
		// Paid by 其他: the bank rows stay hidden.
		assertFalse(activity.findViewById(R.id.acc_cust_name).isShown() || activity.findViewById(R.id.bank_acc_no).isShown());

		activity.findViewById(R.id.btnNextStep).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ClaimReportFinishActivity.class.getName(), next.getComponent().getClassName());

		Intent query = new Intent(activity, ClaimAfterLoginByOpsnActviity.class).putExtra("opsnName", "张明")
				.putExtra("opsnSex", "M").putExtra("opsnBirthDay", "1980-01-01").putExtra("opsnIdType", "0")
				.putExtra("opsnIdNo", "110101198001011232").putExtra("startDate", "").putExtra("endDate", "")
				.putExtra("queryCount", "10");
		ClaimAfterLoginByOpsnActviity list = Robolectric.buildActivity(ClaimAfterLoginByOpsnActviity.class, query).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.claimafterloginbyopsn_listview);
		end = System.currentTimeMillis() + 10000;
		while (rows.getAdapter() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The seed's closed claim and the one just reported.
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void aReportForAPersonWithoutPoliciesIsRefusedAndKept() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ClaimInfoConfirmActivity activity = confirm("子女", f -> {
			set(f, R.id.txtName, "张小明");
			pick(f, R.id.relativeLayout_btnIdType, "身份证");
			set(f, R.id.txtIdNo, "110101201003033456");
		});
		activity.findViewById(R.id.btnNextStep).performClick();
		TestSupport.await(() -> "报案提交失败".equals(TestSupport.lastTip()));
		assertFalse(activity.isFinishing());
		assertEquals("110101201003033456", PolicyCache.getClaimInfoHolder().getAccidentPersonInfo().getIdNo());
	}
}
