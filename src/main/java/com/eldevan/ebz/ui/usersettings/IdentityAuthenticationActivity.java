/*
 * Collects and checks the session user's identity details (name, gender, ID type, ID number and
 * birth date) and passes them to TestCodeIdentityActivity. onCreate reads the session user,
 * initViews fills the form from the stored identity data, and bindListeners wires the pickers and
 * the confirm button. The fields and the gender, ID-type and date pickers are active only when the
 * user's type is "0"; other users see the stored values. On confirm, validateInput copies the form
 * back into the string fields, and those fields are sent as intent extras.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.DatePickerDialog.OnDateSelectedListener;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 * 身份认证
 */
public class IdentityAuthenticationActivity extends BaseActivity {

	private TextView codeText;
	private EditText nameEdit, papersNoEdit;
	private TextView papersTypeText, birthdayText;
	private RadioGroup genderGroup;
	private RadioButton maleButton, femaleButton;
	Button backButton;
	private FiveElements userInfo;
	/**
	 * Shared by initViews, the listeners and validateInput. After validation, idType holds the
	 * displayed label rather than a code, because it is read back from papersTypeText.
	 */
	private String authState, authType, name, idType, idNo, birthDate,
			gender, mobile;

	private String intentFlag;

	/**
	 * 根据宽度截断字符串（汉字宽度为2，其他字符为1）
	 * @param text
	 * @param length
	 * @return 不超过指定宽度的前缀
	 */
	private String truncateByWidth(CharSequence text, int length) {
		// Adds 2 to the width for each character in the CJK range and 1 for any other, and keeps
		// count as the longest prefix whose width still fits. Example with length 3 and "ab汉": a
		// gives 1, b gives 2, and 汉 brings the width to 4, so count stays 2 and "ab" is returned.
		// Empty text returns "".
		char[] cText = text.toString().toCharArray();
		int i = 0, l = 0, count = 0;
		while (i < cText.length && l <= length) {
			if (String.valueOf(cText[i]).matches("[\u4e00-\u9fa5]")) {
				l = l + 2;
			} else {
				l++;
			}
			i++;
			if (l <= length) {
				count = i;
			}
		}
		return text.toString().substring(0, count);
	}

	private void initViews() {
		codeText = (TextView) findViewById(R.id.code);
		nameEdit = (EditText) findViewById(R.id.name_text);
		papersNoEdit = (EditText) findViewById(R.id.papersNo_text);
		papersTypeText = (TextView) findViewById(R.id.paperstype_text);
		birthdayText = (TextView) findViewById(R.id.birthday_text);
		genderGroup = (RadioGroup) findViewById(R.id.radioGender);
		maleButton = (RadioButton) findViewById(R.id.radioGender_male);
		femaleButton = (RadioButton) findViewById(R.id.radioGender_female);
		backButton = (Button) findViewById(R.id.btn_back);

		// Editing is unlocked only for type "0" users whose rank is neither "E" nor "C". Other
		// users keep the focus and shadow settings from the layout.
		if ("0".equals(authState) && !("E".equals(authType))&& !("C".equals(authType))) {
			nameEdit.setFocusable(true);
			nameEdit.setFocusableInTouchMode(true);
			papersNoEdit.setFocusable(true);
			papersNoEdit.setFocusableInTouchMode(true);
			maleButton.setClickable(true);
			femaleButton.setClickable(true);
			findViewById(R.id.name_text_shadow).setVisibility(View.GONE);
			findViewById(R.id.radioGender_shadow).setVisibility(View.GONE);
			findViewById(R.id.paperstype_shadow).setVisibility(View.GONE);
			findViewById(R.id.papersNo_shadow).setVisibility(View.GONE);
			findViewById(R.id.birthday_shadow).setVisibility(View.GONE);
		}

		if (userInfo != null) {
			name = userInfo.getName();
			idType = userInfo.getIdType();
			idNo = userInfo.getIdNo();
			birthDate = userInfo.getBirthday();
			gender = userInfo.getGender();
		}

		nameEdit.setText(TextUtils.isEmpty(name) ? "" : name);
		// An empty idType shows the ID card label as the default. A set code is turned into its
		// label through the code table.
		papersTypeText.setText(TextUtils.isEmpty(idType) ? "身份证" : CodeTable
				.findLabel(CodeType.JTIDTYPE, idType));
		papersNoEdit.setText(TextUtils.isEmpty(idNo) ? "" : idNo);
		birthdayText.setText(TextUtils.isEmpty(birthDate) ? "" : birthDate);

		// "1" checks male and "2" checks female. Any other value leaves both buttons as the layout
		// set them, and validateInput then depends on gender being non-empty.
		if ("1".equals(gender)) {
			maleButton.setChecked(true);
			femaleButton.setChecked(false);
		} else if ("2".equals(gender)) {
			maleButton.setChecked(false);
			femaleButton.setChecked(true);
		}
		// Replaces the mobile extra that onCreate reads just before calling this method, so the
		// session's number is the one forwarded on confirm.
		mobile = AppSession.getUserInfo().getMobile();
	}

	private void showIdTypePicker(View view) {
		new OptionsDialog(this, view, "请选择证件类型", R.array.jt_id_type,
				new StringSelectListener() {
					@Override
					public void onSelected(String text) {
						papersTypeText.setText(text);
					}
				}).show();

	}

