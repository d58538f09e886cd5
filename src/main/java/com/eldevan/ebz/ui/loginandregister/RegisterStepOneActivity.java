/*
 * Drives a registration screen where the user enters a mobile number, a password twice, an SMS
 * code and an image captcha, accepts an agreement, and then submits to RegisterTask. onCreate
 * binds views first, then attaches input listeners and click listeners; these validate fields,
 * recolour row borders, drive a password-strength bar and enable or disable the SMS-code button.
 * Network work runs in task objects that report back through callbacks, or through the public
 * onRegisterResult and onUsernameCheckResult methods. A Timer-driven 60-second countdown posts to
 * the static countdownHandler, which locks the SMS button and the mobile and password fields while
 * it runs.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PasswordStrength;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.login.task.BeforeRegisterTask;
import com.eldevan.ebz.login.task.MobileQueryTask;
import com.eldevan.ebz.login.task.RegisterMobileTask;
import com.eldevan.ebz.login.task.RegisterTask;
import com.eldevan.ebz.login.task.UsernameCheckTask;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;
import com.eldevan.ebz.ui.xinaccount.XinAccountMainActivity;

import java.util.Date;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 * 
 */
public class RegisterStepOneActivity extends BaseActivity {

	/**
	 * Key name passed to CryptoUtil.encrypt when the submit handler stores the encrypted password
	 * in the "LoginGuesture" preferences.
	 */
	private String encryptKeyName = "userInfoLoginGes";
	// 我的账户
	private EditText usernameInput;
	// 密码框
	private ClearEditText passwordInput;
	/**
	 * Three bars recoloured by the strength watcher: all grey when the field is empty, only the
	 * first red, the first two yellow, or all three green.
	 */
	private TextView weakStrengthView;
	private TextView mediumStrengthView;
	private TextView strongStrengthView;
	private LinearLayout agreementCheckLayout;
	private ImageView agreementCheckImage;
	/**
	 * Starts true and is flipped by each tap on agreementCheckLayout; validateRegistrationForm
	 * refuses to submit while it is true.
	 */
	private boolean agreementNotAccepted = true;
	// 确认密码框
	private ClearEditText confirmPasswordInput;
	// 手机号码框
	private ClearEditText mobileInput;
	// 手机验证码框
	private EditText mobileCodeInput;
	private CountdownButton smsLoader;
	/**
	 * Replaced by a new Handler on every startCountdown call; both the timer task and
	 * stopCountdown post their seconds values here.
	 */
	public static Handler countdownHandler;
	// 邮箱框
	private EditText emailInput;
	// 邮箱验证码框
	private EditText emailCodeInput;
	// 邀请码框
	private EditText inviteCodeInput;
	// 验证码框
	private EditText captchaInput;
	private TextView captchaView;
	// 同意声明复选框
	private CheckBox agreementCheckBox;
	// 发动验证码按钮
	private Button mobileCodeButton;
	/**
	 * Built in bindViews because it wraps the bound email-code button; the email send callback
	 * starts its countdown and cancels it on failure.
	 */
	private CountdownButton emailLoader;
	private Button emailCodeButton;
	private String accountName;
	private String password;
	private String confirmPassword;
	private String mobileNumber;
	private String mobileCode;
	private String emailCode;
	private String referrerCode;
	private String inviteCode;
	/**
	 * These four extra parameters and extraParam7 are reset to empty strings right before each
	 * submit and passed by position into RegisterTask.
	 */
	private String extraParam1;
	private String extraParam2;
	private String extraParam3;
	private String extraParam4;
	private String captchaCode;
	private String extraParam7;
	/**
	 * Holds the result of CryptoUtil.encrypt; if encryption throws, it keeps its earlier value,
	 * and that value is what gets written to preferences.
	 */
	private String encryptedPassword;
	/**
	 * Both flags are updated in onUsernameCheckResult; a successful check while
	 * usernameCheckPending is true clears it and goes on to sendMobileCodeIfValid.
	 */
	private boolean usernameCheckFailed = false;
	private boolean usernameCheckPending = false;
	/**
	 * Countdown state: the timer thread reads countdownSeconds into each message and then
	 * decrements it, and countdownTimer is cancelled before a new one is created and again in
	 * onDestroy.
	 */
	private TimerTask countdownTask;
	private int countdownSeconds;
	private Timer countdownTimer;

	/**
	 * Read from the "method" intent extra; the value "XinAccount" sends a successful registration
	 * to XinAccountMainActivity and is passed on as that activity's extra.
	 */
	private String loginMethod;
	/**
	 * Key under which AppSession.saveTime records the time a code request was sent.
	 */
	private String sendTimeKey;
	/**
	 * Both are set to this activity in onCreate before the setup methods run, because every
	 * SafeKeyboard constructor in them needs these two values.
	 */
	private Activity activity;
	private Context appContext;
	/**
	 * Replaced by a new SafeKeyboard whenever most inputs are touched, so hideKeyboard calls act
	 * on the keyboard of the field touched last.
	 */
	private SafeKeyboard keyboard;
	private View keyboardView;

	/**
	 * The "returnResult" value from the mobile lookups: "1" marks the number as already
	 * registered, "0" as free, and any other value changes nothing.
	 */
	private String checkResult;
	private Button backButton;
	private RelativeLayout topBackLayout;
	private TextView mobileRegisteredHint;
	private RelativeLayout mobileRow;
	private RelativeLayout passwordRow;
	private RelativeLayout confirmPasswordRow;
	private RelativeLayout captchaRow;

