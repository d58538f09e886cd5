/*
 * Runs a screen where the user sets or changes a six-digit service password, confirmed by an SMS
 * code sent to a mobile number. The intent extra "hasCustPwd" picks the mode: "false" hides the
 * old-password section and skips its checks; any other value, including a missing extra, shows it.
 * Fields are typed on a SafeKeyboard that each tap creates afresh. The code button validates the
 * form and calls ServicePasswordTask, and a success there sets codeSent. The OK button validates
 * again, requires codeSent and a code, then calls SetServicePasswordTask and closes on success.
 */
package com.eldevan.ebz.ui.usersettings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.task2.ServicePasswordTask;
import com.eldevan.ebz.task2.SetServicePasswordTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.xinaccount.XinAccountMainActivity;

/**
 * 服务密码验证、设置、修改
 */
public class ValidateHasCustomerPwdActivity extends BaseActivity {
	private Activity activity;
	private Context context;

	Button backButton;
	private EditText oldPassword, newPassword, confirmPassword,
			mobileNumberEdit;
	private String oldPasswordText, newPasswordText, confirmPasswordText,
			verifyCode;
	/**
	 * Read from the "Intentflag" extra; the value "XinAccount" makes a successful submit message
	 * XinAccountMainActivity's handler.
	 */
	private String sourceFlag;

	private EditText verifyCodeEdit;
	private Button sendCodeButton;
	private CountdownButton sendCodeTimer;

	/**
	 * True from a field tap until the keyboard is hidden by either task button or by back;
	 * onKeyDown uses it to choose between hiding the keyboard and closing.
	 */
	private boolean keyboardShowing;
	/**
	 * Replaced on every field tap, so it always refers to the keyboard of the field last touched;
	 * it is the one the buttons and back key hide.
	 */
	private SafeKeyboard secureKeyboard;
	private LinearLayout passwordLayout;
	/**
	 * Kept raw from the intent; only the exact string "false" counts as "no password yet", here
	 * and in the success toast.
	 */
	private String hasCustomerPwd;
	/**
	 * When non-empty, it replaces a typed number containing "*" before the number is checked and
	 * sent.
	 */
	private String savedMobileNumber;
	private View servicePasswordView;
	private String mobileNumber;

	/**
	 * 是否短信验证码已经发送，如果未发送，不允许提交服务密码
	 */
	private boolean codeSent = false;


