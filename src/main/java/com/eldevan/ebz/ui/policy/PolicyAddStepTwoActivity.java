/*
 * Second step of binding a policy: the user confirms name, ID type and number, gender and
 * birthday, plus a mobile number and an SMS code. onCreate reads the current user's bindFlag,
 * identityAuth and userRank before calling initComponent, because that same test decides both
 * whether the identity fields are editable and whether checkForm applies the ID card check.
 * Confirm first validates the form in checkForm, then saves the identity details with
 * ModifyUserFiveElementsTask. Only after that succeeds does it bind the policy with
 * AddStepTwoTask. The *_t fields carry the values between these steps.
 */
package com.eldevan.ebz.ui.policy;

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
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.task2.ModifyUserFiveElementsTask;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.policy.task.VerifyMobileTask;
import com.eldevan.ebz.policy.task.AddStepTwoTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;

import java.util.HashMap;
import java.util.Map;

public class PolicyAddStepTwoActivity extends BaseActivity {
	
	private String mPolNo;
	private String mPolType;
	private Button comboBirthday;
	private Button comboIdType;
	private EditText txtName;
	private TextView txtIdType;
	private EditText txtIdNo;
	private TextView txtBirthday;
	private EditText txtMobile;
	private RadioGroup radioGroupGender;
	/**
	 * The *_t fields hold form values as last read by checkForm or loaded from the stored five
	 * elements; idType_t holds a display label until confirm turns it into a code.
	 */
	private String idNo_t;
	private String name_t;
	private String idType_t;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	/**
	 * "1" means male and "2" means female; it changes only through the gender listener that the
	 * editable branch of initComponent attaches.
	 */
	private String gender_t;
	private String birthday_t;
	private TextView textName;
	private TextView textIdNo;
	private TextView textGender;
	private TextView textBirthday;
	private TextView textIdType;
	private EditText txtSmsCode;
	private Button btnGetSmsCode;
	private View layoutSmsCode;
	private Button btnConfirm;
	private UserInfo mCurrentUser;
	private View containerFillForm;
	private Map<String, Object> submitInfoMap = new HashMap<String, Object>();
	private String mobile_t;
	/**
	 * Taken from the user's getEcNo; together with identityAuth and userRank it decides whether
	 * the identity fields can be edited.
	 */
	private String bindFlag;
	private String identityAuth;
	private String smscode_t = "";
	private String userRank;