	/**
	 * 缓存用户信息
	 * 
	 * @param result
	 */
	private void cacheUserInfo(ResponseResult result) {
		// Merges the response data into the session UserInfo, creating one if none exists, and
		// copies the account fields and the nested "fiveElements" map field by field. If the data
		// map is null or empty, the existing or new UserInfo is stored unchanged. Each value is
		// cast to String, so a non-string value in the response throws ClassCastException.
		UserInfo userInfo = AppSession.getUserInfo();
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		Map<String, Object> map = result.getData();
		if (map != null && !map.isEmpty()) {
			userInfo.setEcNo((String) map.get("ecNo"));
			userInfo.setMobile((String) map.get("mobile"));
			userInfo.setUsername((String) map.get("username"));
			userInfo.setEmail((String) map.get("email"));
			userInfo.setState((String) map.get("identityAuth"));
			userInfo.setUserAccount((String) map.get("userAccount"));

			FiveElements elements = userInfo.getFiveElements();
			if (elements == null) {
				elements = new FiveElements();
			}
			// If the nested map is missing or empty, the FiveElements already on the user keep
			// their values, and that object is still set back on the user.
			Map<String, Object> elementsMap = (Map<String, Object>) map.get("fiveElements");
			if (elementsMap != null && !elementsMap.isEmpty()) {
				elements.setName((String) elementsMap.get("name"));
				elements.setGender((String) elementsMap.get("gender"));
				elements.setIdType((String) elementsMap.get("idType"));
				elements.setIdNo((String) elementsMap.get("idNo"));
				elements.setBirthday((String) elementsMap.get("birthday"));
			}
			userInfo.setFiveElements(elements);

		}
		// Runs on every path, so the session always ends up holding a UserInfo after this call.
		AppSession.setUserInfo(userInfo);
	}

	private void bindViews() {
		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (ClearEditText) findViewById(R.id.password);
		weakStrengthView = (TextView) findViewById(R.id.tv_ruo);
		mediumStrengthView = (TextView) findViewById(R.id.tv_zhong);
		strongStrengthView = (TextView) findViewById(R.id.tv_qiang);

		agreementCheckLayout = (LinearLayout) findViewById(R.id.ll_CheckBox);
		agreementCheckImage = (ImageView) findViewById(R.id.iv_CheckBox);

		confirmPasswordInput = (ClearEditText) findViewById(R.id.password2);
		mobileInput = (ClearEditText) findViewById(R.id.number);
		mobileCodeInput = (EditText) findViewById(R.id.edit_mobile_code);
		emailCodeInput = (EditText) findViewById(R.id.edit_emil_code);
		inviteCodeInput = (EditText) findViewById(R.id.interestText);
		captchaInput = (EditText) findViewById(R.id.code);
		agreementCheckBox = (CheckBox) findViewById(R.id.CheckBox_shuoming);
		emailInput = (EditText) findViewById(R.id.emil);
		captchaView = (TextView) findViewById(R.id.reg_code);
		emailCodeButton = (Button) findViewById(R.id.btnGetemilCode);
		emailLoader = new CountdownButton(emailCodeButton);
		mobileCodeButton = (Button) findViewById(R.id.btnGetmoblicCode);
		mobileRegisteredHint = (TextView) findViewById(R.id.number_tvRegister);
		backButton = (Button) findViewById(R.id.btn_back_register);
		topBackLayout = (RelativeLayout) findViewById(R.id.top_btn_back);
		// A flag of 0 or 1 shows the back bar, and any other value leaves the visibility from the
		// layout; resetting the flag to 0 makes the next creation show the bar.
		if(MyApplication.initFlagB==0) {
			topBackLayout.setVisibility(View.VISIBLE);
		}else if(MyApplication.initFlagB==1){
			topBackLayout.setVisibility(View.VISIBLE);
		}
		MyApplication.initFlagB = 0;
		// These four rows get the error border (edittext_shape) or the normal border
		// (edittext_shape_normal) from the validation listeners.
		mobileRow = (RelativeLayout) findViewById(R.id.relativeLayoutAccName13);
		passwordRow = (RelativeLayout) findViewById(R.id.relativeLayoutAccName11);
		confirmPasswordRow = (RelativeLayout) findViewById(R.id.relativeLayoutAccName12);
		captchaRow = (RelativeLayout) findViewById(R.id.relativeLayoutGraphCode);
	}

