/*
 * Drives the second step of activating a card: it gathers the policy holder's details in place,
 * and collects insured people, the beneficiary and the effective date into the shared
 * ApplicationData taken from PolicyCache. Insured and beneficiary details come from child screens,
 * all started with request code 1. Their answers return through onActivityResult, which uses the
 * result code to append, edit, delete or replace entries in applicationData.proposal and to redraw
 * the matching rows. Each section header toggles its body and rotates an arrow. The next button
 * validates and saves the holder, then validates the rest, and only then starts SubmitTask, whose
 * outcome arrives in handleSubmitResult.
 */
package com.eldevan.ebz.ui.gevey;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.card.model.ApplicationData.Applicant;
import com.eldevan.ebz.card.model.ApplicationData.Insured;
import com.eldevan.ebz.card.model.ApplicationData.Recipient;
import com.eldevan.ebz.card.task.SubmitTask;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.DatePickerDialog.OnDateSelectedListener;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

/**
 * The activity is its own click listener for the section headers, the add row, the beneficiary
 * row, the date row and the next button, and onClick dispatches on the view id.
 */
public class CardStepTwoActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Shared form state fetched in onCreate; every method here reads and writes its detail and
	 * proposal in place, and a null value closes the screen before any view is set up.
	 */
	private ApplicationData applicationData;

	/**
	 * Headers whose clicks expand or collapse the holder, insured, beneficiary and effective-date
	 * sections.
	 */
	private RelativeLayout insuredLayout, insurerLayout, favoreeLayout,
			effDateLayout;// 投保人,被保人,受益人,生效日期这四个布局

	private TextView idTypeText;

	private EditText idNoEdit;

	private TextView birthdayText;

	private RadioButton maleRadio;

	private RadioButton femaleRadio;

	private TextView beneficiaryText;

	private TextView mobileText;

	/**
	 * insuredListLayout holds one row per insured, in list order, so a row's child index equals
	 * its index in proposal.insuredList; the edit branch of onActivityResult depends on that
	 * match.
	 */
	private LinearLayout beneficiaryLayout, addInsuredLayout,
			insuredListLayout, holderLayout, effDateOptionLayout;

	/**
	 * Each arrow turns 90 degrees when its section opens and back to 0 when it closes.
	 */
	private ImageView insuredArrow, insurerArrow, favoreeArrow, effDateArrow;// 向下箭头

	private TextView effDateText;

	private Button nextButton;// 下一步按钮

	/**
	 * Each flag records whether its section is open, and it chooses which arrow animation the next
	 * header click plays.
	 */
	private boolean insuredExpanded = false, insurerExpanded = false,
			favoreeExpanded = false, effDateExpanded = false;// 箭头展开状态

	private EditText holderNameEdit;// 投保人姓名

	private TextView insuredNameText;// 被保人名称

	private boolean layoutReady = false;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		effDateText = (TextView) findViewById(R.id.steptwo_list_textview_eff_date);
		insuredLayout = (RelativeLayout) findViewById(R.id.steptwo_list_lin_insured);
		insurerLayout = (RelativeLayout) findViewById(R.id.steptwo_list_lin_insurer);
		favoreeLayout = (RelativeLayout) findViewById(R.id.steptwo_list_lin_favoree);
		effDateLayout = (RelativeLayout) findViewById(R.id.steptwo_list_lin_eff_date);
		effDateOptionLayout = (LinearLayout) findViewById(R.id.shengxiaoshijian_layout);
		beneficiaryLayout = (LinearLayout) findViewById(R.id.steptwo_list_lin_shouyiren);
		addInsuredLayout = (LinearLayout) findViewById(R.id.steptwo_list_lin_add);
		nextButton = (Button) findViewById(R.id.steptwo_list_but_next);
		insuredArrow = (ImageView) findViewById(R.id.steptwo_list_imageview_jiantou1);
		insurerArrow = (ImageView) findViewById(R.id.steptwo_list_imageview_jiantou2);
		favoreeArrow = (ImageView) findViewById(R.id.steptwo_list_imageview_jiantou3);
		effDateArrow = (ImageView) findViewById(R.id.steptwo_list_imageview_jiantou4);
		insuredListLayout = (LinearLayout) findViewById(R.id.steptwo_list_linearlayout);
		holderLayout = (LinearLayout) findViewById(R.id.steptwo_list_lin_holder);
		beneficiaryText = (TextView) findViewById(R.id.steptwo_list_lin_textview_beneficiary);
		holderNameEdit = (EditText) findViewById(R.id.steptwo_list_lin_textview_holder);

		// 证件类型
		findViewById(R.id.RelativeLayout1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new OptionsDialog(CardStepTwoActivity.this, v, "请选择证件类型",
								R.array.jt_id_type,
								new StringSelectListener() {

									@Override
									public void onSelected(String value) {
										idTypeText.setText(value);
										new AutoFillIdWatcher(idNoEdit,
												idTypeText, birthdayText,
												maleRadio, femaleRadio);
									}
								}).show();
					}
				});
		// The click listener above reads idTypeText only when it is clicked, by which time this
		// assignment has already run.
		idTypeText = (TextView) findViewById(R.id.txtIdType);

		// 手机号
		mobileText = (TextView) findViewById(R.id.txtMobile);

		// 证件号
		idNoEdit = (EditText) findViewById(R.id.txtIdNo);

		// 性别
		maleRadio = (RadioButton) findViewById(R.id.radioGender_male);
		femaleRadio = (RadioButton) findViewById(R.id.radioGender_female);

		// 出生日期
		birthdayText = (TextView) findViewById(R.id.txtBirthday);
		findViewById(R.id.RelativeLayout2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker opens on the current birthday text, or on null when the field
						// holds no date yet.
						String birthday = birthdayText.getText().equals("") ? null
								: birthdayText.getText().toString();
						new DatePickerDialog(CardStepTwoActivity.this, v,
								new OnDateSelectedListener() {

									@Override
									public void selected(String date) {
										birthdayText.setText(date);
									}
								}, birthday).show();
					}
				});

		// All of these clicks go to this activity's onClick.
		insuredLayout.setOnClickListener(this);
		insurerLayout.setOnClickListener(this);
		favoreeLayout.setOnClickListener(this);
		effDateLayout.setOnClickListener(this);
		beneficiaryLayout.setOnClickListener(this);
		addInsuredLayout.setOnClickListener(this);
		effDateOptionLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// 固定生效日期时不可选择，否则默认填入可选范围的起始日期
		if (applicationData.detail.effectiveType.equals("1")) {
			effDateText.setVisibility(View.VISIBLE);
			effDateText.setText(applicationData.detail.effectiveDate);
			effDateLayout.setClickable(false);
			effDateArrow.setVisibility(View.INVISIBLE);
			applicationData.proposal.effectiveDate = applicationData.detail.effectiveDate;
		} else {
			try {
				// For a selectable date, the range is a string "start,end", and its first part is
				// shown and stored as the default; if the range cannot be split, only a log entry
				// is written and the date stays empty.
				effDateText.setText(applicationData.detail.effectiveDateRange.split(",")[0]);
				applicationData.proposal.effectiveDate = applicationData.detail.effectiveDateRange.split(",")[0];
			} catch (Exception e) {
				Log.e("激活卡", "填充开始日期异常", e);
			}

		}
	
		// Copies the beneficiary mode into the proposal. "0" requires a named recipient, and "1"
		// and "2" stand for fixed beneficiaries, as the labels in onClick show.
		applicationData.proposal.beneficiaryType=applicationData.detail.isBen;
	}

	/*
	 * 添加一个被保人到列表
	 */
	private void addInsuredItem(final int index) {
		// Builds one row for the insured at index, showing the name taken from the list at that
		// position.
		LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.ebz_active_card_insured_item, null);// 每一个item
		((TextView) itemLayout.findViewById(R.id.steptwo_list_item_textview_name))
				.setText(applicationData.proposal.insuredList.get(index).name);
		itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The holder's fields are stored before the child screen opens. The row passes its
				// index so that the child can answer with result code 4 (edit) or 5 (delete) for
				// this insured.
				saveApplicant();
				Intent intent = new Intent(CardStepTwoActivity.this,
						AddInsuredActivity.class);
				intent.putExtra("index", index);
				startActivityForResult(intent, 1);
			}
		});
		// Rows are appended, so calling this for indexes 0, 1, 2 in turn keeps child order equal
		// to list order.
		insuredListLayout.addView(itemLayout);// 加入列表
		insuredListLayout.requestLayout();// 刷新
	}

	/**
	 * 校验
	 */
	private boolean validateInsured() {
		// Checks run in a fixed order: holder present, at least one insured, recipient when isBen
		// is "0", then the date, then the count of "本人" relations. The first failure shows a
		// message and returns false.
		boolean result = false;
		if (applicationData.proposal.applicant == null) {
			Toaster.showTip(this, "请填写投保人信息", TipType.WRONG);
		} else if (applicationData.proposal.insuredList == null
				|| applicationData.proposal.insuredList.isEmpty()) {
			Toaster.showTip(this, "请填写被保人信息", TipType.WRONG);
		} else if (applicationData.proposal.recipient == null
				&& applicationData.detail.isBen.equals("0")) {
			Toaster.showTip(this, "请填写受益人信息", TipType.WRONG);
		} else {

			// Only a selectable date (effectiveType "0") is range-checked. effectiveDateRange must
			// then contain a start and an end separated by a comma.
			if (applicationData.detail.effectiveType.equals("0")) {
				if (TextUtils.isEmpty(effDateText.getText().toString())) {
					Toaster.showTip(this, "请选择生效日期", TipType.WRONG);
					return result;
				} else {
					String start_date = applicationData.detail.effectiveDateRange.split(",")[0];
					String end_date = applicationData.detail.effectiveDateRange.split(",")[1];
					if (!DateUtil.isInRange(effDateText.getText().toString(),
							start_date, end_date)) {
						// An out-of-range date shows a dialog naming both bounds; its button adds
						// no action of its own.
						DialogHelper.showSingleButtonDialog(this, "请选择"
								+ start_date + "至" + end_date + "之间的日期",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								});
						return result;
					}
				}

			}

			List<Insured> insuredList = applicationData.proposal.insuredList;
			if (insuredList != null && insuredList.size() > 0) {
				// Counts insured entries whose relation is "本人". For example, relations "本人",
				// another value, "本人" give selfNum 2, which is rejected; a single one passes.
				int selfNum = 0;
				for (int i = 0; i < insuredList.size(); i++) {
					if ("本人".equals(insuredList.get(i).relation)) {
						selfNum++;
					}
				}
				if (selfNum > 1) {
					Toaster.showTip(this, "被保险人只能有一个本人", TipType.WRONG);
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * 保存投保人到应用
	 */
	private void saveApplicant() {
		// A fresh Applicant is built from the on-screen fields every time, so any values set
		// earlier through result code 1 are replaced by what the form shows now.
		applicationData.proposal.applicant = new Applicant();
		applicationData.proposal.applicant.name = holderNameEdit.getText().toString();
		// The displayed id-type label is mapped back to its code in the JTIDTYPE table.
		applicationData.proposal.applicant.idType = CodeTable.findCode(CodeType.JTIDTYPE,
				idTypeText.getText().toString());
		applicationData.proposal.applicant.idNo = idNoEdit.getText().toString();
		// Gender is "1" when male is checked and "2" otherwise, so a form with neither radio
		// checked is saved as "2".
		applicationData.proposal.applicant.gender = maleRadio.isChecked() ? "1" : "2";
		applicationData.proposal.applicant.birthday = birthdayText.getText().toString();
		applicationData.proposal.applicant.mobile = mobileText.getText().toString();
	}

	/**
	 * 校验投保人数据
	 */
	private boolean validateApplicant() {
		// Checks required fields in order, and checks the id number's format only when the type
		// label is "身份证". It then checks the holder's age against the product limits, then the
		// mobile number, and finally leaves the outcome to PhoneValidator.checkIdInfo.
		boolean result = false;
		if (holderNameEdit.getText().toString().length() == 0) {
			Toaster.showTip(this, "请填写投保人姓名", TipType.WRONG);
			holderNameEdit.requestFocus();
		} else if (idTypeText.getText().toString().length() == 0) {
			Toaster.showTip(this, "请选择投保人证件类型", TipType.WRONG);

		} else if (idNoEdit.getText().toString().length() == 0) {
			Toaster.showTip(this, "请填写投保人证件号码", TipType.WRONG);
			idNoEdit.requestFocus();
		} else if ("身份证".equals(idTypeText.getText().toString())
				&& !IdCardValidator.isValid(idNoEdit.getText().toString())) {
			Toaster.showTip(this, "投保人身份证号码格式错误", TipType.WRONG);
		} else if (birthdayText.getText().length() == 0) {
			Toaster.showTip(this, "请选择投保人出生日期", TipType.WRONG);

		} else {
			// 校验档次的年龄范围
			String maxAgeNumString = applicationData.detail.maxHolderAge.get("ageNum");// 最大年龄
			String maxType = applicationData.detail.maxHolderAge.get("type");// 最大年龄单位
			String minAgeNumString = applicationData.detail.minHolderAge.get("ageNum");// 最小年龄
			String minType = applicationData.detail.minHolderAge.get("type");// 最小年龄单位
			int yearsInt = DateUtil.yearsSince(birthdayText.getText()
					.toString());// 根据出生日期算出的投保人年龄
			int monthsInt = DateUtil.monthsSince(birthdayText.getText()
					.toString());// 根据出生日期算出的投保人月龄
			int daysInt = DateUtil.daysSince(birthdayText.getText().toString());// 根据出生日期算出的投保人日龄
			// 最大年龄校验
			if (maxType.equals("Y")) {
				if (!TextUtils.isEmpty(maxAgeNumString)) {
					if (yearsInt > Integer.parseInt(maxAgeNumString)) {
						Toaster.showTip(this, "投保人年龄不能大于" + maxAgeNumString
								+ "岁", TipType.WRONG);
						return result;
					}
				}
			} else if (maxType.equals("M")) {
				if (!TextUtils.isEmpty(maxAgeNumString)) {
					if (monthsInt > Integer.parseInt(maxAgeNumString)) {
						Toaster.showTip(this, "投保人年龄不能大于" + maxAgeNumString
								+ "月", TipType.WRONG);
						return result;
					}
				}
			} else if (maxType.equals("D")) {
				if (!TextUtils.isEmpty(maxAgeNumString)) {
					if (daysInt > Integer.parseInt(maxAgeNumString)) {
						Toaster.showTip(this, "投保人年龄不能大于" + maxAgeNumString
								+ "天", TipType.WRONG);
						return result;
					}
				}
			}
			// 最小年龄校验
			if (minType.equals("Y")) {
				if (!TextUtils.isEmpty(minAgeNumString)) {
					if (yearsInt < Integer.parseInt(minAgeNumString)) {
						Toaster.showTip(this, "投保人年龄不能小于" + minAgeNumString
								+ "岁", TipType.WRONG);
						return result;
					}
				}
			} else if (minType.equals("M")) {
				if (!TextUtils.isEmpty(minAgeNumString)) {
					if (monthsInt < Integer.parseInt(minAgeNumString)) {
						Toaster.showTip(this, "投保人年龄不能小于" + minAgeNumString
								+ "月", TipType.WRONG);
						return result;
					}
				}
			} else if (minType.equals("D")) {
				if (!TextUtils.isEmpty(minAgeNumString)) {
					if (daysInt < Integer.parseInt(minAgeNumString)) {
						Toaster.showTip(this, "投保人年龄不能小于" + minAgeNumString
								+ "天", TipType.WRONG);
						return result;
					}
				}
			}

			// Once the mobile number passes, the method's result is whatever checkIdInfo returns
			// for the id number, type, birthday and male radio.
			if (!PhoneValidator.isMobileValid(mobileText.getText().toString())) {
				Toaster.showTip(this, "请填写正确的手机号码", TipType.WRONG);
				mobileText.requestFocus();
			} else {
				result = PhoneValidator.checkIdInfo(this, idNoEdit.getText().toString(),
						idTypeText.getText().toString(), birthdayText.getText()
								.toString(), maleRadio);

			}
		}
		return result;
	}

	/**
	 * 校验数据并保存数据
	 */
	private boolean validateAndSave() {
		// The holder must pass validation before saveApplicant, so validateInsured sees a non-null
		// applicant. The saved holder stays in the proposal even when the insured checks then
		// fail.
		boolean result = false;
		if (validateApplicant()) {
			saveApplicant();
			if (validateInsured()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 移除被保人
	 */
	public void removeInsured(int index) {
		// Removing an entry shifts every later index down by one. Each row holds the index it was
		// built with, so all rows are rebuilt to keep those indexes correct.
		applicationData.proposal.insuredList.remove(index);// 数据中移除
		insuredListLayout.removeAllViews();// 移除全部view,才能刷新列表
		insuredListLayout.requestLayout();
		for (int i = 0; i < applicationData.proposal.insuredList.size(); i++) {
			addInsuredItem(i);// 重新加入view
		}
		insuredListLayout.requestLayout();
		// The add row is made visible again after any removal.
		addInsuredLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 提交结果的回调
	 */
	public void handleSubmitResult(ResponseResult result) {
		// On success it opens step three, plays a slide transition when the SDK level string
		// parses to 5 or more, and finishes this screen so that back does not return here.
		if (result.isSuccess()) {// 提交成功
			startActivity(new Intent(this, CardStepThreeActivity.class));
			if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			finish();
		} else {
			// The blacklist code gets a titled dialog with the server message; its button adds no
			// action of its own. Every other failure shows the message as a tip.
			if ("ERR-NO-LOGIN-BLACKLIST".equals(result.getCode())) {// 黑名单错误
				DialogHelper.showTitledDialog(this, result.getMessage(),
						new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}, "确定");
			} else {
				Toaster.showTip(this, result.getMessage(), TipType.WRONG);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen here is started with request code 1, and the result code selects the
		// action: 1 replaces the holder, 2 appends an insured, 3 sets the recipient, 4 edits an
		// insured and 5 deletes one. A cancelled child returns RESULT_CANCELED (0), which matches
		// no branch, so nothing changes.
		switch (requestCode) {
		case 1:
			// The holder is rebuilt from the extras, but only the name is written back to the
			// form; a later saveApplicant rebuilds the holder from the form fields.
			if (resultCode == 1) {// 重置投保人信息并显示姓名
				applicationData.proposal.applicant = new Applicant();
				String name = data.getStringExtra("name");
				applicationData.proposal.applicant.name = name;
				applicationData.proposal.applicant.idType = data.getStringExtra("idType");
				applicationData.proposal.applicant.idNo = data.getStringExtra("idNo");
				applicationData.proposal.applicant.gender = data.getStringExtra("gender");
				applicationData.proposal.applicant.birthday = data.getStringExtra("birthday");
				applicationData.proposal.applicant.mobile = data.getStringExtra("mobile");
				holderNameEdit.setText(name);
			} else if (resultCode == 2) {// 添加被保人信息

				String relTohldr = data.getStringExtra("textViewShitoubaorende");
				String strName = data.getStringExtra("editTextName");
				String strType = data.getStringExtra("textViewStyle");
				String strCardid = data.getStringExtra("editTextCodenumber");
				String gender = data.getStringExtra("sex");
				String Birthday = data.getStringExtra("Birthday");
				String phone = data.getStringExtra("phone");

				// 用于放得到的参数
				Insured insured = new Insured();

				insured.name = strName;
				insured.idNo = strCardid;
				insured.idType = strType;
				insured.gender = gender;
				insured.birthday = Birthday;
				insured.mobile = phone;
				insured.relation = relTohldr;

				// insuredList must already exist, since the new entry is added to it directly.
				applicationData.proposal.insuredList.add(insured);

				// 赋值给控件
				insuredListLayout.setVisibility(View.VISIBLE);
				insuredListLayout.removeAllViews();

				for (int i = 0; i < applicationData.proposal.insuredList.size(); i++) {
					addInsuredItem(i);
				}
				// The add row stays visible only while the row count is below maxInsuredCount. For
				// example, with "3" the third insured gives 3 rows, which is not below 3, so the
				// add row is hidden.
				if (insuredListLayout.getChildCount() < Integer
						.parseInt(applicationData.detail.maxInsuredCount)) {// 未达到被保人数量上限时显示添加按钮

					addInsuredLayout.setVisibility(View.VISIBLE);
				} else {
					addInsuredLayout.setVisibility(View.GONE);
				}
			} else if (resultCode == 3) {// 添加受益人

				applicationData.proposal.recipient = new Recipient();
				String relTohldr = data.getStringExtra("textViewShibeibaorende");
				String strName = data.getStringExtra("editTextName");
				String strType = data.getStringExtra("textViewStyle");
				String strCardid = data.getStringExtra("editTextCodenumber");
				String sex = data.getStringExtra("sex");
				String Birthday = data.getStringExtra("Birthday");
				String phone =  data.getStringExtra("phone");

				applicationData.proposal.recipient.relation = relTohldr;
				applicationData.proposal.recipient.name = strName;
				applicationData.proposal.recipient.idType = strType;
				applicationData.proposal.recipient.idNo = strCardid;
				applicationData.proposal.recipient.gender = sex;
				applicationData.proposal.recipient.birthday = Birthday;
				applicationData.proposal.recipient.mobile = phone;

				beneficiaryLayout.setVisibility(View.VISIBLE);
				beneficiaryText.setText(strName);

			} else if (resultCode == 4) {// 修改被保人信息
				String relTohldr = data.getStringExtra("textViewShitoubaorende");
				String strName = data.getStringExtra("editTextName");
				String strType = data.getStringExtra("textViewStyle");
				String strCardid = data.getStringExtra("editTextCodenumber");
				String sex = data.getStringExtra("sex");
				String Birthday = data.getStringExtra("Birthday");
				String phone = data.getStringExtra("phone");
				// The index comes from the row that opened the child, and the matching list entry
				// is updated field by field.
				int index = data.getIntExtra("index", -1);

				applicationData.proposal.insuredList.get(index).birthday = Birthday;
				applicationData.proposal.insuredList.get(index).gender = sex;
				applicationData.proposal.insuredList.get(index).idNo = strCardid;
				applicationData.proposal.insuredList.get(index).idType = strType;
				applicationData.proposal.insuredList.get(index).mobile = phone;
				applicationData.proposal.insuredList.get(index).name = strName;
				applicationData.proposal.insuredList.get(index).relation = relTohldr;

				// Only the name in the existing row at that index is changed, which relies on
				// child order matching list order.
				LinearLayout childSteptwo_list_item_textview_name = ((LinearLayout) insuredListLayout
						.getChildAt(index));
				TextView steptwo_list_item_textview_name = (TextView) childSteptwo_list_item_textview_name
						.findViewById(R.id.steptwo_list_item_textview_name);
				steptwo_list_item_textview_name
						.setText(applicationData.proposal.insuredList.get(index).name);
				insuredListLayout.setVisibility(View.VISIBLE);
				insuredListLayout.requestLayout();

			} else if (resultCode == 5) {// 删除
				// 删除数据并移除视图
				int index = data.getIntExtra("index", -1);
				// -1 is the default when the index extra is absent, and in that case nothing is
				// removed.
				if (index != -1) {
					removeInsured(index);
				}

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.steptwo_list_lin_insured:
			// Opening shows the holder's fields; closing hides them and resets the flag.
			if (!insuredExpanded) {
				insuredExpanded = true;
				showAnimation(insuredArrow);
				holderLayout.setVisibility(View.VISIBLE);
			} else {
				showAnimation2(insuredArrow);
				holderLayout.setVisibility(View.GONE);
				insuredExpanded = false;
			}
			break;
		case R.id.steptwo_list_lin_insurer:
			if (!insurerExpanded) {
				insurerExpanded = true;
				showAnimation(insurerArrow);
				// The add row follows the same max-count rule as in onActivityResult each time the
				// insured section opens.
				if (insuredListLayout.getChildCount() < Integer
						.parseInt(applicationData.detail.maxInsuredCount)) {// 未达到被保人数量上限时显示添加按钮
					addInsuredLayout.setVisibility(View.VISIBLE);
				} else {
					addInsuredLayout.setVisibility(View.GONE);
				}
				insuredListLayout.setVisibility(View.VISIBLE);
			} else {
				insurerExpanded = false;
				showAnimation2(insurerArrow);
				addInsuredLayout.setVisibility(View.GONE);
				insuredListLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.steptwo_list_lin_add:
			// An insured can be added only after the holder validates and is saved. Only the
			// ageNum parts of the insured age limits are passed on, without their units.
			if (validateApplicant()) {
				saveApplicant();
				intent = new Intent(this, AddInsuredActivity.class);
				intent.putExtra("maxInsuredAge",
						applicationData.detail.maxInsuredAge.get("ageNum"));
				intent.putExtra("minInsuredAge",
						applicationData.detail.minInsuredAge.get("ageNum"));
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.steptwo_list_lin_favoree:
			if (!favoreeExpanded) {
				favoreeExpanded = true;
				showAnimation(favoreeArrow);
				beneficiaryLayout.setVisibility(View.VISIBLE);
				// isBen decides the label: "0" shows the named recipient or a prompt to choose
				// one, "1" shows legal heirs and "2" shows the insured person.
				if (applicationData.detail.isBen.equals("0")) {// 指定受益人
					if (applicationData.proposal.recipient != null) {
						beneficiaryText.setText(applicationData.proposal.recipient.name);
					} else {
						beneficiaryText.setText("请指定受益人");
					}

				} else if (applicationData.detail.isBen.equals("1")) {
					beneficiaryText.setText("法定继承人");
				} else if (applicationData.detail.isBen.equals("2")) {
					beneficiaryText.setText("被保险人本人");
				}
			} else {
				favoreeExpanded = false;
				showAnimation2(favoreeArrow);
				beneficiaryLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.steptwo_list_lin_shouyiren:
			// The beneficiary screen opens only for isBen "0", prefilled with the current
			// recipient's details when one exists.
			if (applicationData.detail.isBen.equals("0")) {
				intent = new Intent(this, AddBeneActivity.class);

				if (applicationData.proposal.recipient != null) {
					intent.putExtra("birthday", applicationData.proposal.recipient.birthday);
					intent.putExtra("gender",
							applicationData.proposal.recipient.gender);
					intent.putExtra("idNo",
							applicationData.proposal.recipient.idNo);
					intent.putExtra("idType",
							applicationData.proposal.recipient.idType);
					intent.putExtra("mobile",
							applicationData.proposal.recipient.mobile);
					intent.putExtra("name",
							applicationData.proposal.recipient.name);
					intent.putExtra("relTohldr",
							applicationData.proposal.recipient.relation);

				}
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.steptwo_list_lin_eff_date:
			if (!effDateExpanded) {
				effDateExpanded = true;
				showAnimation(effDateArrow);
				effDateOptionLayout.setVisibility(View.VISIBLE);
			} else {
				effDateExpanded = false;
				showAnimation2(effDateArrow);
				effDateOptionLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.shengxiaoshijian_layout:
			// The picker opens on the current date text, or on null when it is empty. A chosen
			// date is shown and stored straight into the proposal.
			new DatePickerDialog(this, v, new OnDateSelectedListener() {

				@Override
				public void selected(String date) {
					effDateText.setVisibility(View.VISIBLE);
					effDateText.setText(date);
					applicationData.proposal.effectiveDate = date;
				}
			}, effDateText.getText().toString().equals("") ? null : effDateText
					.getText().toString()).show();
			break;
		case R.id.steptwo_list_but_next:
			// Submission starts only after the holder and all other sections pass validation.
			if (validateAndSave()) {
				new SubmitTask(this).execute();// 提交任务
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_active_card_step2);
		super.onCreate(savedInstanceState);
		// A missing ApplicationData ends the screen before initViews, which reads
		// applicationData.detail.
		applicationData = PolicyCache.getApplicationData();
		if (applicationData == null) {// 获取应用出错，关闭页面
			finish();
			return;
		}
		initViews();
		// The watcher is attached to the id number field together with the id-type, birthday and
		// gender views.
		idNoEdit.addTextChangedListener(new AutoFillIdWatcher(idNoEdit,
				idTypeText, birthdayText, maleRadio, femaleRadio));
		nextButton.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!layoutReady) {
							layoutReady = true;
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		insuredExpanded = false;// 箭头展开状态
		insurerExpanded = false;
		favoreeExpanded = false;
		effDateExpanded = false;
	}

	/**
	 * Rotates the view from 0 to 90 degrees about its centre over 100 ms; setFillAfter keeps the
	 * final angle, so the arrow stays turned after the animation ends.
	 */
	public void showAnimation(View v) {
		float pX = v.getWidth() / 2.0f;
		float pY = v.getHeight() / 2.0f;
		RotateAnimation rotateAnim = new RotateAnimation(0, 90, pX, pY);
		rotateAnim.setDuration(100);
		rotateAnim.setFillAfter(true);
		v.startAnimation(rotateAnim);
	}

	/**
	 * Reverses showAnimation, turning the view from 90 degrees back to 0 and holding that angle.
	 */
	public void showAnimation2(View v) {
		float pX = v.getWidth() / 2.0f;
		float pY = v.getHeight() / 2.0f;
		RotateAnimation rotateAnim = new RotateAnimation(90, 0, pX, pY);
		rotateAnim.setDuration(100);
		rotateAnim.setFillAfter(true);
		v.startAnimation(rotateAnim);
	}

}