	/**
	 * Copies the current field values into the *_t fields and checks them in order, showing a tip
	 * for the first failure and returning false. Both server calls on confirm use these copied
	 * values. gender_t is not read from a view here; the radio listener keeps it.
	 */
	private boolean checkForm() {
		idNo_t = txtIdNo.getText().toString();
		name_t = txtName.getText().toString();
		idType_t = txtIdType.getText().toString();
		birthday_t = txtBirthday.getText().toString();
		mobile_t = txtMobile.getText().toString();
		smscode_t = txtSmsCode.getText().toString();
		if (TextUtils.isEmpty(name_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "请填写姓名", Toaster.TipType.WRONG);
			return false;
		} else if (!name_t.matches("^([\u4e00-\u9fa5]+|[a-zA-Z]+)$")) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "姓名填写错误", Toaster.TipType.WRONG);
			return false;
		} else if (!(name_t.equals(getTextTrimed(name_t, 50)))) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "姓名长度不能超过25个汉字或50个字符", Toaster.TipType.WRONG);
			return false;
		} else if (TextUtils.isEmpty(idType_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "请选择证件类型", Toaster.TipType.WRONG);
			return false;
		} else if (TextUtils.isEmpty(idNo_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "请填写证件号码", Toaster.TipType.WRONG);
			return false;
		} else if ("0".equals(bindFlag) && !"Y".equals(identityAuth)&&!"E".equals(userRank)&&!"C".equals(userRank)&& ("身份证".equals(idType_t) || "身份证".equals(idType_t))
				&& (!idNo_t.matches("^(?:\\d{18}|\\d{17}X)$") || !IdCardValidator.isValid(idNo_t))) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, R.string.illegal_idcard_tips, Toaster.TipType.WRONG);
			return false;
		} else if (TextUtils.isEmpty(gender_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "请选择性别",Toaster.TipType.WRONG);
			return false;
		} else if (TextUtils.isEmpty(birthday_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this,"请填写出生日期",Toaster.TipType.WRONG);
			return false;
		} else if (TextUtils.isEmpty(mobile_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this,"请填写手机号码", Toaster.TipType.WRONG);
			return false;
		} else if (!PhoneValidator.isValid(mobile_t)) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "手机号码不正确", Toaster.TipType.WRONG);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 按字符长度截取文本, 汉字计为2个字符
	 * @param tex    待截取文本
	 * @param size   字符长度限制
	 * @return 截取后的文本
	 */
	private String getTextTrimed(CharSequence tex,int size){
		// Walks the characters, adding 2 for each Chinese character and 1 for any other, and stops
		// at the first character that pushes the count past size, keeping only the characters
		// before it. For "张三abc" with size 4 the counts run 2, 4, 5, so the result is "张三".
		char[] str = tex.toString().toCharArray();
		int count = 0;
		int length = str.length;
		for (int i=0,l=str.length; i<l; i++ ) {
			if ((String.valueOf(str[i])).matches("[\u4e00-\u9fa5]")) {//判断是否是汉字
				count+=2;//如果是汉字长度+2
			}else{
				count++;
			}
			if (count>size) {
				// length is the index of the character that overflowed, so substring leaves it
				// out; if the loop never breaks, the whole text is returned.
				length = i;
				break;
			}
		}
		return tex.toString().substring(0, length);
	}
	

	/**
	 * Binds the views and pre-fills the form from the user's stored five elements and mobile. It
	 * wires confirm and the SMS button, and it adds the pickers and the gender listener only when
	 * editing is allowed.
	 */
	private void initComponent() {
		containerFillForm = findViewById(R.id.layout_fill_form);
		txtName = (EditText) findViewById(R.id.txtName);
		txtIdType = (TextView) findViewById(R.id.txtIdType);
		txtIdNo = (EditText) findViewById(R.id.txtIdNo);
		txtBirthday = (TextView) findViewById(R.id.txtBirthday);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		radioGroupGender = (RadioGroup) findViewById(R.id.radioGender);
		radioMale = (RadioButton) findViewById(R.id.radioGender_male);
		radioFemale = (RadioButton) findViewById(R.id.radioGender_female);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
		layoutSmsCode = findViewById(R.id.layoutSmsCode);
		txtSmsCode = (EditText) findViewById(R.id.txtSmsCode);
		textName = (TextView) findViewById(R.id.textName);
		textIdType = (TextView) findViewById(R.id.textIdType);
		textIdNo = (TextView) findViewById(R.id.textIdNo);
		textGender = (TextView) findViewById(R.id.textGender);
		textBirthday = (TextView) findViewById(R.id.textBirthday);
		// Without a current user there are no stored five elements to show.
		FiveElements fiveElements = mCurrentUser != null ? mCurrentUser.getFiveElements() : null;
		if (null!=fiveElements) {
			containerFillForm.setVisibility(View.VISIBLE);
			name_t  = fiveElements.getName();
			idType_t  = fiveElements.getIdType();
			idNo_t  = fiveElements.getIdNo();
			gender_t  = fiveElements.getGender();
			birthday_t  = fiveElements.getBirthday();
			txtName.setText(TextUtils.isEmpty(name_t) ? "" : name_t);
			// Stored ID types are codes and are shown through their CodeTable label; an empty type
			// shows the ID card label.
			txtIdType.setText(TextUtils.isEmpty(idType_t) ? "身份证" : CodeTable.getLabel(CodeTable.CodeType.JTIDTYPE,idType_t));
			txtIdNo.setText(TextUtils.isEmpty(idNo_t) ? "" : idNo_t);
			// A gender other than "1" or "2" leaves both radios as the layout set them.
			if ("1".equals(gender_t)) {
				radioMale.setChecked(true);
				radioFemale.setChecked(false);
			} else if ("2".equals(gender_t)) {
				radioMale.setChecked(false);
				radioFemale.setChecked(true);
			}
			txtBirthday.setText(TextUtils.isEmpty(birthday_t) ? "" : birthday_t);
		}else {
			containerFillForm.setVisibility(View.VISIBLE);
		}
		txtMobile.setText(mCurrentUser != null ? mCurrentUser.getMobile() : "");
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkForm()) {
					return;
				}
				// The ID type field holds a label, so it is turned back into its code before
				// either task sends it.
				idType_t  = CodeTable.getCode(CodeTable.CodeType.JTIDTYPE,idType_t);
				// 先提交五要素信息, 成功后再绑定保单
				ModifyUserFiveElementsTask.ModifyUserFiveElementsCallback listener  = new ModifyUserFiveElementsTask.ModifyUserFiveElementsCallback() {

					@Override
					public void result(ResponseResult result) {
						// A null result is shown as a network error and a failure shows the
						// server's message; only success starts the bind.
						if (result != null) {
							if(result.isSuccess()){
								AddStepTwoTask.AddStepTwoListener astListener = new AddStepTwoTask.AddStepTwoListener() {
									
									@Override
									public void onResult(ResponseResult result) {
										if (result == null) {
											Toaster.showTip(
											PolicyAddStepTwoActivity.this,
													R.string.pub_network_error,
													Toaster.TipType.WRONG);

										} else if (result.isSuccess() && result != null) {
											Toaster.showTip(
													PolicyAddStepTwoActivity.this,
													"您绑定保单成功", Toaster.TipType.RIGHT);
											// Closes this screen and the first step, asks the
											// policy list to reload through its handler when one
											// exists, then finishes.
											IntentHelper.sendCloseActivityBroadcast(PolicyAddStepTwoActivity.this, 
									    			PolicyAddStepTwoActivity.class,
									    			PolicyAddActivity.class);
											if (PolicyListFragment.messageHandler != null) {
												PolicyListFragment.messageHandler.sendEmptyMessage(0);
											}
											finish();
										}else {
											Toaster.showTip(
													PolicyAddStepTwoActivity.this,
													result.getErrorMessage(),
													Toaster.TipType.WRONG);
										}
									}
								};
								AddStepTwoTask task = new AddStepTwoTask(PolicyAddStepTwoActivity.this, astListener);
								// Arguments are positional: mobile, SMS code, an empty value, ID
								// number, birthday, ID type code, name and gender.
								task.execute(new String[] { 
										/*手机号码*/mobile_t,
										/*短信验证码*/smscode_t,
										"",
										/*证件号*/idNo_t,
										/*出生日期*/birthday_t,
										/*证件类型*/idType_t,
										/*姓名*/name_t,
										/*性别*/gender_t});
							}else {
								Toaster.showTip(
										PolicyAddStepTwoActivity.this,
										result.getErrorMessage(),
										Toaster.TipType.WRONG);
							}
						} else {
							Toaster.showTip(
									PolicyAddStepTwoActivity.this,
									R.string.pub_network_error,
									Toaster.TipType.WRONG);
						}
					}
				};
				
				ModifyUserFiveElementsTask task = new ModifyUserFiveElementsTask(PolicyAddStepTwoActivity.this, listener);
				// The positional order here differs from AddStepTwoTask: name, gender, ID type
				// code, ID number, birthday.
				task.execute(new String[] { name_t, gender_t, idType_t, idNo_t, birthday_t });
				
			}
		});
		
		// This is the same condition as the ID check in checkForm. When it holds, the identity
		// fields get pickers, the gender listener and auto-fill watchers; otherwise they are
		// locked.
		if ("0".equals(bindFlag) && !"Y".equals(identityAuth)&&!"E".equals(userRank)&&!"C".equals(userRank)
					) {
			findViewById(R.id.birthday_field).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog opens on the current birthday text and writes the chosen
							// date back into txtBirthday.
							new DatePickerDialog(PolicyAddStepTwoActivity.this,
									v, new DatePickerDialog.OnDateSelectedListener() {

										@Override
										public void selected(String result) {
											txtBirthday.setText(result);
										}
									}, txtBirthday.getText().toString()
							).show();
						}
					});
			findViewById(R.id.idtype_field).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new OptionsDialog(PolicyAddStepTwoActivity.this, v,"请选择证件类型", R.array.jt_id_type, new OptionsDialog.StringSelectListener() {

								@Override
								public void onSelected(String result) {
									txtIdType.setText(result);
								}
								
							}).show();
						}
					});
			
			radioGroupGender
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group,
						int checkedId) {
					switch (checkedId) {
					case R.id.radioGender_male:
						gender_t = "1";
						break;
					case R.id.radioGender_female:
						gender_t = "2";
						break;
					}
				}
			});
			// Both the ID type and the ID number fields get an AutoFillIdWatcher over the same
			// views, so a change to either one reaches a watcher that is given the birthday field
			// and both gender radios.
			txtIdType.addTextChangedListener(new AutoFillIdWatcher(txtIdNo,
					txtIdType, txtBirthday, radioMale, radioFemale));
			txtIdNo.addTextChangedListener(new AutoFillIdWatcher(txtIdNo,
					txtIdType, txtBirthday, radioMale, radioFemale));
		} else {
			// Locked fields stop taking focus or clicks, and the shadow views are shown. No picker
			// or gender listener is attached, so gender_t keeps the stored value.
			txtName.setFocusable(false);
			txtIdNo.setFocusable(false);
			radioMale.setClickable(false);
			radioFemale.setClickable(false);
			findViewById(R.id.txtName_shadow).setVisibility(View.VISIBLE);
			findViewById(R.id.txtIdType_shadow).setVisibility(View.VISIBLE);
			findViewById(R.id.txtIdNo_shadow).setVisibility(View.VISIBLE);
			findViewById(R.id.radioGender_shadow).setVisibility(View.VISIBLE);
			findViewById(R.id.txtBirthday_shadow).setVisibility(View.VISIBLE);
		}
		btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The SMS button validates the mobile on its own, before the rest of the form is
				// checked.
				String mobile = txtMobile.getText().toString();
				if (!PhoneValidator.isValid(mobile)) {
					Toaster.showTip(PolicyAddStepTwoActivity.this, R.string.alert_errormsg_mobile,
							Toaster.TipType.WRONG);
					txtMobile.requestFocus();
				} else {
					VerifyMobileTask.VerifyMobileListener smsListener = new VerifyMobileTask.VerifyMobileListener() {

						@Override
						public void result(ResponseResult result) {
							if (result == null) {
								Toaster.showTip(PolicyAddStepTwoActivity.this,
										R.string.pub_network_error,
										Toaster.TipType.WRONG);

							} else if (!result.isSuccess()) {
								Toaster.showTip(
										PolicyAddStepTwoActivity.this,
										result.getErrorMessage(),
										Toaster.TipType.WRONG);
							} else {
								Toaster.showTip(
										PolicyAddStepTwoActivity.this,
										R.string.sms_code_sent,
										Toaster.TipType.RIGHT);
								// The countdown starts only after the server accepts the request,
								// so a failed send does not start the countdown on the button.
								CountdownButton cb = new CountdownButton(
										btnGetSmsCode);
								cb.startCountdown();
							}

						}
					};
					VerifyMobileTask task = new VerifyMobileTask(PolicyAddStepTwoActivity.this, smsListener);
					task.execute(new String[] { mobile });
				}

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_add_step2);
		super.onCreate(savedInstanceState);
		// The user's flags must be read before initComponent, which uses them to choose between
		// the editable and the locked form. With no user, bindFlag stays null and the locked
		// branch is taken.
		mCurrentUser = AppSession.getCurrentUser();
		Intent intent = getIntent();
		mPolNo = intent.getStringExtra("polNo");
		mPolType = intent.getStringExtra("polType");
		if (mCurrentUser!= null) {
			bindFlag = mCurrentUser.getEcNo();
			identityAuth= mCurrentUser.getState();
			userRank = mCurrentUser.getUserRank();
		}
		initComponent();
	}
    
	/**
	 * Handles a bind response: success shows a tip, closes the first step, finishes and sends
	 * message 0 to the policy list handler; a null result is shown as a network error.
	 */
	public void onServerResponse(ResponseResult result) {
		if (result == null) {
			Toaster.showTip(PolicyAddStepTwoActivity.this,
					R.string.pub_network_error, Toaster.TipType.WRONG);

		} else if (result.isSuccess()) {
			Toaster.showTip(PolicyAddStepTwoActivity.this, "保单添加成功", Toaster.TipType.RIGHT);
			IntentHelper.sendCloseActivityBroadcast(PolicyAddStepTwoActivity.this, 
	    			PolicyAddActivity.class);
			finish();
			PolicyListFragment.messageHandler.sendEmptyMessage(0);
		}else {
			Toaster.showTip(
					PolicyAddStepTwoActivity.this,
					result.getErrorMessage(),
					Toaster.TipType.WRONG);
		}

	}

	public void afterSetCustPwd(String userName) {
		
	}
}
