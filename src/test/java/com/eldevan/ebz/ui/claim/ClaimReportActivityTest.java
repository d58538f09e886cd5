package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** The claim report: its three forms filled through the report page, then confirmed, sent and finished; documents uploaded to a claim. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: what is tapped must be on it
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
	interface Fill<T> {
		void accept(T form) throws Exception;
	}

	static <T extends Activity> T form(Activity report, int row, Class<T> type, Fill<T> fill) throws Exception {
		TestSupport.tap(report.findViewById(row));
		Intent request = shadowOf(report).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		T form = Robolectric.buildActivity(type, request).setup().get();
		fill.accept(form);
		TestSupport.tap(form.findViewById(R.id.btnOK));
		assertTrue("form not accepted: " + TestSupport.lastTip(), form.isFinishing());
		shadowOf(report).receiveResult(request, Activity.RESULT_CANCELED, null);
		return form;
	}

	/** Picks the option of that label in the dialog that a click on the row opens. */
	static void pick(Activity a, int row, String label) {
		if (row != 0) {
			TestSupport.tap(a.findViewById(row));
		}
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		fail("no option " + label);
	}

	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Fills the accident form but for its way of payment: a fall in Beijing, 800 of outpatient costs. */
	static void accident(Activity f) {
		set(f, R.id.txtAccidentDate, "2024-03-01");
		pick(f, R.id.relativeLayout_btnAccidentReasion, "意外");
		pick(f, R.id.relativeLayout_btnAccidentResult, "医疗费用-门诊");
		set(f, R.id.txtAppleAmnt, "800");
		pick(f, R.id.relativeLayout_btnProvince, "北京市");
		pick(f, R.id.relativeLayout_btnCity, "北京市");
		set(f, R.id.txtAccidentPlace, "北京市朝阳区");
		set(f, R.id.txtAccidentUndergo, "跌倒扭伤");
	}

	/** The report page as the claim main page opens it (a report left before was dropped when its page closed). */
	static ActivityController<ClaimReportActivity> openReport() {
		ClaimMainActivity main = Robolectric.buildActivity(ClaimMainActivity.class).setup().get();
		TestSupport.tap(main.findViewById(R.id.claim_main_report));
		return Robolectric.buildActivity(ClaimReportActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void aReportFilledThroughItsFormsIsSentAndFinished() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		ClaimReportActivity report = openReport().get();
		TestSupport.tap(report.findViewById(R.id.btnNextStep));
		assertEquals("请填写报案相关信息", TestSupport.lastTip());

		// The reporter is the logged-in user, prefilled from the profile.
		form(report, R.id.reporter_info, ClaimReporterInfoActivity.class, f -> {
			assertEquals("李华", ((EditText) f.findViewById(R.id.txtName)).getText().toString());
			// The profile's ID type is the group code 01.
			assertEquals("身份证", ((TextView) f.findViewById(R.id.txtIdType)).getText().toString());
			pick(f, R.id.relativeLayout_btnAccidentRelation, "本人");
		});
		assertEquals(View.VISIBLE, report.findViewById(R.id.linearLayoutReporterName).getVisibility());
		assertEquals("李华", ((TextView) report.findViewById(R.id.textReporterName)).getText().toString());
		// The filled section is reopened from its summary to correct it.
		form(report, R.id.linearLayoutReporterName, ClaimReporterInfoActivity.class, f -> set(f, R.id.txtTelephone, "010-62345678"));
		TestSupport.tap(report.findViewById(R.id.btnNextStep));
		assertEquals("请填写出险人信息", TestSupport.lastTip());

		// The injured person is the reporter himself, copied from the reporter's form.
		form(report, R.id.accident_person_info, ClaimAccidentPersonInfoActivity.class, f ->
			assertEquals("李华", ((EditText) f.findViewById(R.id.txtName)).getText().toString()));
		form(report, R.id.accident_info, ClaimAccidentInfoActivity.class, f -> {
			accident(f);
			// Paid by bank transfer: the account's owner, bank and number are then asked for.
			pick(f, R.id.relativeLayout_btnMoneyWay, "银行转账");
			TestSupport.tap(f.findViewById(R.id.btnOK));
			assertEquals("请填写账号所有人姓名", TestSupport.lastTip());
			set(f, R.id.txtAcctName, "李华");
			TestSupport.await(() -> com.eldevan.ebz.common.app.AppSession.getBankList() != null);
			pick(f, R.id.relativeLayout_btnBankName, "中国工商银行");
			set(f, R.id.txtAcctNo, "6222000000000009");
		});
		assertEquals("跌倒扭伤", ((TextView) report.findViewById(R.id.textAccidentUndergo)).getText().toString());

		TestSupport.tap(report.findViewById(R.id.btnNextStep));
		Intent next = shadowOf(report).getNextStartedActivity();
		assertEquals(ClaimInfoConfirmActivity.class.getName(), next.getComponent().getClassName());
		ClaimInfoConfirmActivity confirm = Robolectric.buildActivity(ClaimInfoConfirmActivity.class, next).setup().get();
		assertEquals("010-62345678", ((TextView) confirm.findViewById(R.id.reporterTel)).getText().toString());
		// 报案人信息 folds the reporter's section; the bank rows show for a bank transfer.
		TestSupport.onScreen(confirm.findViewById(R.id.bank_acc_no));
		TestSupport.tap(confirm.findViewById(R.id.reporter_info));
		TestSupport.onScreen(confirm.findViewById(R.id.expandIcon1)); // its arrow, turned
		assertFalse(confirm.findViewById(R.id.reporterName).isShown() || confirm.findViewById(R.id.reporterMobile).isShown());
		TestSupport.tap(confirm.findViewById(R.id.btnNextStep));
		TestSupport.await(confirm::isFinishing);
		next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ClaimReportFinishActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(ClaimReportFinishActivity.class, next).setup().get();
		assertNull(PolicyCache.getClaimInfoHolder());

		// The report is among the insured person's claims, found by name, birthday and gender code.
		Intent mine = new Intent(report, MyClaimServeListActivity.class).putExtra("name", "李华")
				.putExtra("gender", "F").putExtra("birthday", "1985-05-05");
		ListView claims = (ListView) Robolectric.buildActivity(MyClaimServeListActivity.class, mine).setup().get()
				.findViewById(R.id.claimserve_listview);
		TestSupport.await(() -> claims.getAdapter().getCount() == 2);
	}

	/** The accident form reopened from its summary keeps its answers when confirmed; an amount that is no number is asked for again. */
	@Test
	public void theAccidentFormReopenedKeepsItsAnswers() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		ClaimReportActivity report = openReport().get();
		form(report, R.id.accident_info, ClaimAccidentInfoActivity.class, f -> {
			accident(f);
			pick(f, R.id.relativeLayout_btnMoneyWay, "银行转账");
			set(f, R.id.txtAcctName, "李华");
			TestSupport.await(() -> com.eldevan.ebz.common.app.AppSession.getBankList() != null);
			pick(f, R.id.relativeLayout_btnBankName, "中国工商银行");
			set(f, R.id.txtAcctNo, "6222000000000009");
		});
		ClaimInfoHolder.AccidentInfo filled = PolicyCache.getClaimInfoHolder().getAccidentInfo();
		form(report, R.id.linearLayoutAccidentUndergo, ClaimAccidentInfoActivity.class, f -> {
			set(f, R.id.txtAppleAmnt, ".");
			TestSupport.tap(f.findViewById(R.id.btnOK));
			assertEquals("请填写实际医疗费用", TestSupport.lastTip());
			set(f, R.id.txtAppleAmnt, "800");
		});
		ClaimInfoHolder.AccidentInfo again = PolicyCache.getClaimInfoHolder().getAccidentInfo();
		assertEquals(filled.getProvinceCode(), again.getProvinceCode());
		assertEquals(filled.getCityCode(), again.getCityCode());
		assertEquals("6222000000000009", again.getAcctNo());
		assertEquals(filled.getBankCode(), again.getBankCode());
	}

	/** Uploads the gallery's picture (a stand-in answer: its row and bytes) on an upload screen for that claim. */
	private static TextView upload(Activity entry, String claimNo) {
		((EditText) entry.findViewById(R.id.upload_claimNo)).setText(claimNo);
		entry.findViewById(R.id.upload_ok).performClick();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(ClaimFileUploadActivity.class.getName(), next.getComponent().getClassName());
		ClaimFileUploadActivity up = Robolectric.buildActivity(ClaimFileUploadActivity.class, next).setup().get();
		up.findViewById(R.id.btnPic).performClick();
		assertEquals("请选择要上传的文件类型", TestSupport.lastTip());
		up.findViewById(R.id.relativeLayout_btnFileType).performClick();
		try {
			TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.eldevan.ebz.ui.dialog.OptionsDialog);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		pick(up, 0, "医疗费用收据");
		up.findViewById(R.id.btnPic).performClick();
		Intent gallery = shadowOf(up).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri uri = Uri.parse("content://gallery.standin/images/7");
		shadowOf(up.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return new String[] {"7", "/sdcard/DCIM/receipt.jpg", "4", "receipt.jpg"}[column];
			}

			@Override
			public void close() {
			}
		});
		shadowOf(up.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
		shadowOf(up).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		return (TextView) ((ViewGroup) up.findViewById(R.id.files)).getChildAt(0).findViewById(R.id.file_status);
	}

	@Test
	public void aDocumentIsUploadedToTheUsersOpenClaimAndRefusedForAnother() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		ClaimUpLoadActivity entry = Robolectric.buildActivity(ClaimUpLoadActivity.class).setup().get();
		entry.findViewById(R.id.upload_ok).performClick();
		assertEquals("请输入理赔案件号", TestSupport.lastTip());
		TextView status = upload(entry, "C0002");
		TestSupport.await(() -> "上传完毕".equals(status.getText().toString()));
		// zhangming's claim is not lihua's.
		TextView refused = upload(entry, "C0001");
		TestSupport.await(() -> "上传失败".equals(refused.getText().toString()));
	}

	@Test
	public void thePassbookUploadOpensOnItsScreen() {
		ClaimUploadBookActivity a = Robolectric.buildActivity(ClaimUploadBookActivity.class).setup().get();
		assertFalse(a.isFinishing());
		assertEquals(a.getLayoutInflater().inflate(R.layout.ebz_caimuploadbook_list, null).getClass(),
				((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getClass());
	}
}
