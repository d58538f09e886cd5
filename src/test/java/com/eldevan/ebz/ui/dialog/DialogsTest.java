/*
 * Exercises the app's dialog classes and DialogHelper factories under Robolectric, each on a bare
 * activity. A test shows a dialog, reads its views by resource id and clicks or touches them.
 * Listener calls are recorded as names in a list, so one string comparison checks both which
 * listeners ran and in what order. The last tests drive an ID-number watcher that fills birthday
 * and sex, a picker fed from PolicyCache, and a progress dialog whose text follows static fields
 * of a policy-change activity.
 */
package com.eldevan.ebz.ui.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's confirm and message dialogs: what they show and which listener each button reaches. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * JUnit builds a new test instance per test method, so each test gets its own activity for its
	 * dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Returns a listener that appends the given name to the shared list, so a list such as
	 * [confirm, cancel] shows both the calls and their order.
	 */
	private View.OnClickListener recorder(final List<String> clicks, final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}

	@Test
	public void confirmDialogShowsItsTextsAndEachButtonClosesItAndReachesItsOwnListener() {
		List<String> clicks = new ArrayList<String>();
		ConfirmDialog dialog = new ConfirmDialog(activity, "是", "否");
		dialog.setMessage("是否将手势密码解绑？");
		dialog.setOnConfirmListener(recorder(clicks, "confirm"));
		dialog.setOnCancelListener(recorder(clicks, "cancel"));
		dialog.show();

		assertEquals("是否将手势密码解绑？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		Button ok = (Button) dialog.findViewById(R.id.btnOk);
		assertEquals("是", ok.getText().toString());
		assertEquals("否", ((Button) dialog.findViewById(R.id.btnCancel)).getText().toString());
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[confirm]", clicks.toString());

		// Showing the same dialog again proves it can be reused after closing on confirm, and that
		// cancel reaches only its own listener.
		dialog.show();
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[confirm, cancel]", clicks.toString());
	}

	@Test
	public void messageDialogKeepsTheLayoutLabelAndCannotBeCancelled() {
		List<String> clicks = new ArrayList<String>();
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessage("用户名找回成功");
		dialog.setOkListener(recorder(clicks, "ok"));
		dialog.show();
		assertEquals("用户名找回成功", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());

		// The back press is ignored: the dialog stays up until its OK button is clicked.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[ok]", clicks.toString());
	}

	@Test
	public void optionsDialogHandsThePickedLabelOrCodeOnAndFreesItsAnchor() throws Exception {
		final List<String> picked = new ArrayList<String>();
		View anchor = new View(activity);
		// The anchor starts unclickable so that the check after the pick shows the dialog made it
		// clickable.
		anchor.setClickable(false);
		OptionsDialog dialog = new OptionsDialog(activity, anchor, "证件类型", java.util.Arrays.asList("身份证", "护照"),
				new OptionsDialog.StringSelectListener() {
					@Override
					public void onSelected(String string) {
						picked.add(string);
					}
				});
		dialog.show();
		assertEquals("证件类型", ((TextView) dialog.findViewById(R.id.textDialogTitle)).getText().toString());
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.list);
		// Position 1 is the second label, so the StringSelectListener receives it; the list is
		// checked at the end together with the pair pick.
		list.performItemClick(null, 1, 0);
		assertFalse(dialog.isShowing());
		assertTrue(anchor.isClickable());

		// A null anchor is accepted here; with a JSON array the listener gets each object's name
		// and code, recorded as name=code.
		OptionsDialog pairs = new OptionsDialog(activity, null, "银行", new org.json.JSONArray("[{\"name\":\"工商银行\",\"code\":\"102\"}]"),
				new OptionsDialog.PairSelectListener() {
					@Override
					public void onSelect(String text, String value) {
						picked.add(text + "=" + value);
					}
				});
		pairs.show();
		((android.widget.ListView) pairs.findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertEquals("[护照, 工商银行=102]", picked.toString());
	}

	/**
	 * Runs with a phone-sized screen qualifier. The image dialog closes on either of its views, so
	 * it is shown a second time to reach close.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void alertAndImageDialogsShowTheirTextAndReachTheirListeners() {
		List<String> clicks = new ArrayList<String>();
		com.eldevan.ebz.common.util.DialogHelper.showAlertDialog(activity, "版本描述:\n修复问题", recorder(clicks, "ok"));
		// The helper's dialog is reached through ShadowDialog.getLatestDialog.
		android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("版本描述:\n修复问题", ((TextView) alert.findViewById(R.id.et_update_msg)).getText().toString());
		// Back press leaves the alert open; only its OK button closes it.
		alert.onBackPressed();
		assertTrue(alert.isShowing());
		alert.findViewById(R.id.btn_update_ok).performClick();
		assertFalse(alert.isShowing());

		com.eldevan.ebz.common.util.DialogHelper.showTwoButtonDialog(activity, recorder(clicks, "save"), recorder(clicks, "close"));
		android.app.Dialog image = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		TestSupport.touch(image.findViewById(R.id.iv_eshop_save));
		assertFalse(image.isShowing());
		com.eldevan.ebz.common.util.DialogHelper.showTwoButtonDialog(activity, recorder(clicks, "save"), recorder(clicks, "close"));
		image = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		TestSupport.touch(image.findViewById(R.id.iv_eshop_close));
		assertFalse(image.isShowing());
		// The alert's OK listener is recorded too, so the expected order is ok, then save, then
		// close.
		assertEquals("[ok, save, close]", clicks.toString());
	}

	@Test
	public void anIdCardNumberFillsBirthdayAndSex() {
		android.widget.EditText idNo = new android.widget.EditText(activity);
		TextView type = new TextView(activity);
		TextView birth = new TextView(activity);
		android.widget.RadioButton male = new android.widget.RadioButton(activity);
		android.widget.RadioButton female = new android.widget.RadioButton(activity);
		type.setText("身份证");
		// The watcher is attached before any number is typed, so each setText below triggers it.
		idNo.addTextChangedListener(new AutoFillIdWatcher(idNo, type, birth, male, female));
		// In this 18-digit number, the eight digits after the six-digit area code give 19850312 as
		// the birthday, and the second-to-last digit, 2, is even, so female is expected.
		idNo.setText("110101198503120021");
		assertEquals("1985-03-12", birth.getText().toString());
		assertTrue(female.isChecked());
		// The 15-digit form carries 850312 after the area code and ends in an odd 1, so the same
		// birthday and male are expected.
		idNo.setText("110101850312001");
		assertEquals("1985-03-12", birth.getText().toString());
		assertTrue(male.isChecked());
	}

	@Test
	public void optionNameDialogListsTheCachedInsuredAndHandsThePickedOneOn() {
		final List<Object> picked = new ArrayList<Object>();
		com.eldevan.ebz.policy.entity.InsuredPerson li = new com.eldevan.ebz.policy.entity.InsuredPerson(
				"1990-01-01", "C2", "F", "110101199001010020", "0", "2", "13800000002", "李华");
		// Two insured persons are cached in this order, and the list shows them in the same order,
		// so row 1 is the second one.
		com.eldevan.ebz.common.PolicyCache.cacheInsuredPersons(java.util.Arrays.asList(
				new com.eldevan.ebz.policy.entity.InsuredPerson("1980-01-01", "C1", "M", "110101198001011234", "0", "1", "13800000001", "张明"), li));
		OptionNameDialog dialog = new OptionNameDialog(activity, new OptionNameDialog.SelectListener() {
			@Override
			public void onSelect(Object person) {
				picked.add(person);
			}
		}, 2);
		dialog.show();
		assertEquals("出险人姓名", ((TextView) dialog.findViewById(R.id.text_opsnname)).getText().toString());
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.opsnname_listview);
		// The row is built straight from the adapter and clicked; assertSame then shows the
		// listener receives the cached object itself.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李华", ((TextView) row.findViewById(R.id.opsnname_text)).getText().toString());
		row.performClick();
		assertEquals(1, picked.size());
		assertSame(li, picked.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theProgressDialogCountsTheBatchOfPolicyChanges() {
		List<com.eldevan.ebz.policy.entity.PolicyBranchPair> pending = new ArrayList<com.eldevan.ebz.policy.entity.PolicyBranchPair>();
		pending.add(new com.eldevan.ebz.policy.entity.PolicyBranchPair("P2019000001", "110000"));
		pending.add(new com.eldevan.ebz.policy.entity.PolicyBranchPair("P2021000002", "110000"));
		// The progress text follows these static fields: the pending list and the total count. The
		// shown step is the total minus the pending count, so 3 − 2 = 1 and later 3 − 1 = 2.
		com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 = pending;
		com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll = 3;
		LoadingDialog2 dialog = com.eldevan.ebz.common.util.DialogHelper.createProgressDialog(activity, null);
		dialog.show();
		TextView text = (TextView) dialog.findViewById(R.id.textView1);
		assertEquals("保单信息修改中...(1/3)", text.getText().toString());
		pending.remove(0);
		// The static handler refreshes the text; idling the main looper delivers the message
		// before the assert.
		LoadingDialog2.handler.sendEmptyMessage(0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("保单信息修改中...(2/3)", text.getText().toString());
		// Once the list is empty, the text falls back to the plain loading message.
		pending.clear();
		LoadingDialog2.handler.sendEmptyMessage(0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("正在努力为您加载， 请稍候...", text.getText().toString());
	}
}