	private void bindListeners() {
		// The gender listener and both picker listeners exist only for type "0" users. For
		// everyone else, gender stays at the stored value and tapping the picker rows does
		// nothing.
		if ("0".equals(authState)) {
			genderGroup
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.radioGender_male:
								gender = "1";
								break;
							case R.id.radioGender_female:
								gender = "2";
								break;
							}

						}
					});

			findViewById(R.id.RelativeLayout1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showIdTypePicker(v);
						}
					});

			findViewById(R.id.RelativeLayout2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showBirthDatePicker(v);
						}
					});
		}

		findViewById(R.id.userinfo_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (validateInput()) {
							Intent intent = new Intent(
									IdentityAuthenticationActivity.this,
									TestCodeIdentityActivity.class);
							intent.putExtra("name", name);
							// The sex extra comes only from the male button's checked state, so
							// anything other than male is sent as female.
							intent.putExtra("sex", maleButton.isChecked() ? "男"
									: "女");
							intent.putExtra("idType", idType);
							intent.putExtra("idNo", idNo);
							intent.putExtra("birthDate", birthDate);
							intent.putExtra("mobile", mobile);
							// Only the two known flag values are forwarded. Any other value, or
							// none, sends no Intentflag extra.
							if (intentFlag != null
									&& intentFlag
											.equals("XinAccount"))
								intent.putExtra("Intentflag",
										"XinAccount");
							else if (intentFlag != null
									&& intentFlag.equals("hongli"))
								intent.putExtra("Intentflag",
										"hongli");
							intent.putExtra(
									"POLICYTYPE",
									PolicyConstants.PolicyType.IDENTITYAUTHENTICTION
											.toString());
							startActivity(intent);
						}
					}
				});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showBirthDatePicker(View view) {
		// The current birthday text is handed to the dialog as its starting value, and the chosen
		// date string is written straight back to the view.
		new DatePickerDialog(this, view, new OnDateSelectedListener() {
			@Override
			public void selected(String date) {
				birthdayText.setText(date);
			}
		}, birthdayText.getText().toString()).show();
	}

	/**
	 * 是否符合输入规则
	 * 
	 * @return
	 */
	private boolean validateInput() {

		// Form values overwrite the fields loaded in initViews, so the extras sent on confirm
		// reflect what is on screen. Checks run in order, and the first failure shows its tip and
		// returns false.
		name = nameEdit.getText().toString();
		idNo = papersNoEdit.getText().toString();
		idType = papersTypeText.getText().toString();
		birthDate = birthdayText.getText().toString();

		if (TextUtils.isEmpty(name)) {
			Toaster.showTip(IdentityAuthenticationActivity.this, "请您填写姓名",
					TipType.WRONG);
			return false;
		}
		// 姓名校验，最多50个字符宽度(英文：1，汉字2)
		if (!name.equals(truncateByWidth(name, 50))) {
			// The name passes only if truncating it to width 50 leaves it whole: 25 CJK characters
			// (width 50) pass, while 26 (width 52) fail here.
			Toaster.showTip(IdentityAuthenticationActivity.this,
					"姓名长度不能超过25个汉字或50个字符", TipType.WRONG);
			return false;
		}
		if (TextUtils.isEmpty(gender)) {
			Toaster.showTip(IdentityAuthenticationActivity.this, "请您选择性别",
					TipType.WRONG);
			return false;
		}
		if (TextUtils.isEmpty(idType)) {
			Toaster.showTip(IdentityAuthenticationActivity.this, "请您选择证件类型",
					TipType.WRONG);
			return false;
		}
		if (TextUtils.isEmpty(idNo)) {
			Toaster.showTip(IdentityAuthenticationActivity.this, "请您填写证件号码",
					TipType.WRONG);
			return false;
		}
		if (TextUtils.isEmpty(birthDate)) {
			Toaster.showTip(IdentityAuthenticationActivity.this, "请您选择出生日期",
					TipType.WRONG);
			return false;
		}
		// The stricter checks apply only to type "0" users. For the ID card type, the number must
		// be 18 digits, or 17 digits followed by an uppercase X, and must also pass
		// IdCardValidator.
		if ("0".equals(authState)) {
			if ("身份证".equals(idType) || ("身份证".equals(idType))) {

				if (!idNo.matches("^(?:\\d{18}|\\d{17}X)$")
						|| !IdCardValidator.isValid(idNo)) {
					Toaster.showTip(IdentityAuthenticationActivity.this,
							R.string.illegal_idcard_tips, Toaster.TipType.WRONG);
					return false;
				}
			}

			// Runs for every ID type and is given the number, type, birth date and male button. A
			// false return ends validation without a tip from this method.
			if (!PhoneValidator.checkIdInfo(IdentityAuthenticationActivity.this, idNo, idType,
					birthDate, maleButton)) {
				return false;
			}
		}
		return true;

	}

	/**
	 * 初始化
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_identityauthentication_list);
		super.onCreate(savedInstanceState);

		intentFlag = getIntent().getStringExtra("Intentflag");

		UserInfo user = AppSession.getUserInfo();
		// Without a session user the screen closes at once, before any view is looked up.
		if (user != null) {
			userInfo = user.getFiveElements();
			authState = user.getType();
			authType = user.getUserRank();

			mobile = getIntent().getStringExtra("mobile");

			// The watchers are attached after initViews, so the setText calls that first fill the
			// form do not trigger them.
			initViews();
			bindListeners();

			// 监听证件号输入
			papersNoEdit.addTextChangedListener(new AutoFillIdWatcher(papersNoEdit, papersTypeText,
					birthdayText, maleButton, femaleButton));
			// 监听证件类型变化
			papersTypeText.addTextChangedListener(new AutoFillIdWatcher(papersNoEdit, papersTypeText,
					birthdayText, maleButton, femaleButton));
		} else {
			finish();
		}
	}

}
