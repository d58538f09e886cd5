/*
 * Collects the injured person's name, ID type and number, birthday and gender for a claim report,
 * and saves them as a new AccidentPersonInfo in PolicyCache's ClaimInfoHolder on confirm. onCreate
 * restores the saved values into string fields and then into the views through initViews. When the
 * cached reporter's accident relation is "本人", it overwrites those views with the reporter's own
 * data. A radio-group listener keeps the gender string in step, and AutoFillIdWatcher is attached
 * to the ID number and also run when an ID type is picked.
 */
package com.eldevan.ebz.ui.claim;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

public class ClaimAccidentPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nameView;
	private TextView idTypeView;
	private EditText idNoView;
	private TextView birthdayView;
	private RadioGroup genderGroup;
	private RadioButton maleButton;
	private RadioButton femaleButton;

	private String name;
	private String gender;
	private String idType;
	private String idNo;
	private String birthday;

	/**
	 * Read when the activity object is built; it is null when no holder or no person info exists
	 * yet.
	 */
	private ClaimInfoHolder.AccidentPersonInfo personInfo = (PolicyCache.getClaimInfoHolder() == null ? null
			: PolicyCache.getClaimInfoHolder().getAccidentPersonInfo());

	private void initViews() {
		nameView = (EditText) findViewById(R.id.txtName);
		idTypeView = (TextView) findViewById(R.id.txtIdType);
		idNoView = (EditText) findViewById(R.id.txtIdNo);
		birthdayView = (TextView) findViewById(R.id.txtBirthday);
		genderGroup = (RadioGroup) findViewById(R.id.radioGender);
		maleButton = (RadioButton) findViewById(R.id.radioGender_male);
		femaleButton = (RadioButton) findViewById(R.id.radioGender_female);

		findViewById(R.id.relativeLayout_btnIdType).setOnClickListener(this);
		findViewById(R.id.relativeLayout_btnBirthday).setOnClickListener(this);
		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);

		// An empty saved gender checks the male button and sets gender to its label, so a save
		// without touching the radios still has a value; otherwise the button whose label equals
		// the saved text is checked.
		if (!"".equals(gender)) {
			maleButton.setChecked(gender.equals(maleButton.getText()
					.toString()));
			femaleButton.setChecked(gender.equals(femaleButton.getText()
					.toString()));
		} else {
			maleButton.setChecked(true);
			gender = maleButton.getText().toString();
		}
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the label text of the checked button, so the saved gender is whatever
				// text the layout gives those buttons.
				int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == R.id.radioGender_male) {
					gender = maleButton.getText().toString();
				}
				if (radioButtonId == R.id.radioGender_female) {
					gender = femaleButton.getText().toString();
				}
			}
		});

		nameView.setText(name);
		idTypeView.setText(idType);
		idNoView.setText(idNo);
		birthdayView.setText(birthday);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_btnIdType:
			v.setClickable(false);
			new OptionsDialog(this, v, "请选择证件类型", R.array.id_type,
					new OptionsDialog.StringSelectListener() {
						@Override
						public void onSelected(String item) {
							idTypeView.setText(item);
							// Runs the watcher's fill at once on the current fields after a type
							// is chosen, rather than waiting for the next edit of the ID number.
							new AutoFillIdWatcher(idNoView, idTypeView,
									birthdayView, maleButton, femaleButton)
									.fillFromId();
						}
					}).show();
			break;
		case R.id.relativeLayout_btnBirthday:
			new DatePickerDialog(this, v, new DatePickerDialog.OnDateSelectedListener() {
				@Override
				public void selected(String selectedDate) {
					birthdayView.setText(selectedDate);
				}
			}, TextUtils.isEmpty(birthdayView.getText().toString()) ? ""
					: birthdayView.getText().toString()).show();
			break;
		case R.id.btnOK:
			if (validateInput()) {
				personInfo = new ClaimInfoHolder.AccidentPersonInfo();
				personInfo.setName(nameView.getText().toString());
				personInfo.setIdType(idTypeView.getText().toString());
				personInfo.setIdNo(idNoView.getText().toString());
				personInfo.setGender(gender);
				personInfo.setBirthday(birthdayView.getText().toString());

				ClaimInfoHolder cihTmp = PolicyCache.getClaimInfoHolder();
				if (cihTmp == null) {
					cihTmp = new ClaimInfoHolder();
					cihTmp.setAccidentPersonInfo(personInfo);
					PolicyCache.setClaimInfoHolder(cihTmp);
				} else {
					cihTmp.setAccidentPersonInfo(personInfo);
					PolicyCache.setClaimInfoHolder(cihTmp);
				}

				finish();
			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failing rule and shows its tip; only the final
	 * PhoneValidator.checkIdMatch call can return true. The name must be 2 to 21 characters, so a
	 * one-character name fails, and IdCardValidator checks the number only when the type is "身份证".
	 */
	private boolean validateInput() {
		if (PhoneValidator.isEmpty(nameView)) {
			Toaster.showTip(this, "请填写出险人姓名", TipType.WRONG);
			nameView.requestFocus();
		} else if (nameView.length() < 2 || nameView.length() > 21) {
			Toaster.showTip(this, "姓名长度为2为或以上", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(idTypeView)) {
			Toaster.showTip(this, "请选择出险人证件类型", TipType.WRONG);
			idTypeView.requestFocus();
		} else if (PhoneValidator.isEmpty(idNoView)) {
			Toaster.showTip(this, "请填写出险人证件号", TipType.WRONG);
			idNoView.requestFocus();
		} else if ("身份证".equals(idTypeView.getText().toString())
				&& !IdCardValidator.isValid(idNoView.getText().toString())) {
			Toaster.showTip(this, "出险人身份证号码不正确", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(birthdayView)) {
			Toaster.showTip(this, "请选择出险人出生日期", TipType.WRONG);
			birthdayView.requestFocus();
		} else if (PhoneValidator.checkIdMatch(this, idNoView.getText().toString(), idTypeView.getText().toString(), birthdayView.getText().toString(), maleButton)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claim_report_step1_accidentpersoninfo);
		super.onCreate(savedInstanceState);
		name = (personInfo == null ? "" : personInfo.getName());
		gender = (personInfo == null ? "" : personInfo.getGender());
		idType = (personInfo == null ? "" : personInfo.getIdType());
		idNo = (personInfo == null ? "" : personInfo.getIdNo());
		birthday = (personInfo == null ? "" : personInfo.getBirthday());
		initViews();

		// Runs after initViews, so the reporter's data replaces the restored values in the views.
		ClaimInfoHolder cih = PolicyCache.getClaimInfoHolder();
		if (cih != null) {
			ClaimInfoHolder.ReporterInfo reporterInfo = cih.getReporterInfo();
			// 本人 此时出险人数据同步报案人
			if (reporterInfo != null && "本人".equals(reporterInfo.getAccidentRelation())) {
				nameView.setText(cih.getReporterInfo().getName());
				idTypeView.setText(cih.getReporterInfo().getIdType());
				idNoView.setText(cih.getReporterInfo().getIdNo());
				birthdayView.setText(cih.getReporterInfo().getBirthday());
				// Any reporter gender other than "男", including null, checks the female button.
				if ("男".equals(cih.getReporterInfo().getGender())) {
					maleButton.setChecked(true);
					femaleButton.setChecked(false);
				} else {
					maleButton.setChecked(false);
					femaleButton.setChecked(true);
				}
			}
		}

		// Attached last, so the restored and reporter values set above are not passed through it.
		idNoView.addTextChangedListener(new AutoFillIdWatcher(idNoView,
				idTypeView, birthdayView, maleButton, femaleButton));
	}
}
