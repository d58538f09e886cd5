/*
 * Shows a form for the policy holder and returns the entered details to the caller. onCreate reads
 * the prefill values and optional minimum and maximum ages from the intent. It binds the views,
 * then fills the form when a name extra is present and attaches the ID auto-fill watcher. The
 * confirm button checks the fields, the age bounds, the mobile number and the ID data in order.
 * getintent then returns the values with result code 1.
 */
package com.eldevan.ebz.ui.gevey;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 * 添加/编辑投保人信息
 */
public class AddHolderActivity extends BaseActivity implements View.OnClickListener {
	private EditText txtName;
	private TextView txtIdType;
	private TextView txtBirthday;
	private EditText txtMobile;
	private EditText txtIdNo;
	private RadioGroup sexradio;
	private RadioButton sex_male;
	private RadioButton sex_female;
	private Button butyes;

	private String sexv;

	/**
	 * Age bounds from the extras maxholderage and minholderage; a null or empty bound is not
	 * checked.
	 */
	private String maxage;
	private String minage;

	/**
	 * Replaced by a new picker on every birthday tap.
	 */
	private DatePickerDialog datePickerDialog;

	/**
	 * Same width rule as the insured screen: an ideograph counts 2 and any other char 1, and the
	 * prefix is cut before the limit is passed.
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
			// For width 50 and 51 Latin letters, count reaches 51 at the last letter, so 50
			// letters are returned and the name is rejected.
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
		txtName = (EditText) findViewById(R.id.txtName);
		txtIdType = (TextView) findViewById(R.id.txtIdType);
		txtIdNo = (EditText) findViewById(R.id.txtIdNo);
		sexradio = (RadioGroup) findViewById(R.id.radioGender);
		sex_male = (RadioButton) findViewById(R.id.radioGender_male);
		sex_female = (RadioButton) findViewById(R.id.radioGender_female);
		txtBirthday = (TextView) findViewById(R.id.txtBirthday);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		butyes = (Button) findViewById(R.id.steptwo_b_list_lin_yes);
		// The two rows use their own listeners; only the confirm button goes through onClick.
		findViewById(R.id.RelativeLayout1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showIdTypeDialog(v);
					}
				});
		findViewById(R.id.RelativeLayout2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showBirthdayPicker(v);
					}
				});
		// Male is the default until prefill data says otherwise.
		sex_male.setChecked(true);

		butyes.setOnClickListener(this);
	}

	private void showIdTypeDialog(View view) {
		OptionsDialog dialog = new OptionsDialog(this, view, "请选择证件类型",
				R.array.id_type, new OptionsDialog.StringSelectListener() {

					@Override
					public void onSelected(String selected) {
						txtIdType.setText(selected);
						// Reapplies the ID number after the type changes, since the attached
						// watcher reacts only to number edits.
						new AutoFillIdWatcher(txtIdNo, txtIdType, txtBirthday,
								sex_male, sex_female).fillFromId();
					}
				});
		dialog.show();
	}

	private void showBirthdayPicker(View view) {
		// An empty birthday passes null, not an empty string, as the picker's starting date.
		datePickerDialog = new DatePickerDialog(this, view,
				new DatePickerDialog.OnDateSelectedListener() {

					@Override
					public void selected(String date) {
						txtBirthday.setText(date);
					}
				}, txtBirthday.getText().equals("") ? null : txtBirthday
						.getText().toString());
		datePickerDialog.show();

	}

	/**
	 * 将数据返回添投保人页面
	 */