	/**
	 * Looks up the views and chooses the mode once per creation; the later checks test
	 * passwordLayout visibility, not hasCustomerPwd, to decide whether to check the old password.
	 */
	private void initViews() {

		passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
		hasCustomerPwd = this.getIntent().getStringExtra("hasCustPwd");
		if ("false".equals(hasCustomerPwd)) {
			passwordLayout.setVisibility(View.GONE);
		} else {
			passwordLayout.setVisibility(View.VISIBLE);
		}
		oldPassword = (EditText) findViewById(R.id.oldpassword);
		newPassword = (EditText) findViewById(R.id.newpassword);
		confirmPassword = (EditText) findViewById(R.id.affirmPassword);
		verifyCodeEdit = (EditText) findViewById(R.id.trendsCode_text);
		mobileNumberEdit = (EditText) findViewById(R.id.mobile_text_service_password);
		sendCodeButton = (Button) findViewById(R.id.mobileCode_btn);
		// The countdown wraps the send-code button, so it starts and cancels on that button.
		sendCodeTimer = new CountdownButton(sendCodeButton);
		backButton = (Button) findViewById(R.id.btn_back);
		servicePasswordView = findViewById(R.id.include_service_password);
		servicePasswordView.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定按钮的监听器
	 */
	private void bindListeners() {

		sendCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateBeforeSendCode()) {
					secureKeyboard.hideKeyboard();
					keyboardShowing = false;
					// The callback starts the countdown as soon as any reply arrives, then cancels
					// it on a null or failed reply, so the timer runs only after a successful
					// send.
					new ServicePasswordTask(new ServicePasswordTask.ServicePasswordCallback() {
						@Override
						public void onResult(ResponseResult responseResult) {
							sendCodeTimer.startCountdown();
							// A null reply is shown as a network error and closes the whole
							// screen, not just this request.
							if (responseResult == null) {
								sendCodeTimer.cancelCountdown();
								Toaster.showTip(ValidateHasCustomerPwdActivity.this,
										R.string.pub_network_error,
										Toaster.TipType.WRONG);
								finish();
							} else {
								if (responseResult.isSuccess() && responseResult != null) {
									// Setting this is the only way validateBeforeSubmit can pass
									// its "get a code" check.
									codeSent = true;
									Toaster.showTip(
											ValidateHasCustomerPwdActivity.this,
											R.string.sms_code_sent,
											Toaster.TipType.RIGHT);
								} else {
									sendCodeTimer.cancelCountdown();
									Toaster.showTip(
											ValidateHasCustomerPwdActivity.this,
											responseResult.getMessage(),
											Toaster.TipType.WRONG);
								}
							}
						}

					}, ValidateHasCustomerPwdActivity.this)
							.execute(new String[] { mobileNumber });
				}
			}
		});

		findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Validation refreshes verifyCode, newPasswordText, oldPasswordText and
				// mobileNumber, which the execute call below sends in that order.
				if (validateBeforeSubmit()) {
					secureKeyboard.hideKeyboard();
					keyboardShowing = false;
					new SetServicePasswordTask(
							new SetServicePasswordTask.SetServicePasswordCallback() {

								@Override
								public void onResult(
										ResponseResult responseResult) {
									if (responseResult == null) {
										Toaster.showTip(
												ValidateHasCustomerPwdActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
									} else {
										if (responseResult.isSuccess()
												&& responseResult != null) {
											// Picks the "set" or the "changed" success toast from
											// the same mode flag that hid or showed the
											// old-password section.
											if ("false"
													.equals(hasCustomerPwd)) {
												Toaster.showTip(
														ValidateHasCustomerPwdActivity.this,
														"服务密码设置成功",
														Toaster.TipType.RIGHT);
											} else {
												Toaster.showTip(
														ValidateHasCustomerPwdActivity.this,
														"服务密码修改成功",
														Toaster.TipType.RIGHT);
											}
											// The handler is notified only if it exists and the
											// screen was opened with the "XinAccount" flag;
											// otherwise the screen just finishes.
											if (sourceFlag != null
													&& sourceFlag
															.equals("XinAccount")
													&& XinAccountMainActivity.Xinaccount_handler != null) {
												XinAccountMainActivity.Xinaccount_handler
														.sendEmptyMessage(0);
											}
											finish();
										} else {
											Toaster.showTip(
													ValidateHasCustomerPwdActivity.this,
													responseResult.getMessage(),
													Toaster.TipType.WRONG);
										}
									}
								}
							}, ValidateHasCustomerPwdActivity.this).execute(
							new String[] { verifyCode, newPasswordText,
									oldPasswordText });
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends a close broadcast aimed at XinAccountMainActivity before finishing this
				// screen.
				IntentHelper.sendCloseActivityBroadcast(
						ValidateHasCustomerPwdActivity.this,
						XinAccountMainActivity.class);
				finish();

			}
		});
		/**
		 * 输入框使用安全键盘输入
		 */
		oldPassword.setTextIsSelectable(true);
		oldPassword.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		oldPassword.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event opens the keyboard, so one tap builds one SafeKeyboard
				// bound to this field.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					secureKeyboard = new SafeKeyboard(activity, context,
							oldPassword);
					secureKeyboard.configure(false, true, false, 0);
					// The input type is saved before showKeyboard and set back after it, so the
					// field keeps whatever type it had before the keyboard was shown.
					int inputType = oldPassword.getInputType(); // backup the
																// input type
					secureKeyboard.showKeyboard();
					keyboardShowing = true;
					oldPassword.setInputType(inputType);
					// Password mode is set on the three password fields only; the mobile and code
					// fields leave it unset.
					secureKeyboard.passwordMode = true;
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// itself.
				return false;
			}
		});
		newPassword.setTextIsSelectable(true);
		newPassword.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		newPassword.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					secureKeyboard = new SafeKeyboard(activity, context,
							newPassword);
					secureKeyboard.configure(false, true, false, 0);
					int inputType = newPassword.getInputType(); // backup the
																// input type
					secureKeyboard.showKeyboard();
					keyboardShowing = true;
					newPassword.setInputType(inputType);
					secureKeyboard.passwordMode = true;
				}
				return false;
			}
		});
		confirmPassword.setTextIsSelectable(true);
		confirmPassword.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		confirmPassword.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					secureKeyboard = new SafeKeyboard(activity, context,
							confirmPassword);
					secureKeyboard.configure(false, true, false, 0);
					int inputType = confirmPassword.getInputType(); // backup the
																	// input type
					secureKeyboard.showKeyboard();
					keyboardShowing = true;
					confirmPassword.setInputType(inputType);
					secureKeyboard.passwordMode = true;
				}
				return false;
			}
		});
		mobileNumberEdit.setTextIsSelectable(true);
		mobileNumberEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobileNumberEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputType = mobileNumberEdit.getInputType(); // backup
																		// the
																		// input
																		// type
					secureKeyboard = new SafeKeyboard(activity, context,
							mobileNumberEdit);
					// The mobile and code fields pass 1 as the last configure argument, where the
					// password fields pass 0.
					secureKeyboard.configure(false, true, false, 1);
					secureKeyboard.showKeyboard();
					keyboardShowing = true;
					mobileNumberEdit.setInputType(inputType);
				}
				return false;
			}
		});
		verifyCodeEdit.setTextIsSelectable(true);
		verifyCodeEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		verifyCodeEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputType = verifyCodeEdit.getInputType(); // backup
																	// the
																	// input
																	// type
					secureKeyboard = new SafeKeyboard(activity, context,
							verifyCodeEdit);
					secureKeyboard.configure(false, true, false, 1);
					secureKeyboard.showKeyboard();
					keyboardShowing = true;
					verifyCodeEdit.setInputType(inputType);
				}
				return false;
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure with a tip: old password (only if shown),
	 * new password, confirmation, mobile number, then match. Example: new "12345" fails the
	 * six-digit rule, so the new field is cleared and false is returned. The password fields must
	 * therefore be valid before a code can be requested.
	 */
	private boolean validateBeforeSendCode() {
		boolean result = false;
		verifyCode = verifyCodeEdit.getText().toString();
		oldPasswordText = oldPassword.getText().toString();
		newPasswordText = newPassword.getText().toString();
		confirmPasswordText = confirmPassword.getText().toString();

		if (passwordLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(oldPasswordText)) {
			Toaster.showTip(this, "原服务密码不能为空", Toaster.TipType.WRONG);
		} else if (passwordLayout.getVisibility() == View.VISIBLE
				&& (oldPasswordText.length() != 6 || !PhoneValidator
						.isNumeric(oldPasswordText))) {
			Toaster.showTip(this, "原服务密码应为6位数字组成，请您重新输入",
					Toaster.TipType.WRONG);
			// A malformed old password is wiped from both the field and the cached text; an empty
			// one is left as it is.
			oldPassword.setText("");
			oldPasswordText = "";
		} else if (TextUtils.isEmpty(newPasswordText)) {
			Toaster.showTip(this, "新服务密码不能为空", Toaster.TipType.WRONG);
		} else if (newPasswordText.length() == 6
				&& PhoneValidator.isNumeric(newPasswordText)) {
			if (TextUtils.isEmpty(confirmPasswordText)) {
				Toaster.showTip(this, "确认服务密码不能为空", Toaster.TipType.WRONG);
			} else if (confirmPasswordText.length() == 6
					&& PhoneValidator.isNumeric(confirmPasswordText)) {
				// mobileNumber is read only once both new and confirmation passwords are six
				// digits, so on earlier failures it keeps its previous value.
				mobileNumber = mobileNumberEdit.getText().toString();
				if (TextUtils.isEmpty(mobileNumber)) {
					Toaster.showTip(this, "请您填写手机号码", Toaster.TipType.WRONG);
				} else {
					// Example: "138****5678" contains "*", so when savedMobileNumber is non-empty
					// that stored number is validated and sent instead of the masked text.
					if (mobileNumber.contains("*")
							&& !TextUtils.isEmpty(savedMobileNumber)) {
						mobileNumber = savedMobileNumber;
					}
					if (!PhoneValidator.isMobileNumber(mobileNumber)) {
						Toaster.showTip(this, "请您填写正确的手机号码",
								Toaster.TipType.WRONG);
					} else if (!newPasswordText.equals(confirmPasswordText)) {
						Toaster.showTip(this, "确认服务密码与新服务密码不一致",
								Toaster.TipType.WRONG);
					} else {
						result = true;
					}
				}
			} else {
				Toaster.showTip(this, "确认服务密码应为6位数字组成，请您重新输入",
						Toaster.TipType.WRONG);
				this.confirmPassword.setText("");
				confirmPasswordText = "";
			}
		} else {
			Toaster.showTip(this, "新服务密码应为6位数字组成，请您重新输入",
					Toaster.TipType.WRONG);
			this.newPassword.setText("");
			newPasswordText = "";
		}

		return result;
	}

	/**
	 * Same checks as validateBeforeSendCode, but the password match is checked before the mobile
	 * number, and two more gates follow: a code must have been sent successfully (codeSent), and
	 * the code field must be non-empty. The code's length and content are not checked here.
	 */
	private boolean validateBeforeSubmit() {
		boolean result = false;
		verifyCode = verifyCodeEdit.getText().toString();
		oldPasswordText = oldPassword.getText().toString();
		newPasswordText = newPassword.getText().toString();
		confirmPasswordText = confirmPassword.getText().toString();

		if (passwordLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(oldPasswordText)) {
			Toaster.showTip(this, "原服务密码不能为空", Toaster.TipType.WRONG);
		} else if (passwordLayout.getVisibility() == View.VISIBLE
				&& (oldPasswordText.length() != 6 || !PhoneValidator
						.isNumeric(oldPasswordText))) {
			Toaster.showTip(this, "原服务密码应为6位数字组成，请您重新输入",
					Toaster.TipType.WRONG);
			oldPassword.setText("");
			oldPasswordText = "";
		} else if (TextUtils.isEmpty(newPasswordText)) {
			Toaster.showTip(this, "新服务密码不能为空", Toaster.TipType.WRONG);
		} else if (newPasswordText.length() == 6
				&& PhoneValidator.isNumeric(newPasswordText)) {
			if (TextUtils.isEmpty(confirmPasswordText)) {
				Toaster.showTip(this, "确认服务密码不能为空", Toaster.TipType.WRONG);
			} else if (confirmPasswordText.length() == 6
					&& PhoneValidator.isNumeric(confirmPasswordText)) {
				if (!newPasswordText.equals(confirmPasswordText)) {
					Toaster.showTip(this, "确认服务密码与新服务密码不一致",
							Toaster.TipType.WRONG);
				} else {
					mobileNumber = mobileNumberEdit.getText().toString();
					if (TextUtils.isEmpty(mobileNumber)) {
						Toaster.showTip(this, "请您填写手机号码",
								Toaster.TipType.WRONG);
					} else {
						if (mobileNumber.contains("*")
								&& !TextUtils.isEmpty(savedMobileNumber)) {
							mobileNumber = savedMobileNumber;
						}
						if (!PhoneValidator.isMobileNumber(mobileNumber)) {
							Toaster.showTip(this, "请您填写正确的手机号码",
									Toaster.TipType.WRONG);
						} else if (!codeSent) { // 检查短信验证码是否已经发送
							Toaster.showTip(this, "请获取验证码", Toaster.TipType.WRONG);
						} else if (TextUtils.isEmpty(verifyCode)) {
							Toaster.showTip(this, "请填写验证码",
									Toaster.TipType.WRONG);
						} else {
							result = true;
						}
					}
				}
			} else {
				Toaster.showTip(this, "确认服务密码应为6位数字组成，请您重新输入",
						Toaster.TipType.WRONG);
				this.confirmPassword.setText("");
				confirmPasswordText = "";
			}
		} else {
			Toaster.showTip(this, "服务密码应为6位数字组成，请您重新输入",
					Toaster.TipType.WRONG);
			this.newPassword.setText("");
			newPasswordText = "";
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the content view already exists when
		// BaseActivity's onCreate runs.
		setContentView(R.layout.ebz_validatehascustomerpwd_list);
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.context = this;
		// sourceFlag is read before the listeners are bound; the submit callback reads it later.
		this.sourceFlag = getIntent().getStringExtra("Intentflag");
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first hides an open secure keyboard and leaves the screen open; only a second back
		// closes it. Result stays false in the hide case, so that press is not reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardShowing) {
				keyboardShowing = false;
				secureKeyboard.hideKeyboard();
			} else {
				this.finish();
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
