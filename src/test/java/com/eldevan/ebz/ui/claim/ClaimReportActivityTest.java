package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

/** The claim report: its three forms filled through the report page, then confirmed, sent and finished. */
@RunWith(RobolectricTestRunner.class)
public class ClaimReportActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Clicks a row, opens the form it starts, lets fill() complete it, confirms it and hands the result back. */
	private static <T extends Activity> T form(Activity report, int row, Class<T> type, java.util.function.Consumer<T> fill) {
		report.findViewById(row).performClick();
		Intent request = shadowOf(report).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		T form = Robolectric.buildActivity(type, request).setup().get();
		fill.accept(form);
		form.findViewById(R.id.btnOK).performClick();
		assertTrue("form not accepted: " + TestSupport.lastTip(), form.isFinishing());
		shadowOf(report).receiveResult(request, Activity.RESULT_CANCELED, null);
		return form;
	}

	/** Picks the option of that label in the dialog that a click on the row opens. */
	private static void pick(Activity a, int row, String label) {
		a.findViewById(row).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		fail("no option " + label);
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void aReportFilledThroughItsFormsIsSentAndFinished() throws Exception {
		// lihua: zhangming's seed ID number fails the ID check digit that the forms apply.
		TestSupport.login("lihua", "qwe98765");
		PolicyCache.setClaimInfoHolder(null);
		ClaimReportActivity report = Robolectric.buildActivity(ClaimReportActivity.class).setup().get();
		report.findViewById(R.id.btnNextStep).performClick();
		assertEquals("请填写报案相关信息", TestSupport.lastTip());

		// The reporter is the logged-in user, prefilled from the profile.
		form(report, R.id.reporter_info, ClaimReporterInfoActivity.class, f -> {
			assertEquals("李华", ((EditText) f.findViewById(R.id.txtName)).getText().toString());
			// The seed's five elements give the ID type as "0", no code of CodeTable's IDTYPE: the user picks it.
			pick(f, R.id.relativeLayout_btnIdType, "身份证");
			pick(f, R.id.relativeLayout_btnAccidentRelation, "本人");
		});
		assertEquals(View.VISIBLE, report.findViewById(R.id.linearLayoutReporterName).getVisibility());
		assertEquals("李华", ((TextView) report.findViewById(R.id.textReporterName)).getText().toString());
		report.findViewById(R.id.btnNextStep).performClick();
		assertEquals("请填写出险人信息", TestSupport.lastTip());

		// The injured person is the reporter himself, copied from the reporter's form.
		form(report, R.id.accident_person_info, ClaimAccidentPersonInfoActivity.class, f ->
			assertEquals("李华", ((EditText) f.findViewById(R.id.txtName)).getText().toString()));
		form(report, R.id.accident_info, ClaimAccidentInfoActivity.class, f -> {
			set(f, R.id.txtAccidentDate, "2024-03-01");
			pick(f, R.id.relativeLayout_btnAccidentReasion, "意外");
			pick(f, R.id.relativeLayout_btnAccidentResult, "医疗费用-门诊");
			set(f, R.id.txtAppleAmnt, "800");
			pick(f, R.id.relativeLayout_btnProvince, "北京市");
			pick(f, R.id.relativeLayout_btnCity, "北京市");
			pick(f, R.id.relativeLayout_btnMoneyWay, "其他");
			set(f, R.id.txtAccidentPlace, "北京市朝阳区");
			set(f, R.id.txtAccidentUndergo, "跌倒扭伤");
		});
		assertEquals("跌倒扭伤", ((TextView) report.findViewById(R.id.textAccidentUndergo)).getText().toString());

		report.findViewById(R.id.btnNextStep).performClick();
		Intent next = shadowOf(report).getNextStartedActivity();
		assertEquals(ClaimInfoConfirmActivity.class.getName(), next.getComponent().getClassName());
		ClaimInfoConfirmActivity confirm = Robolectric.buildActivity(ClaimInfoConfirmActivity.class, next).setup().get();
		confirm.findViewById(R.id.btnNextStep).performClick();
		TestSupport.await(confirm::isFinishing);
		next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ClaimReportFinishActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(ClaimReportFinishActivity.class, next).setup().get();

		assertNull(PolicyCache.getClaimInfoHolder());
	}
}