	private void getintent() {
		Intent intent = new Intent();
		intent.putExtra("name", txtName.getText().toString());
		// The ID type goes back as the shown label, while the gender below is converted to a code.
		intent.putExtra("idType", txtIdType.getText().toString());
		txtIdNo.getText().toString();
		intent.putExtra("idNo", txtIdNo.getText().toString());

		if (sex_male.isChecked()) {
			sexv = sex_male.getText().toString();
		} else if (sex_female.isChecked()) {
			sexv = sex_female.getText().toString();
		}

		// Gender uses the GENDER table here, not the JTGENDER table used for the insured.
		String sex = CodeTable.findCode(CodeType.GENDER, sexv);

		intent.putExtra("gender", sex);
		intent.putExtra("birthday", txtBirthday.getText().toString());
		intent.putExtra("mobile", txtMobile.getText().toString());

		// Result code 1 marks this as holder data for the caller.
		setResult(1, intent);

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.steptwo_b_list_lin_yes: {

			// Only the first failing check shows a tip, and editable fields also take focus so the
			// user can correct them.
			if (txtName.getText().toString().length() == 0) {
				Toaster.showTip(this, "请填写投保人姓名", TipType.WRONG);
				txtName.requestFocus();
			} else if (!txtName.getText().toString().trim()
					.equals(truncateToWidth(txtName.getText().toString().trim(), 50))) {
				Toaster.showTip(this, "姓名长度不能超过25个汉字或50个字符",
						TipType.WRONG);
			} else if (txtIdType.getText().toString().length() == 0) {
				Toaster.showTip(this, "请选择证件类型", TipType.WRONG);
			} else if (txtIdNo.getText().toString().length() == 0) {
				Toaster.showTip(this, "请填写证件号码", TipType.WRONG);
				txtIdNo.requestFocus();
			} else if (txtBirthday.getText().toString().length() == 0) {
				Toaster.showTip(this, "请选择出生日期", TipType.WRONG);
			}

			else {
				// With minage "18" and a birthday 17 years ago, the age is 17 and the lower-bound
				// tip shows. A non-numeric bound makes parseInt throw NumberFormatException.
				int age = DateUtil.yearsSince(txtBirthday.getText().toString());
				if (!TextUtils.isEmpty(minage) && age < Integer.parseInt(minage)) {
					Toaster.showTip(this, "投保人年龄不能小于" + minage + "岁",
							TipType.WRONG);
				} else if (!TextUtils.isEmpty(maxage) && age > Integer.parseInt(maxage)) {
					Toaster.showTip(this, "投保人年龄不能大于" + maxage + "岁",
							TipType.WRONG);
				} else if (!PhoneValidator.isMobileInputValid(this.txtMobile)) {
					Toaster.showTip(this, "请填写正确的手机号码", TipType.WRONG);
					txtMobile.requestFocus();
				} else {
					// 证件信息校验
					boolean bool = PhoneValidator
							.checkIdInfo(this, txtIdNo.getText().toString(), txtIdType
									.getText().toString(), txtBirthday
									.getText().toString(), sex_male);
					// Data is returned only when the ID number, type, birthday and gender agree
					// according to checkIdInfo.
					if (bool) {
						getintent();
					}

				}
			}

			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_active_card_edit_holder);
		super.onCreate(savedInstanceState);
		// 获得本活动的intent对象

		Intent intent = getIntent();
		// The prefill values and age bounds are read before the views exist and applied after
		// initUi.
		String birthday = intent.getStringExtra("birthday");
		String gender = intent.getStringExtra("gender");
		String idNo = intent.getStringExtra("idNo");
		String idType = intent.getStringExtra("idType");
		String mobile = intent.getStringExtra("mobile");
		String name = intent.getStringExtra("name");
		maxage = intent.getStringExtra("maxholderage");
		minage = intent.getStringExtra("minholderage");
		initUi();
		sexradio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.radioGender_male:
							sexv = sex_male.getText().toString();
							break;
						case R.id.radioGender_female:
							sexv = sex_female.getText().toString();
							break;
						default:
							break;
						}
					}
				});
		// 投保人信息返回的初始化
		if (name != null) {

			// Prefill happens only when a name extra is given; the other extras may be null.
			txtName.setText(name);
			txtBirthday.setText(birthday);
			// Gender here is "M" for male; any other value, null included, checks female.
			if ("M".equals(gender)) {
				sex_male.setChecked(true);
				sex_female.setChecked(false);
			} else {
				sex_male.setChecked(false);
				sex_female.setChecked(true);
			}

			txtIdNo.setText(idNo);
			// The incoming ID type is a code, so it is shown as its IDTYPE label.
			String idtypevalue = CodeTable.findLabel(CodeType.IDTYPE, idType);
			txtIdType.setText(idtypevalue);
			txtMobile.setText(mobile);
		}
		// Attached after prefill, so the prefilled number does not trigger the watcher.
		txtIdNo.addTextChangedListener(new AutoFillIdWatcher(txtIdNo,
				txtIdType, txtBirthday, sex_male, sex_female));

	}
}
