package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The claim report's confirm step: the report sent for zhangming, then found by the claim lookup. */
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


	private static ClaimInfoHolder report() {
		ClaimInfoHolder holder = new ClaimInfoHolder();
		ClaimInfoHolder.ReporterInfo r = new ClaimInfoHolder.ReporterInfo();
		r.setName("张明");
		r.setGender("男");
		r.setIdType("身份证");
		r.setIdNo("110101198001011232");
		r.setBirthday("1980-01-01");
		r.setAccidentRelation("本人");
		r.setRelationMethod("短信");
		r.setMobile("13800000001");
		r.setTelephone("");
		r.setEmail("");
		holder.setReporterInfo(r);
		ClaimInfoHolder.AccidentPersonInfo o = new ClaimInfoHolder.AccidentPersonInfo();
		o.setName("张明");
		o.setGender("男");
		o.setIdType("身份证");
		o.setIdNo("110101198001011232");
		o.setBirthday("1980-01-01");
		holder.setAccidentPersonInfo(o);
		ClaimInfoHolder.AccidentInfo a = new ClaimInfoHolder.AccidentInfo();
		a.setAccidentDate("2024-03-01");
		a.setAccidentReason("意外");
		a.setAccidentResult("医疗费用-门诊");
		a.setPlace("北京市朝阳区");
		a.setUndergo("跌倒扭伤");
		a.setAmount("800");
		a.setMoneyWay("其他");
		holder.setAccidentInfo(a);
		return holder;
	}

	@Test
	public void aSubmittedReportOpensTheFinishScreenAndIsFoundByTheLookup() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		PolicyCache.setClaimInfoHolder(report());
		ClaimInfoConfirmActivity activity = Robolectric.buildActivity(ClaimInfoConfirmActivity.class).setup().get();
		assertEquals("跌倒扭伤", ((TextView) activity.findViewById(R.id.accidentUndergo)).getText().toString());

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
		ClaimInfoHolder holder = report();
		holder.getAccidentPersonInfo().setIdNo("110101201003033456");
		PolicyCache.setClaimInfoHolder(holder);
		ClaimInfoConfirmActivity activity = Robolectric.buildActivity(ClaimInfoConfirmActivity.class).setup().get();
		activity.findViewById(R.id.btnNextStep).performClick();
		TestSupport.await(() -> "报案提交失败".equals(TestSupport.lastTip()));
		assertFalse(activity.isFinishing());
		assertSame(holder, PolicyCache.getClaimInfoHolder());
	}
}
