/*
 * Shows a form for one insured person and hands the entered details back to the calling screen.
 * onCreate binds the views in initUi and fills them from the intent extras in initIntentData. It
 * then attaches the gender and ID listeners and may overwrite the form with the cached policy
 * applicant. The relation dialog decides, through lastRelation, whether the form mirrors the
 * applicant and is locked, or is free to edit. On confirm, onClick checks each field in turn and
 * getString returns the values with result code 3.
 */
package com.eldevan.ebz.ui.gevey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.card.model.ApplicationData.Applicant;
import com.eldevan.ebz.card.model.ApplicationData.Proposal;
import com.eldevan.ebz.card.model.ApplicationData.Insured;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;

/**
 * 编辑被保人信息
 */
public class AddBeneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows the chosen relation label; an empty value blocks confirmation, and the text is
	 * returned as-is.
	 */
	private TextView txtShibeibaorende;
	private TextView txtname;
	private TextView txtstyle;
	private TextView txtBirthday;
	private TextView txtphone;

	private EditText editnumber;

	private RadioGroup sexradio;
	private RadioButton radioGender_male;
	private RadioButton radioGender_female;

	/**
	 * The three clickable rows open the relation, ID type and birthday pickers; setFieldsEditable
	 * disables the last two while the relation is 本人.
	 */
	private RelativeLayout txtShibeibaoj_z;
	private RelativeLayout txtLIdentity;
	private RelativeLayout txtbirthday;

	private Button butbay;
	/**
	 * Gender label of the checked radio button, converted to a code only when the result is built.
	 */
	private String sexv;
	/**
	 * Relation chosen last, read on the next selection to decide whether the form must be cleared.
	 */
	private String lastRelation;

	/**
	 * Measures width with each CJK ideograph in U+4E00–U+9FA5 counting 2 and any other char 1.
	 * Returns the longest prefix whose width does not exceed the limit; empty input gives "".
	 */
	private String truncateToWidth(CharSequence source, int width) {
		char[] chars = source.toString().toCharArray();
		int count = 0, endp = chars.length;
		for (int p = 0; p < endp; p++) {
			// 汉字按两个字符宽度计算
			if (String.valueOf(chars[p]).matches("[\u4e00-\u9fa5]"))
				count += 2;
			else
				count += 1;
			// With width 50 and 26 ideographs, the 26th brings count to 52, so endp is 25 and 25
			// chars are returned, making the caller's equality check fail.
			if (count > width) {
				endp = p;
				break;
			}
		}
		return source.toString().substring(0, endp);
	}

	/**
	 * 初始化ui
	 */
	private void initUi() {

		txtShibeibaorende = (TextView) findViewById(R.id.txtRelation);
		txtstyle = (TextView) findViewById(R.id.txtIdType);
		txtBirthday = (TextView) findViewById(R.id.txtBirthday);

		txtShibeibaoj_z = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		txtShibeibaoj_z.setOnClickListener(this);
		txtLIdentity = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		txtLIdentity.setOnClickListener(this);
		txtbirthday = (RelativeLayout) findViewById(R.id.RelativeLayout3);
		txtbirthday.setOnClickListener(this);
		butbay = (Button) findViewById(R.id.steptwo_c_list_lin_yes);
		txtname = (TextView) findViewById(R.id.txtName);
		editnumber = (EditText) findViewById(R.id.txtIdNo);
		sexradio = (RadioGroup) findViewById(R.id.radioGender);
		radioGender_male = (RadioButton) findViewById(R.id.radioGender_male);
		radioGender_female = (RadioButton) findViewById(R.id.radioGender_female);
		txtphone = (TextView) findViewById(R.id.txtMobile);

		radioGender_male.setChecked(true);

		butbay.setOnClickListener(this);
	}

	/**
	 * 读取传入的被保人信息
	 */
	private void initIntentData() {
		Intent intent = getIntent();

		// The form is filled only when a name extra is present; otherwise the fields keep the
		// defaults from initUi.
		if (intent.getStringExtra("name") != null) {
			txtBirthday.setText(intent.getStringExtra("birthday"));
			intent.getStringExtra("relTohldr");
			txtShibeibaorende.setText(intent.getStringExtra("relTohldr"));
			// 证件类型
			String idtypevalue = CodeTable.findLabel(CodeType.JTIDTYPE,
					intent.getStringExtra("idType"));
			txtstyle.setText(idtypevalue);
			editnumber.setText(intent.getStringExtra("idNo"));
			txtname.setText(intent.getStringExtra("name"));
			txtphone.setText(intent.getStringExtra("mobile"));

			// Gender codes are "1" for male and "2" for female; any other value leaves male
			// checked from initUi.
			String genderval = intent.getStringExtra("gender");
			if ("1".equals(genderval)) {
				radioGender_male.setChecked(true);
				radioGender_female.setChecked(false);
			}
			if ("2".equals(genderval)) {
				radioGender_male.setChecked(false);
				radioGender_female.setChecked(true);
			}
		}
	}

	/**
	 * 选择与投保人的关系
	 * 
	 * @param view
	 */
	private void showRelationDialog(View view) {
		OptionsDialog dialog = new OptionsDialog(this, view, "请选择与被保人的关系",
				R.array.relationship,
				new OptionsDialog.StringSelectListener() {

					@Override
					public void onSelected(String selected) {
						// 本人 means the insured is the applicant, so the fields are copied from the
						// cache and locked. They are locked even when the cache holds no
						// applicant.
						if (selected.equals("本人")) {
							fillFromPolicyHolder();
							setFieldsEditable(false);
						} else {
							// 上次选择为本人时清空已填信息
							if ("本人".equals(lastRelation)) {
								txtstyle.setText("");
								txtBirthday.setText("");
								txtname.setText("");
								txtphone.setText("");
								editnumber.setText("");
								radioGender_male.setChecked(true);
							}
							setFieldsEditable(true);
						}
						txtShibeibaorende.setText(selected);
						lastRelation = selected;
					}
				});
		dialog.show();
	}

	/**
	 * 将数据返回添被保人信息页面
	 */
	private void getString() {
		Intent intent = new Intent();

		intent.putExtra("editTextName", txtname.getText().toString());
		// 证件类型
		String idtypevalue = CodeTable.findCode(CodeType.JTIDTYPE, txtstyle
				.getText().toString());
		intent.putExtra("textViewStyle", idtypevalue);

		intent.putExtra("editTextCodenumber", editnumber.getText().toString());

		// sexv is re-read here, so the result does not depend on the change listener having fired.
		if (radioGender_male.isChecked()) {
			sexv = radioGender_male.getText().toString();
		} else if (radioGender_female.isChecked()) {
			sexv = radioGender_female.getText().toString();
		}

		String sex = CodeTable.findCode(CodeType.JTGENDER, sexv);

		intent.putExtra("sex", sex);
		intent.putExtra("Birthday", txtBirthday.getText().toString());
		intent.putExtra("phone", txtphone.getText().toString());
		intent.putExtra("textViewShibeibaorende", txtShibeibaorende.getText()
				.toString());

		// Result code 3 tells the caller this is insured data; the extra keys differ from the ones
		// initIntentData reads.
		setResult(3, intent);
		finish();
	}

	/**
	 * 选择出生日期
	 * 
	 * @param view
	 */
	private void changeBirthday(View view) {
		// The current birthday text is passed as the picker's starting date.
		new DatePickerDialog(this, view, new DatePickerDialog.OnDateSelectedListener() {

			@Override
			public void selected(String date) {
				txtBirthday.setText(date);

			}
		}, txtBirthday.getText().toString()).show();

	}

	/**
	 * 用投保人信息填写被保人
	 */
	private void fillFromPolicyHolder() {
		// Does nothing when the cache, its proposal or its applicant is null, leaving the form
		// unchanged.
		ApplicationData policy = PolicyCache.getApplicationData();
		if (policy != null && policy.proposal != null) {
			Proposal cardCredentials = policy.proposal;
			Applicant applicant = cardCredentials.applicant;
			List<Insured> insuers = cardCredentials.insuredList;
			if (applicant != null) {
				String applicantname = applicant.name;
				String applicantcretype = applicant.idType;
				String applicantcre = applicant.idNo;
				String applicantsex = applicant.gender;
				String applicantdate = applicant.birthday;
				String applicantphone = applicant.mobile;
				// 证件类型
				String idkind = CodeTable.findLabel(CodeType.JTIDTYPE,
						applicantcretype);
				txtstyle.setText(idkind);
				txtBirthday.setText(applicantdate);
				txtname.setText(applicantname);
				txtphone.setText(applicantphone);
				editnumber.setText(applicantcre);
				if ("1".equals(applicantsex)) {
					radioGender_male.setChecked(true);
					radioGender_female.setChecked(false);
				} else if ("2".equals(applicantsex)) {
					radioGender_male.setChecked(false);
					radioGender_female.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RelativeLayout1: {
			showRelationDialog(v);
			break;
		}
		case R.id.RelativeLayout2: {
			showIdTypeDialog(v);
			break;
		}
		case R.id.RelativeLayout3: {
			changeBirthday(v);
			break;
		}
		case R.id.steptwo_c_list_lin_yes: {
			// Checks run in order and only the first failure shows a tip. The name check trims it
			// and compares it with its width-50 truncation, so any name wider than 50 units fails.
			// Examples are 26 ideographs or 51 Latin letters.
			if (txtShibeibaorende.getText().length() == 0) {
				Toaster.showTip(this, "请选择与投保人关系", TipType.WRONG);
			} else if (txtname.getText().length() == 0) {
				Toaster.showTip(this, "请填写被保人姓名", TipType.WRONG);
			} else if (!txtname.getText().toString().trim()
					.equals(truncateToWidth(txtname.getText().toString().trim(), 50))) {
				Toaster.showTip(this, "姓名长度不能超过25个汉字或50个字符",
						TipType.WRONG);
			} else if (txtstyle.getText().length() == 0) {
				Toaster.showTip(this, "请选择证件类型", TipType.WRONG);
			} else if (editnumber.getText().length() == 0) {
				Toaster.showTip(this, "请填写证件号码", TipType.WRONG);
			} else if (txtBirthday.getText().length() == 0) {
				Toaster.showTip(this, "请选择出生日期", TipType.WRONG);
			} else if (!PhoneValidator.isMobileValid(this.txtphone)) {
				Toaster.showTip(this, "请填写正确的手机号码", TipType.WRONG);
			} else {
				// ID number, ID type label, birthday and the male button are cross-checked last;
				// only a true result returns the data.
				boolean bool = PhoneValidator.checkIdInfo(this, editnumber.getText()
						.toString(), txtstyle.getText().toString(), txtBirthday
						.getText().toString(), radioGender_male);
				if (bool) {
					getString();
				}

			}

			break;
		}

		default:
			break;
		}

	}

	/**
	 * 设置是否可编辑
	 * 
	 * @param editable
	 */
	private void setFieldsEditable(boolean editable) {
		// The relation row and confirm button are never disabled, so a locked form can still be
		// changed or confirmed.
		txtLIdentity.setFocusable(editable);
		txtLIdentity.setEnabled(editable);
		txtbirthday.setFocusable(editable);
		txtbirthday.setEnabled(editable);

		txtstyle.setFocusable(editable);
		txtBirthday.setFocusable(editable);
		txtname.setFocusable(editable);
		txtname.setFocusableInTouchMode(editable);
		txtphone.setFocusable(editable);
		txtphone.setFocusableInTouchMode(editable);
		editnumber.setFocusable(editable);
		editnumber.setFocusableInTouchMode(editable);
		radioGender_male.setEnabled(editable);
		radioGender_female.setEnabled(editable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_active_card_edit_bene);
		super.onCreate(savedInstanceState);

		// initUi must run first because initIntentData writes into the views it binds.
		initUi();
		initIntentData();

		sexradio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.radioGender_male:
							sexv = radioGender_male.getText().toString();
							break;
						case R.id.radioGender_female:
							sexv = radioGender_female.getText().toString();
							break;
						default:
							break;
						}
					}
				});
		// The watcher is attached after initIntentData, so that prefill does not trigger it, while
		// the applicant default below does.
		editnumber.addTextChangedListener(new AutoFillIdWatcher(editnumber,
				txtstyle, txtBirthday, radioGender_male, radioGender_female));

		// 填写默认值
		ApplicationData policy = PolicyCache.getApplicationData();
		// This runs after initIntentData, unless the intent supplied an entry with another relation
		// than 本人. When the cache holds an applicant, its data, relation 本人 and the locked state
		// are filled in.
		if (policy != null && policy.proposal != null
				&& (getIntent().getStringExtra("name") == null
						|| "本人".equals(getIntent().getStringExtra("relTohldr")))) {
			Proposal cardCredentials = policy.proposal;
			Applicant applicant = cardCredentials.applicant;
			List<Insured> insuers = cardCredentials.insuredList;
			if (applicant != null) {
				// Marks the current relation as 本人 so that picking another relation later clears
				// these copied values.
				lastRelation = "本人";
				String applicantname = applicant.name;
				String applicantcretype = applicant.idType;
				String applicantcre = applicant.idNo;
				String applicantsex = applicant.gender;
				String applicantdate = applicant.birthday;
				String applicantphone = applicant.mobile;
				// 证件类型
				String idkind = CodeTable.findLabel(CodeType.JTIDTYPE,
						applicantcretype);
				txtstyle.setText(idkind);
				txtBirthday.setText(applicantdate);
				txtname.setText(applicantname);
				txtphone.setText(applicantphone);
				editnumber.setText(applicantcre);
				if ("1".equals(applicantsex)) {
					radioGender_male.setChecked(true);
					radioGender_female.setChecked(false);
				}
				if ("2".equals(applicantsex)) {
					radioGender_male.setChecked(false);
					radioGender_female.setChecked(true);
				}

				txtShibeibaorende.setText("本人");
				// Locks the copied fields exactly as choosing 本人 in the relation dialog does.
				setFieldsEditable(false);
			}
		}
	}

	private void showIdTypeDialog(View view) {
		OptionsDialog dialog = new OptionsDialog(this, view, "请选择证件类型",
				R.array.jt_id_type, new OptionsDialog.StringSelectListener() {

					@Override
					public void onSelected(String selected) {
						txtstyle.setText(selected);
						// A text watcher reacts only to number edits, so a new watcher is run once
						// to reapply the number to the new type.
						new AutoFillIdWatcher(editnumber, txtstyle,
								txtBirthday, radioGender_male,
								radioGender_female).fillFromId();
					}
				});
		dialog.show();
	}
}