	/**
	 * Wires the agreement toggle, the custom keyboard on the mobile, password and confirm fields,
	 * focus-based border validation, and text watchers that call refreshSubmitButton and show the
	 * captcha row.
	 */
	private void setupInputListeners() {
		// 阅读声明
		agreementCheckLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap swaps the check image and the flag together, so the image always
				// matches the state that validation reads.
				if (agreementNotAccepted) {
					agreementCheckImage.setImageResource(R.drawable.c_check_1);
					agreementNotAccepted = false;
				} else {
					agreementCheckImage.setImageResource(R.drawable.c_check_0);
					agreementNotAccepted = true;
				}
			}
		});

		// 手机框
		mobileInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobileInput.setTextIsSelectable(true);
		// Created up front so later hideKeyboard calls have an object even before any field is
		// touched; setupClickListeners replaces it with one for the username field.
		keyboard = new SafeKeyboard(activity, appContext, mobileInput);
		mobileInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up a new keyboard is built for this field with the same mode flags as
				// the mobile-code field; the input type is saved and restored around showKeyboard
				// so that showing it cannot leave the field with a different type. Returning false
				// lets the EditText still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mobileInput.setFocusable(true);
					mobileInput.setFocusableInTouchMode(true);
					int inType = mobileInput.getInputType(); // backup the input type
					keyboard = new SafeKeyboard(activity, appContext, mobileInput);
					keyboard.setKeyboardMode(false, true, false, 1);
					keyboard.showKeyboard();
					mobileInput.setInputType(inType); // restore input type
					// Touching the number again hides the "already registered" hint and clears the
					// error border left by an earlier lookup.
					mobileRegisteredHint.setVisibility(View.GONE);
					mobileRow.setBackgroundResource(R.drawable.edittext_shape_normal);
				}
				return false;
			}
		});

		// On gaining focus, resets the mobile border and re-marks the confirm row by comparing the
		// trimmed passwords; on losing focus, marks an empty or invalid number in error, otherwise
		// starts the server lookup, and then refreshes the SMS button.
		mobileInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				mobileInput.refreshClearIcon(hasFocus);

				mobileNumber = mobileInput.getText().toString();
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();

				if (hasFocus) {
					mobileRow.setBackgroundResource(R.drawable.edittext_shape_normal);
					if (!password.trim().equals(confirmPassword.trim())) {
						confirmPasswordRow.setBackgroundResource(R.drawable.edittext_shape);
					} else {
						confirmPasswordRow.setBackgroundResource(R.drawable.edittext_shape_normal);
					}
				}
				else if (!hasFocus) {
					if (TextUtils.isEmpty(mobileNumber) || !PhoneValidator.isMobileNumber(mobileNumber)) {
						mobileRow.setBackgroundResource(R.drawable.edittext_shape);
					} else {
						mobileRow.setBackgroundResource(R.drawable.edittext_shape_normal);
						// mobileNumber was refreshed above, and checkMobileRegistered sends that
						// field, so the lookup uses the text as it was when focus left.
						checkMobileRegistered();
					}
					refreshSubmitButton();
				}
			}
		});


		// 密码框
		passwordInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		passwordInput.setTextIsSelectable(true);
		passwordInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					int inType = passwordInput.getInputType(); // backup the input type
					keyboard = new SafeKeyboard(activity, appContext, passwordInput);
					keyboard.setKeyboardMode(true, false, false,0);
					keyboard.showKeyboard();
					passwordInput.setInputType(inType); // restore input type
				}
				return false;
			}
		});

		passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {

				passwordInput.refreshClearIcon(hasFocus);
				mobileNumber = mobileInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();

				if (hasFocus) {
					passwordRow.setBackgroundResource(R.drawable.edittext_shape_normal);
				} else if (!hasFocus) {
					// The pattern accepts 6 to 16 letters, digits, underscores or hyphens that are
					// not all digits, not all letters and not all hyphens or underscores; for
					// example "abc123" passes, while "123456", "abcdef" and "ab12" (too short)
					// fail.
					if (TextUtils.isEmpty(password)
							|| !password.matches("^(?!^\\d*$)(?!^[a-zA-Z]*$)(?!^[-_]*$)[-\\d\\w]{6,16}$")) {
						passwordRow.setBackgroundResource(R.drawable.edittext_shape);
					} else {
						passwordRow.setBackgroundResource(R.drawable.edittext_shape_normal);
					}
				}
			}
		});

		// Every password edit re-evaluates whether the SMS-code button may be enabled.
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSubmitButton();
			}
		});

		// Refreshes the cached field values before refreshSubmitButton, so
		// validateRegistrationForm later reads the latest password and confirmation.
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();
				mobileNumber = mobileInput.getText().toString();
				refreshSubmitButton();
			}
		});

		// 确认密码框
		confirmPasswordInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		confirmPasswordInput.setTextIsSelectable(true);
		confirmPasswordInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					password = passwordInput.getText().toString();
					confirmPassword = confirmPasswordInput.getText().toString();
					mobileNumber = mobileInput.getText().toString();

					int inType = confirmPasswordInput.getInputType(); // backup the input type
					keyboard = new SafeKeyboard(activity, appContext, confirmPasswordInput);
					keyboard.setKeyboardMode(true, false, false, 0);
					keyboard.showKeyboard();
					confirmPasswordInput.setInputType(inType); // restore input type
				}
				return false;
			}
		});

		confirmPasswordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {

				confirmPasswordInput.refreshClearIcon(hasFocus);

				password = passwordInput.getText().toString();
				confirmPassword = confirmPasswordInput.getText().toString();
				mobileNumber = mobileInput.getText().toString();

				confirmPasswordRow.setBackgroundResource(R.drawable.edittext_shape_normal);
				if (!hasFocus) {
					if (!password.trim().equals(confirmPassword.trim())) {
						confirmPasswordRow.setBackgroundResource(R.drawable.edittext_shape);
					} else {
						confirmPasswordRow.setBackgroundResource(R.drawable.edittext_shape_normal);
					}
				}
			}
		});

		// The captcha row appears only while the code is exactly 6 characters: typing the sixth
		// digit shows it, and deleting one hides it again.
		mobileCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobileCode = mobileCodeInput.getText().toString();
				if(mobileCode.length() == 6){
					captchaRow.setVisibility(View.VISIBLE);
				} else {
					captchaRow.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Enables the SMS-code button only when the number is valid and the non-empty passwords match,
	 * are not too simple and have a valid format. It disables the button on a mismatch, an invalid
	 * number or a bad password; a case that fails only because a field is empty can match neither
	 * branch and leave the button as it was.
	 */
	private void refreshSubmitButton() {
		password = passwordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		mobileNumber = mobileInput.getText().toString();
		if (!TextUtils.isEmpty(mobileNumber)
				&& !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(confirmPassword)
				&& password.trim().equals(confirmPassword.trim())
				&& PhoneValidator.isMobileNumber(mobileNumber)
				&& !IdCardValidator.isTooSimple(password)
				&& IdCardValidator.isValidFormat(password.trim())) {
			mobileCodeButton.setBackgroundResource(R.drawable.pub_btn_main);
			mobileCodeButton.setEnabled(true);
		} else if (!password.trim().equals(confirmPassword.trim())
				|| !PhoneValidator.isMobileNumber(mobileNumber)
				|| IdCardValidator.isTooSimple(password)
				|| !IdCardValidator.isValidFormat(password.trim())) {
			mobileCodeButton.setBackgroundResource(R.color.gray1);
			mobileCodeButton.setEnabled(false);
		}
	}

	/**
	 * Sends the current mobileNumber to MobileQueryTask: "1" shows the registered hint with the
	 * error border, "0" hides it, and a null result or a non-success result shows a tip.
	 */
	private void checkMobileRegistered() {
		MobileQueryTask.MobileQueryCallback callback = new MobileQueryTask.MobileQueryCallback() {
			@Override
			public void onResult(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(
							RegisterStepOneActivity.this,
							AppSession.getContext().getString(R.string.pub_network_error),
							TipType.WRONG);
				} else if (result != null && result.isSuccess()) {
					Map<String, Object> resultMap = result.getData();
					checkResult = (String) resultMap.get("returnResult");
					if(checkResult.equals("1")) {
						mobileRow.setBackgroundResource(R.drawable.edittext_shape);
						mobileRegisteredHint.setVisibility(View.VISIBLE);
					}
					else if(checkResult.equals("0")){
						mobileRow.setBackgroundResource(R.drawable.edittext_shape_normal);
						mobileRegisteredHint.setVisibility(View.GONE);
					}
				} else {
					Toaster.showTip(RegisterStepOneActivity.this, result.getMessage(), TipType.WRONG);
				}
			}
		};
		MobileQueryTask task = new MobileQueryTask(callback, this);
		task.execute(new String[] { mobileNumber});
	}

	/**
	 * Wires the username check, the agreement link, submit, the password-strength bar, the email
	 * and SMS code buttons, captcha refresh, the remaining custom-keyboard fields and the back
	 * button.
	 */
	private void setupClickListeners() {
		usernameInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The listener fires on both gaining and losing focus, but it reads the view's
				// current focus, so it only goes on when the field has lost focus and is not
				// empty.
				if ("".equals(usernameInput.getText().toString()) || usernameInput.hasFocus() == true)
					return;
				// One letter or underscore followed by 5 to 15 word characters, so 6 to 16 in all;
				// "_abc12" passes and "1abc23" fails.
				if (!usernameInput.getText().toString().matches("^[a-zA-Z_]{1}\\w{5,15}$")) {
					Toaster.showTip(RegisterStepOneActivity.this,
							R.string.illegal_username_tips, Toaster.TipType.WRONG);
				} else {
					// The field stays disabled until onUsernameCheckResult re-enables it, so the
					// name cannot change while the check is running.
					usernameInput.setEnabled(false);


					UsernameCheckTask usernameCheckTask = new UsernameCheckTask(
							RegisterStepOneActivity.this);
					usernameCheckTask.execute(new String[] { usernameInput
							.getText().toString() });
				}

			}
		});

		findViewById(R.id.btn_shuoming).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(RegisterStepOneActivity.this,NewEclientTreatyActivity.class);
						startActivity(intent);
					}
				});

		// Submit: hides the keyboard, validates, stores the encrypted password with a synchronous
		// commit, hashes the password, and passes 13 strings by position to RegisterTask. If MD5
		// is unavailable, it returns after the preferences write and without registering.
		findViewById(R.id.login_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				keyboard.hideKeyboard();
				if (!validateRegistrationForm()) {
					return;
				}

				SharedPreferences shared = getSharedPreferences("LoginGuesture", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				try {
					// password is not re-read here; it holds the value cached by the last text or
					// focus listener, which is also what validation checked.
					encryptedPassword = CryptoUtil.encrypt(password, encryptKeyName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editor.putString("encrypt_login_pwd", encryptedPassword);
				editor.commit();
				RegisterTask task = new RegisterTask(RegisterStepOneActivity.this);
				String pwd;
				try {
					// The hex digest is upper-cased with the default locale before it is sent as
					// the password.
					pwd = Md5Util.md5(password).toUpperCase(Locale.getDefault());
				} catch (NoSuchAlgorithmException e) {
					return;
				}
				extraParam4 = "";
				extraParam1 = "";
				extraParam3 = "";
				extraParam2 = "";
				extraParam7 = "";
				task.execute(new String[] { accountName, pwd, mobileNumber,
						emailCode, mobileCode, referrerCode, inviteCode,
						extraParam4, extraParam1, extraParam3, extraParam2,
						extraParam7,captchaCode});
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the first three text branches colour a single red bar: all uppercase, all
				// lowercase, or digits with no leading zero and an optional leading plus.
				String passwordStr = s.toString();
				int passwordStrength;
				if (passwordStr.length() == 0) {
					weakStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
					mediumStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
					strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
				}
				else {
					if (passwordStr.matches("^[A-Z]+$")) {
						weakStrengthView.setBackgroundColor(Color.parseColor("#dd0000"));
						mediumStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
						strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
					} else if (passwordStr.matches("^[a-z]+$")) {
						weakStrengthView.setBackgroundColor(Color.parseColor("#dd0000"));
						mediumStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
						strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
					} else if (passwordStr.matches("^\\+?[1-9][0-9]*$")) {
						weakStrengthView.setBackgroundColor(Color.parseColor("#dd0000"));
						mediumStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
						strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
					} else if (passwordStr.matches("^\\+?[1-9][0-9]*$")) {
						weakStrengthView.setBackgroundColor(Color.parseColor("#dd0000"));
						mediumStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
						strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
					} else {
						// Any other text, such as "0123" or "abc1", is scored by PasswordStrength:
						// 0 gives one red bar, 1 two yellow bars, 2 three green bars, and any
						// other score leaves the colours as they were.
						passwordStrength = PasswordStrength.passwordStrength(passwordStr);
						switch (passwordStrength) {
							case 0:
								weakStrengthView.setBackgroundColor(Color.parseColor("#dd0000"));
								mediumStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
								strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
								break;
							case 1:
								weakStrengthView.setBackgroundColor(Color.parseColor("#fdd24f"));
								mediumStrengthView.setBackgroundColor(Color.parseColor("#fdd24f"));
								strongStrengthView.setBackgroundColor(Color.parseColor("#dddddd"));
								break;
							case 2:
								weakStrengthView.setBackgroundColor(Color.parseColor("#10B487"));
								mediumStrengthView.setBackgroundColor(Color.parseColor("#10B487"));
								strongStrengthView.setBackgroundColor(Color.parseColor("#10B487"));
								break;
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// 电邮验证码按钮登录事件
		emailCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The email request passes an empty first slot and the address second, which
				// mirrors the SMS requests that pass the number and an empty second slot.
				if (PhoneValidator.checkEmailInput(emailInput)) {
					BeforeRegisterTask.BeforeRegisterCallback callback = new BeforeRegisterTask.BeforeRegisterCallback() {
						@Override
						public void onResult(ResponseResult result) {
							// The countdown starts only when the response arrives and is cancelled
							// again on a null or failed result.
							emailLoader.startCountdown();

							if (result == null) {
								emailLoader.cancelCountdown();  //失败，取消倒计时刷新
								Toaster.showTip(RegisterStepOneActivity.this,
										R.string.pub_network_error,
										Toaster.TipType.WRONG);
							} else if (result.isSuccess() && result != null) {
								view.setFocusableInTouchMode(true);
								AppSession.saveTime(sendTimeKey, new Date().getTime());
								Toaster.showTip(RegisterStepOneActivity.this,
										R.string.emil_code_sent,
										Toaster.TipType.RIGHT);
							} else {
								emailLoader.cancelCountdown();  //失败，取消倒计时刷新
								Toaster.showTip(RegisterStepOneActivity.this,
										result.getMessage(),
										Toaster.TipType.WRONG);
							}
						}
					};
					BeforeRegisterTask task = new BeforeRegisterTask(callback, RegisterStepOneActivity.this);
					task.execute(new String[] { "", emailInput.getText().toString() });

					// The send time is recorded as soon as the request is queued, and again on
					// success.
					AppSession.saveTime(sendTimeKey, new Date().getTime());
				} else {
					Toaster.showTip(RegisterStepOneActivity.this,
							"请输入电子邮箱", TipType.WRONG);
					emailInput.requestFocus();
				}
			}
		});

		// 获取手机验证码登录事件
		mobileCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If the username field has focus, the tap only moves focus to the code field,
				// which makes the username listener run its check first.
				keyboard.hideKeyboard();
				//如果用户名框有焦点
				if (RegisterStepOneActivity.this.usernameInput.hasFocus()) {
					mobileCodeInput.requestFocus();
				} else {
					if (validateMobileNumber() && PhoneValidator.checkMobileInput(mobileInput)) {
						// The number is locked while it is checked; enableInputFields makes it
						// focusable again when a countdown ends or is stopped.
						mobileInput.setFocusable(false);
						RegisterMobileTask.RegisterMobileCallback callback = new RegisterMobileTask.RegisterMobileCallback() {
							@Override
							public void onResult(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(
											RegisterStepOneActivity.this,
											AppSession.getContext().getString(R.string.pub_network_error),
											TipType.WRONG);
								} else if (result != null && result.isSuccess()) {
									Map<String, Object> resultMap = result.getData();
									checkResult = (String) resultMap.get("returnResult");
									// An already registered number disables the button and shows a
									// tip, while a free number goes straight on to sendSmsCode.
									if(checkResult.equals("1")) {
										mobileRow.setBackgroundResource(R.drawable.edittext_shape);
										mobileRegisteredHint.setVisibility(View.VISIBLE);
										mobileCodeButton.setBackgroundResource(R.color.gray1);
										mobileCodeButton.setEnabled(false);
										Toaster.showTip(RegisterStepOneActivity.this, "请填写未注册的手机号码", TipType.WRONG);
									}
									else if(checkResult.equals("0")){
										mobileRow.setBackgroundResource(R.drawable.edittext_shape_normal);
										mobileRegisteredHint.setVisibility(View.GONE);
										mobileCodeButton.setEnabled(true);
										sendSmsCode();
									}
								} else {
									Toaster.showTip(RegisterStepOneActivity.this, result.getMessage(), TipType.WRONG);
								}
							}
						};
						RegisterMobileTask task = new RegisterMobileTask(callback, RegisterStepOneActivity.this);
						// mobileNumber was just refreshed by validateMobileNumber, so this sends
						// the text that was validated.
						task.execute(new String[] { mobileNumber});
					}
				}
			}
		});

		captchaView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap asks VerifyCodeTask for a new captcha image, which it loads into
				// captchaView.
				VerifyCodeTask task = new VerifyCodeTask(captchaView, RegisterStepOneActivity.this);
				task.execute(new String[] {""});
			}
		});

		usernameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		usernameInput.setTextIsSelectable(true);
		// This replaces the keyboard from setupInputListeners; the username touch listener below
		// reuses the current keyboard instead of building a new one.
		keyboard = new SafeKeyboard(activity, appContext, usernameInput);
		usernameInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = usernameInput.getInputType(); // backup the input type
					keyboard.setKeyboardMode(true, false, false, 0);
					keyboard.showKeyboard();
					usernameInput.setInputType(inType); // restore input type
				}
				return false;
			}
		});

		mobileCodeInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobileCodeInput.setTextIsSelectable(true);
		mobileCodeInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = mobileCodeInput.getInputType(); // backup the input type
					keyboard = new SafeKeyboard(activity, appContext, mobileCodeInput);
					keyboard.setKeyboardMode(false, true, false, 1);
					keyboard.showKeyboard();
					mobileCodeInput.setInputType(inType); // restore input type
				}
				return false;
			}
		});

		emailInput.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the email field hides the custom keyboard, and returning false lets
				// the field handle the touch as usual.
				keyboard.hideKeyboard();
				return false;
			}
		});


		captchaInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		captchaInput.setTextIsSelectable(true);
		captchaInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = captchaInput.getInputType(); // backup the input type
					keyboard = new SafeKeyboard(activity, appContext, captchaInput);
					keyboard.setKeyboardMode(true, false, false, 0);
					keyboard.showKeyboard();
					captchaInput.setInputType(inType); // restore input type
				}
				return false;
			}
		});

		// Only the countdown task is cancelled here; the timer itself is cancelled in onDestroy.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if (countdownTask != null) {
					countdownTask.cancel();
					countdownTask = null;
				}
			}
		});
	}

	/**
	 * Requests an SMS code for the mobile field's text; the countdown starts when the response
	 * arrives and stops on a null or failed result.
	 */
	private void sendSmsCode() {
		BeforeRegisterTask.BeforeRegisterCallback callback = new BeforeRegisterTask.BeforeRegisterCallback() {
			@Override
			public void onResult(ResponseResult result) {
				startCountdown();
				if (result == null) {
					stopCountdown();
					Toaster.showTip(RegisterStepOneActivity.this,
							R.string.pub_network_error, TipType.WRONG);
				} else if (result != null && result.isSuccess()) {
					AppSession.saveTime(sendTimeKey, new Date().getTime());
					Toaster.showTip(RegisterStepOneActivity.this,
							R.string.sms_code_sent, TipType.RIGHT);
				} else {
					stopCountdown();
					Toaster.showTip(RegisterStepOneActivity.this,
							result.getMessage(), TipType.WRONG);
				}
			}
		};
		BeforeRegisterTask task = new BeforeRegisterTask(callback,
				RegisterStepOneActivity.this);
		task.execute(new String[] { mobileInput.getText().toString(), "" });
	}

	/**
	 * Reads the code, invite, captcha and mobile fields fresh, but password and confirmPassword
	 * hold the values the listeners cached. Checks run in order and the first failure shows one
	 * tip; a too-simple or badly formatted password also clears both password fields. The SMS code
	 * must be exactly 6 characters, so "12345" fails. Returns true only when every check passes.
	 */
	private boolean validateRegistrationForm() {
		mobileCode = mobileCodeInput.getText().toString();
		inviteCode = inviteCodeInput.getText().toString();
		captchaCode = captchaInput.getText().toString();
		mobileNumber = mobileInput.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			Toaster.showTip(RegisterStepOneActivity.this, "手机号码必须填写", TipType.WRONG);
		} else if (!PhoneValidator.isMobileNumber(mobileNumber)) {
			Toaster.showTip(RegisterStepOneActivity.this, "请正确填写手机号码", TipType.WRONG);
		} else if (TextUtils.isEmpty(password)) {
			Toaster.showTip(RegisterStepOneActivity.this, "请输入密码", TipType.WRONG);
		} else if (IdCardValidator.isTooSimple(password)) {
			Toaster.showTip(RegisterStepOneActivity.this, "您的密码过于简单，请重新输入", Toaster.TipType.WRONG);
			passwordInput.setText("");
			confirmPasswordInput.setText("");
		} else if (!IdCardValidator.isValidFormat(password)) {
			Toaster.showTip(RegisterStepOneActivity.this, "密码格式不正确", Toaster.TipType.WRONG);
			passwordInput.setText("");
			confirmPasswordInput.setText("");
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toaster.showTip(RegisterStepOneActivity.this, "请输入确认密码", TipType.WRONG);
		} else if (!password.trim().equals(confirmPassword.trim())) {
			Toaster.showTip(RegisterStepOneActivity.this, "两次输入的密码不一致，请您核对后重新输入", TipType.WRONG);
		} else if (!TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(mobileCode)) {
			Toaster.showTip(RegisterStepOneActivity.this, "请输入手机验证码", TipType.WRONG);
		} else if (mobileCode.length() != 6) {
			Toaster.showTip(RegisterStepOneActivity.this, "请输入正确的手机验证码", TipType.WRONG);
		} else if (TextUtils.isEmpty(captchaCode)) {
			Toaster.showTip(RegisterStepOneActivity.this, "请输入图形验证码", TipType.WRONG);
		} else if (agreementNotAccepted) {
			Toaster.showTip(RegisterStepOneActivity.this, "请阅读并同意示例保险示例助手客户端客户服务协议", TipType.WRONG);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Refreshes mobileNumber; an invalid format also disables the SMS button and gives the mobile
	 * row the error border.
	 */
	private boolean validateMobileNumber() {
		mobileNumber = mobileInput.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			Toaster.showTip(RegisterStepOneActivity.this, "手机号码必须填写", TipType.WRONG);
		} else if (!PhoneValidator.isMobileNumber(mobileNumber)) {
			mobileCodeButton.setBackgroundResource(R.drawable.info_title);
			mobileCodeButton.setEnabled(false);
			mobileRow.setBackgroundResource(R.drawable.edittext_shape);
			Toaster.showTip(RegisterStepOneActivity.this, "请正确填写手机号码", TipType.WRONG);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Reached from onUsernameCheckResult once a pending username check succeeds; if
	 * checkMobileInput rejects the field, it shows a tip and moves focus to the email input.
	 */
	private void sendMobileCodeIfValid() {
		if (!validateMobileNumber()) {
			return;
		}
		if (PhoneValidator.checkMobileInput(mobileInput)) {
			BeforeRegisterTask.BeforeRegisterCallback callback = new BeforeRegisterTask.BeforeRegisterCallback() {
				@Override
				public void onResult(ResponseResult result) {
					smsLoader.startCountdown();
					if (result == null) {
						smsLoader.cancelCountdown();  //失败，取消倒计时刷新
						Toaster.showTip(RegisterStepOneActivity.this, R.string.pub_network_error, TipType.WRONG);
					} else if (result != null && result.isSuccess()) {
						AppSession.saveTime(sendTimeKey, new Date().getTime());
						Toaster.showTip(RegisterStepOneActivity.this, R.string.sms_code_sent, TipType.RIGHT);
					} else {
						smsLoader.cancelCountdown();  //失败，取消倒计时刷新
						Toaster.showTip(RegisterStepOneActivity.this, result.getMessage(), TipType.WRONG);
					}
				}
			};
			BeforeRegisterTask task = new BeforeRegisterTask(callback, RegisterStepOneActivity.this);
			task.execute(new String[] { mobileInput.getText().toString(), "" });
		} else {
			Toaster.showTip(RegisterStepOneActivity.this, "请填写正确的手机号码", TipType.WRONG);
			emailInput.requestFocus();
		}
	}

	/**
	 * Restores both focus flags, since disableInputFields calls setFocusable(false), which in
	 * Android also clears focusable-in-touch-mode.
	 */
	private void enableInputFields() {
		mobileInput.setEnabled(true);
		passwordInput.setEnabled(true);
		confirmPasswordInput.setEnabled(true);

		mobileInput.setFocusable(true);
		mobileInput.setFocusableInTouchMode(true);

		passwordInput.setFocusable(true);
		passwordInput.setFocusableInTouchMode(true);

		confirmPasswordInput.setFocusable(true);
		confirmPasswordInput.setFocusableInTouchMode(true);
	}


    /**
     * Cancels any running task, locks the button and sets the count to 60, then schedules a task
     * on a daemon timer every 1000 ms starting at once. The first tick posts 60 and shows "60秒";
     * the 61st tick, after 60 seconds, posts 0, which restores the button, cancels the task and
     * re-enables the fields.
     */
    public void startCountdown() {
        if (mobileCodeButton != null) {

            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }

        	mobileCodeButton.setEnabled(false);
        	mobileCodeButton.setBackgroundResource(R.drawable.info_title);
        	countdownSeconds = 60;
			mobileCodeButton.setTextColor(AppSession.getContext().getResources().getColor(R.color.gray1));
			countdownTask = new TimerTask() {
		        public void run() {
					Message message = new Message();
		            message.arg1 = countdownSeconds;
		            countdownHandler.sendMessage(message);
		            countdownSeconds--;
		        }
		    };

		    // Assigned before the timer is scheduled at the end of this method, so the first tick
		    // already finds this handler; it is bound to the calling thread's looper.
		    countdownHandler = new Handler() {
		        public void dispatchMessage(Message msg) {
		            super.dispatchMessage(msg);
		            int seconds = msg.arg1; // 次数

		            // Zero or less ends the countdown; any positive value shows the remaining
		            // seconds and locks the mobile and password fields again on each tick.
		            if (seconds <= 0) {
		            	mobileCodeButton.setBackgroundResource(R.drawable.pub_btn_main);
		            	mobileCodeButton.setEnabled(true);
		            	mobileCodeButton.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
						mobileCodeButton.setText("获取验证码");

						if (countdownTask != null) {
		                    countdownTask.cancel();
		                    countdownTask = null;
		                }

						enableInputFields();
		            } else {
		            	mobileCodeButton.setBackgroundResource(R.drawable.info_title);
		            	mobileCodeButton.setTextColor(AppSession.getContext().getResources().getColor(R.color.gray1));
		            	mobileCodeButton.setEnabled(false);
		            	mobileCodeButton.setText(seconds + "秒");
		                disableInputFields();
		            }
		        }
		    };

			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			// The old timer is cancelled first so that only one timer thread posts ticks; passing
			// true makes the thread a daemon.
			countdownTimer = new Timer(true);
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }
    /**
     * Sets the count to -1, cancels the task and posts -1 so the handler's restore branch runs;
     * the button and fields are then reset directly as well. With no task running,
     * countdownHandler is not touched.
     */
    public void stopCountdown() {
        if (mobileCodeButton != null) {
            if (countdownTask != null) {
            	countdownSeconds = -1;
                countdownTask.cancel();
                countdownTask = null;
				Message message = new Message();
	            message.arg1 = -1;
	            countdownHandler.sendMessage(message);
            }

			mobileCodeButton.setText("获取验证码");
			mobileCodeButton.setBackgroundResource(R.drawable.pub_btn_main);
        	mobileCodeButton.setEnabled(true);
        	mobileCodeButton.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
            enableInputFields();
        }
    }

	/**
	 * On a null or failed result, reloads the captcha and clears its input so a fresh value must
	 * be entered, then shows the network or server message. On success, starts push, caches the
	 * user and shows a dialog whose next step depends on loginMethod.
	 */
	public void onRegisterResult(ResponseResult result) {
		if (result == null || !result.isSuccess()) {
			VerifyCodeTask task = new VerifyCodeTask(captchaView,RegisterStepOneActivity.this);
			task.execute(new String[]{""});
			captchaInput.setText("");
			if (result == null) {
				Toaster.showTip(RegisterStepOneActivity.this,
						AppSession.getContext().getString(R.string.pub_network_error), TipType.WRONG);
			} else {
				Toaster.showTip(RegisterStepOneActivity.this, result.getMessage(), TipType.WRONG);
			}
		} else {
			PushManager.start(RegisterStepOneActivity.this);

			if (loginMethod != null && loginMethod.equals("XinAccount")) {
				cacheUserInfo(result);

				DialogHelper.showSingleButtonDialog(
						RegisterStepOneActivity.this, "您已成功注册为示例助手用户",
						new OnClickListener() {
							@Override
							public void onClick(View view) {
		    					Intent intent = new Intent(RegisterStepOneActivity.this, XinAccountMainActivity.class);
		    					intent.putExtra("method", loginMethod);
		    					startActivity(intent);
		    					finish();
							}
						});
				
			} else {
				cacheUserInfo(result);

				// 提示成功注册,显示立即认证和下次再说
				DialogHelper.showSingleButtonDialog(
						RegisterStepOneActivity.this, "您已成功注册为示例助手用户！",
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								DialogHelper.showCustomConfirmDialog(
										RegisterStepOneActivity.this,
										"您现在可以进行身份认证",
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														RegisterStepOneActivity.this,
														IdentityAuthenticationChoiceActivity.class);
												startActivity(intent);
												finish();
											}
										},
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												// Notifies the settings screen through its static
												// handler if one exists, then finishes and
												// broadcasts a close request for LoginActivity.
												if (UserSettingsUedActivity.settingsHandler != null) {
													UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
												}
												finish();
												IntentHelper.sendCloseActivityBroadcast(RegisterStepOneActivity.this, LoginActivity.class);
											}
										}, "身份认证", "下次再说");
							}
						});
				
			}
		}
    }
    
    
	/**
	 * Re-enables the username field. Any failure sets usernameCheckFailed and clears the pending
	 * flag; success clears usernameCheckFailed and, if a send was pending, goes on to request the
	 * SMS code.
	 */
	public void onUsernameCheckResult(ResponseResult result) {
		usernameInput.setEnabled(true);
		if (result == null || !result.isSuccess()) {
			if (result == null) {
				usernameCheckPending = false;
				usernameCheckFailed = true;
				Toaster.showTip(RegisterStepOneActivity.this, AppSession
						.getContext().getString(R.string.pub_network_error),
						TipType.WRONG);
			} else {
				usernameCheckPending = false;
				usernameCheckFailed = true;
				Toaster.showTip(RegisterStepOneActivity.this, result.getMessage(),
						TipType.WRONG);
			}
		} else {
			usernameCheckFailed = false;
			if (usernameCheckPending) {
				usernameCheckPending = false;
				sendMobileCodeIfValid();
			}
		}
	}

	/**
	 * Called on every positive countdown tick, so the mobile and password fields stay locked until
	 * the countdown finishes or is stopped.
	 */
	public void disableInputFields() {
		mobileInput.setEnabled(false);
		passwordInput.setEnabled(false);
		confirmPasswordInput.setEnabled(false);

		mobileInput.setFocusable(false);
		passwordInput.setFocusable(false);
		confirmPasswordInput.setFocusable(false);
	}

    
    @Override
    protected void onPause() {
    	super.onPause();
		// keyboard is assigned during setup in onCreate, so it is in place by the time the
		// activity pauses.
		keyboard.hideKeyboard();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the daemon timer so its task no longer posts countdown messages after the activity
    	// is destroyed.
    	if (countdownTimer != null) {
    		countdownTimer.cancel();
    		countdownTimer = null;
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_register_onestep);
		super.onCreate(savedInstanceState);

		keyboardView = this.findViewById(R.id.include_keyboard_view_common_register);
		keyboardView.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		loginMethod = intent.getStringExtra("method");
		// activity and appContext must be set before the setup methods, because they build
		// SafeKeyboard instances; bindViews must run before them, because the listeners use the
		// bound fields.
		activity = this;
		appContext = this;
		bindViews();

		setupInputListeners();

		setupClickListeners();

		//获取图形验证码
		new VerifyCodeTask(captchaView, new VerifyCodeTask.OnVerifyCodeListener() {
			@Override
			public void onVerifyCodeLoaded(String result) {
			}
		},this).execute(new String[]{""});
	}

}
