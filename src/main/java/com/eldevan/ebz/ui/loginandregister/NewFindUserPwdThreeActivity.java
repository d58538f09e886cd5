/*
 * Runs the last step of password recovery: the user enters a new password twice, the input is
 * checked, and the password is sent to ResetPasswordTask together with the code, contact and code
 * type taken from the launching intent. onCreate binds the views, then attaches listeners, then
 * reads the intent extras. On success it starts push. If a stored gesture code decrypts to a
 * non-empty value, it also re-encrypts and saves the new password. It then shows a dialog whose
 * button closes this screen and the earlier recovery and login screens. Both password fields open
 * a SafeKeyboard when a touch is released.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.password.task.ResetPasswordTask;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.log.Logger;

public class NewFindUserPwdThreeActivity extends BaseActivity {

	ClearEditText newPasswordInput,confirmPasswordInput;
	Button nextButton;
	/**
	 * 手机与邮箱用于设置新密码的验证类型
	 */
	private String codeType = "RET-PWD-MOBILE-CODE";
	private LinearLayout newPasswordLayout;
	private LinearLayout confirmPasswordLayout;// 确认密码
	private SafeKeyboard inputHelper;
	private Activity activity;
	private Context context;
	/**
	 * Set only in the success callback, and stays null until an encryption there succeeds.
	 */
	private String encryptedPassword;
	/**
	 * Filled by validateInput just before submission and passed to the task as its first argument.
	 */
	String password;// 密码
	String confirmPassword;// 确认密码
	/**
	 * 验证码
	 */
	private String verifyCode;
	/**
	 * Read from the "str1_telORemail" extra in onCreate.
	 */
	private String telOrEmail;
	String verifyType = null;
	/**
	 * The same key both decrypts the stored gesture code and encrypts the new password, so
	 * changing it makes earlier stored values unreadable.
	 */
	private String cryptKey = "userInfoLoginGes";
	private View includeView;

	/**
	 * Must run before setListeners, which dereferences these fields.
	 */
	private void initViews() {
		newPasswordInput = (ClearEditText) this
				.findViewById(R.id.et_newpassword);
		confirmPasswordInput = (ClearEditText) this
				.findViewById(R.id.et_newpassword_again);
		nextButton = (Button) this.findViewById(R.id.btn_next);
		newPasswordLayout = (LinearLayout) findViewById(R.id.linearLayoutNewPassword);
		confirmPasswordLayout = (LinearLayout) findViewById(R.id.linearLayoutNewPasswordAgain);
	}

	private void initData() {
	}

	private void setListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateInput also copies the field text into password, so the task sends
				// exactly the value that was checked.
				if (validateInput()) {
					inputHelper.hide();
					// Task arguments go in this order: new password, verify code, phone or email,
					// code type.
					new ResetPasswordTask(
							NewFindUserPwdThreeActivity.this,
							new com.eldevan.ebz.password.task.ResetPasswordTask.ResultCallback() {

								@SuppressLint("CommitPrefEdits")
								@Override
								public void onResult(ResponseResult responseResult) {
									// A null result is treated as a network failure.
									if (responseResult == null) {
										Toaster.showTip(
												NewFindUserPwdThreeActivity.this,
												R.string.pub_network_error,
												TipType.WRONG);
									} else if (responseResult.isSuccess()
											&& responseResult != null) {
										PushManager.start(NewFindUserPwdThreeActivity.this);// 推送
										// 解密手势密码
										String encrypt_inputCode_spf = NewFindUserPwdThreeActivity.this
												.getSharedPreferences(
														"inputCode",
														Context.MODE_PRIVATE)
												.getString("inputCode_spf", "")
												.toString();
										// Stays empty when no gesture code is stored or decryption
										// throws, and the re-save below is then skipped.
										String decrypt_inputCode_spf = "";
										try {
											decrypt_inputCode_spf = CryptoUtil.decrypt(
													encrypt_inputCode_spf,
													cryptKey);
											Logger.debug("ebz",
													"我是忘记密码页面解密的手势密码 decrypt_inputCode_spf=");

											encryptedPassword = CryptoUtil
													.encrypt(password, cryptKey);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Edits the same "inputCode" preferences file that was
										// read above.
										SharedPreferences.Editor editor = NewFindUserPwdThreeActivity.this
												.getSharedPreferences(
														"inputCode",
														Context.MODE_PRIVATE)
												.edit();
										// 验证手势密码 后重新保存登陆密码
										if (!TextUtils.isEmpty(decrypt_inputCode_spf)) {
											// Only when a gesture code exists is the stored
											// encrypted login password replaced with the new one.
											editor.putString(
													"encrypt_login_pwd",
													encryptedPassword);
											Logger.debug("ebz",
													"我是找回密码中的存储的新密码encrypt_login_pwd");
											editor.commit();
										}
										DialogHelper
												.showSingleButtonDialog(
														NewFindUserPwdThreeActivity.this,
														"新密码设置成功",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																// The handler is static and is null when no settings
																// screen has set it, hence the check.
																if (UserSettingsUedActivity.settingsHandler != null) {
																	UserSettingsUedActivity.settingsHandler
																			.sendEmptyMessage(0);
																}
																// After finishing, broadcasts a close to the
																// step-one and step-two screens and the login
																// screen, so the user leaves the whole flow.
																finish();
																IntentHelper
																		.sendCloseActivityBroadcast(
																				NewFindUserPwdThreeActivity.this,
																				NewFindUserPwdTwoActivity.class,
																				NewFindUserPwdOneActivity.class,
																				LoginActivity.class);

															}
														});

									} else {
										// Any non-success result shows the server's message.
										Toaster.showTip(
												NewFindUserPwdThreeActivity.this,
												responseResult.getMessage(),
												TipType.WRONG);
									}

								}
							}).execute(password, verifyCode, telOrEmail,
							codeType);

				}
			}
		});
		// Starts bound to the new-password field; each touch-up below replaces it with a keyboard
		// bound to the touched field.
		inputHelper = new SafeKeyboard(activity, context, newPasswordInput);
		newPasswordInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		newPasswordInput.setTextIsSelectable(true);
		newPasswordInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The field's type is saved before the keyboard is created and shown, and put
					// back afterwards.
					int inputType = newPasswordInput.getInputType(); // backup
																		// the
																		// input
																		// type
					inputHelper = new SafeKeyboard(activity, context,
							newPasswordInput);

					inputHelper.setOptions(true, false, false, 0);
					inputHelper.show();
					newPasswordInput.setInputType(inputType); // restore
																// input
																// type
				}
				// Returning false lets the field still handle the touch itself, for focus and
				// cursor placement.
				return false;
			}
		});
		confirmPasswordInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		confirmPasswordInput.setTextIsSelectable(true);
		// Same keyboard handling as the new-password field, bound to the confirmation field.
		confirmPasswordInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputType = confirmPasswordInput.getInputType(); // backup
																			// the
																			// input
																			// type
					inputHelper = new SafeKeyboard(activity, context,
							confirmPasswordInput);

					inputHelper.setOptions(true, false, false, 0);
					inputHelper.show();
					confirmPasswordInput.setInputType(inputType); // restore
																	// input
																	// type
				}
				return false;
			}
		});

	}

	/**
	 * 验证输入密码是否有效
	 * */
	private boolean validateInput() {
		// Checks run in a fixed order and only the first failure shows a tip: empty password,
		// empty confirmation, mismatch, too simple, bad format. For example, "abc" and "abd" stop
		// at the mismatch. The last two failures also clear both fields.
		boolean valid = false;

		password = newPasswordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();

		if (TextUtils.isEmpty(password)) {
			Toaster.showTip(this, "请输入密码", TipType.WRONG);
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toaster.showTip(this, "请再次输入密码", TipType.WRONG);
		} else if (!password.equals(confirmPassword)) {
			Toaster.showTip(this, "您两次输入的密码不一致，请检查", TipType.WRONG);
		} else if (IdCardValidator.isTooSimple(password)) {
			Toaster.showTip(this, "您的密码过于简单，请重新输入", TipType.WRONG);
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
		} else if (!IdCardValidator.isValidFormat(password)) {
			Toaster.showTip(this, "密码格式不正确", TipType.WRONG);
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_find_password_new_three);
		super.onCreate(savedInstanceState);
		// Shows the included section of the shared layout on this step.
		includeView = findViewById(R.id.include_find_password_two);
		includeView.setVisibility(View.VISIBLE);

		activity = NewFindUserPwdThreeActivity.this;
		context = NewFindUserPwdThreeActivity.this;
		initViews();
		initData();
		setListeners();
		// 获取验证类型的参数值
		verifyType = this.getIntent().getStringExtra("verifyType");
		// Comparing the constant against the extra cannot throw when the extra is missing.
		if ("email".equals(verifyType)) {
			this.codeType = "RET-PWD-EMAIL-CODE";
		} else {
			this.codeType = "RET-PWD-MOBILE-CODE";
		}
		telOrEmail = this.getIntent().getStringExtra("str1_telORemail");
		// Read before any click can occur, so the task receives these values.
		verifyCode = this.getIntent().getStringExtra("verifycode");
	}

	@Override
	protected void onPause() {
		// Adds nothing beyond the base class.
		super.onPause();
	}

}
