/*
 * Runs the last step of binding a mobile number to the logged-in user. It fills the number from
 * the session, gives both inputs the custom keyboard, and asks SendVerifyCodeTask for an SMS code.
 * After a confirmation dialog it submits the number and code through MobileConnectionTask. The
 * validation methods write mobileNo and smsCode, and the click handlers and task calls then read
 * those fields. A confirmed success, or a confirmed back press, runs one exit sequence: a
 * transparent broadcast carrying the method and url extras, a message to the settings handler,
 * finish(), and a broadcast that closes the login page and pages one and two.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.login.task.MobileConnectionTask;
import com.eldevan.ebz.login.task.SendVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;

import java.util.Date;

/**
 * 登录号码关联 页面3
 */
public class LoginNumberRelationThreeActivity extends BaseActivity {

	/**
	 * 手机号码
	 */
	private EditText mobileEdit;

	/**
	 * 验证码
	 */
	private EditText codeEdit;

	/**
	 * 确定按钮
	 */
	private Button sureButton;

	/**
	 * 获取验证码按钮
	 */
	private Button getCodeButton;

	/**
	 * 获取验证码按钮计数器
	 */
	private CountdownButton countdownHelper;

	/**
	 * 当前手机号码
	 */
	private String mobileNo;

	/**
	 * Snapshot of mobileNo taken when a code request is sent, so the success callback stores the
	 * send time against the number that was actually sent.
	 */
	private String lastSmsMobile;
	/**
	 * Filled by checkMobileAndCodeInput and sent with mobileNo to MobileConnectionTask.
	 */
	private String smsCode;
	/**
	 * Both come from the "method" and "url" intent extras and are passed back unchanged in
	 * sendTransparentBroadcast on either exit path.
	 */
	private String bindMethod;
	private String bindUrl;

	/**
	 * 标题栏返回按钮
	 */
	private Button backButton;
	/**
	 * 键盘视图
	 */
	private View keyboardView;
	/**
	 * 安全键盘
	 */
	private SafeKeyboard keyboardHelper;
	/**
	 * 上下文
	 */
	private Context context;

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the content view already exists when
		// the base class's onCreate executes.
		setContentView(R.layout.ebz_login_number_relation3);
		super.onCreate(savedInstanceState);
		keyboardView = findViewById(R.id.include_keyboard_view_common_number_relation3);
		keyboardView.setVisibility(View.VISIBLE);

		bindMethod = getIntent().getStringExtra("method");
		bindUrl = getIntent().getStringExtra("url");

		activity = this;
		context = this;
		// initViews must run first because initInputs and bindListeners use the fields it looks
		// up.
		initViews();
		initInputs();
		bindListeners();
	}

	private void initViews() {

		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		codeEdit = (EditText) findViewById(R.id.edit_mobile_code);
		getCodeButton = (Button) findViewById(R.id.btnGetmoblicCode);
		sureButton = (Button) findViewById(R.id.btn_sure);
		backButton = (Button) findViewById(R.id.btn_back_relation3);
		countdownHelper = new CountdownButton(getCodeButton);

		// With no session user the mobile field starts empty and checkMobileInput reports it as
		// missing.
		UserInfo userInfo = AppSession.getUserInfo();
		if (userInfo != null) {
			mobileEdit.setText(userInfo.getMobile());
		}
	}

	/**
	 * 初始化输入框组件事件
	 */
	private void initInputs() {
		// -- 手机号码,验证码输入框 关联键盘
		mobileEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobileEdit.setTextIsSelectable(true);
		// keyboardHelper always holds the keyboard for the field touched most recently; this
		// instance is replaced at the next assignment and on every touch.
		keyboardHelper = new SafeKeyboard(activity, context, mobileEdit);
		// 手机号码输入 Touch
		mobileEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The input type is saved before show() and restored after it, so the field
					// keeps its original type whatever show() changes.
					final int inType = mobileEdit.getInputType();
					keyboardHelper = new SafeKeyboard(activity, context, mobileEdit);
					keyboardHelper.setOptions(false, true, false, 1);
					// 显示键盘
					keyboardHelper.show();
					mobileEdit.setInputType(inType);
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// itself, including focus and cursor placement.
				return false;
			}
		});

		// 验证码输入 Touch
		codeEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		codeEdit.setTextIsSelectable(true);
		// This overwrites the mobile field's helper, so before any touch keyboardHelper refers to
		// the code field.
		keyboardHelper = new SafeKeyboard(activity, context, codeEdit);
		codeEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final int inType = codeEdit.getInputType();
					keyboardHelper = new SafeKeyboard(activity, context, codeEdit);
					keyboardHelper.setOptions(false, true, false, 1);
					// 显示键盘
					keyboardHelper.show();
					codeEdit.setInputType(inType);
				}
				return false;
			}
		});
	}

	private void bindListeners() {
		// 获取验证码
		getCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查手机号码输入
				if (checkMobileInput() == false) {
					return;
				}
				// 发送验证码
				SendVerifyCodeTask task = new SendVerifyCodeTask(new SendVerifyCodeTask.SendVerifyCodeCallback() {
					@Override
					public void onResult(ResponseResult result) {
						// 更新倒计时按钮状态
						countdownHelper.startCountdown();
						if (result == null) {
							countdownHelper.cancelCountdown();
							Toaster.showTip(LoginNumberRelationThreeActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
						}else if(result != null && result.isSuccess()){
							// The time is saved against lastSmsMobile rather than mobileNo,
							// because mobileNo may already have been rewritten by a later
							// validation.
							AppSession.saveSmsSendTime(lastSmsMobile, new Date().getTime());
							Toaster.showTip(LoginNumberRelationThreeActivity.this, R.string.sms_code_sent, Toaster.TipType.RIGHT);
						} else {
							countdownHelper.cancelCountdown();
							Toaster.showTip(LoginNumberRelationThreeActivity.this, result.getMessage(), Toaster.TipType.WRONG);
						}
					}
				}, LoginNumberRelationThreeActivity.this);
				// The snapshot is taken before execute so it is in place before any callback can
				// read it.
				lastSmsMobile = mobileNo;
				task.execute(mobileNo);
			}
		});

		// 验证手机号码
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查输入
				if (checkMobileAndCodeInput() == false) {
					return;
				}
				// 发送验证信息
				DialogHelper.showConfirmDialog(LoginNumberRelationThreeActivity.this, "该手机号与当前用户绑定后，将与其他用户解绑", new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobileConnectionTask task = new MobileConnectionTask(new MobileConnectionTask.MobileConnectionCallback() {
							@Override
							public void onResult(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(LoginNumberRelationThreeActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
								} else if (result != null && result.isSuccess()) {
									DialogHelper.showSingleButtonDialog(LoginNumberRelationThreeActivity.this, "您的手机号已经成功验证", new OnClickListener() {

										@Override
										public void onClick(View v) {

											// 关闭响应页面
											IntentHelper.sendTransparentBroadcast(LoginNumberRelationThreeActivity.this, bindMethod, bindUrl);
											// 按钮点击后关闭这个界面
											if (UserSettingsUedActivity.settingsHandler != null) {
												UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
											}
											finish();
											// 发送关闭Activity广播
											IntentHelper.sendCloseActivityBroadcast(LoginNumberRelationThreeActivity.this, LoginActivity.class, LoginNumberRelationOneActivity.class, LoginNumberRelationTwoActivity.class);
										}
									});
								} else {
									Toaster.showTip(LoginNumberRelationThreeActivity.this, result.getMessage(), Toaster.TipType.WRONG);
								}
							}
						}, LoginNumberRelationThreeActivity.this);
						// These are the values captured by checkMobileAndCodeInput when Sure was
						// clicked, not the fields' current text.
						task.execute(mobileNo, smsCode);

					}

				}, null);
				
			}
		});

		// 返回按钮
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener passed here runs the same exit sequence as a successful bind,
				// without sending anything to the server.
				DialogHelper.showCustomConfirmDialog(LoginNumberRelationThreeActivity.this, "手机号绑定尚未完成", null, new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 关闭响应页面
						IntentHelper.sendTransparentBroadcast(LoginNumberRelationThreeActivity.this, bindMethod, bindUrl);
						// 按钮点击后关闭这个界面
						if (UserSettingsUedActivity.settingsHandler != null) {
							UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
						}
						finish();
						// 发送关闭Activity广播
						IntentHelper.sendCloseActivityBroadcast(LoginNumberRelationThreeActivity.this, LoginActivity.class, LoginNumberRelationOneActivity.class, LoginNumberRelationTwoActivity.class);
					}
				}, "继续", "下次再说");

			}
		});

	}

	/**
	 * 验证手机号
	 */
	private Boolean checkMobileInput() {
		// The check runs in order: empty text shows "required", a failed format check shows
		// "invalid", and each failure returns false right away.
		mobileNo = mobileEdit.getText().toString();

		if (TextUtils.isEmpty(mobileNo)) {
			Toaster.showTip(this, "手机号码必须填写", Toaster.TipType.WRONG);
			return false;
		}

		// 验证手机号格式
		if (PhoneValidator.isValidMobile(mobileNo) == false) {
			Toaster.showTip(this, "请正确填写手机号码", Toaster.TipType.WRONG);
			return false;
		}

		return true;

	}

	/**
	 * 验证手机号和验证码
	 */
	private Boolean checkMobileAndCodeInput() {
		// Both fields are stored before any check, so they change even when validation fails. The
		// code is only checked for being non-empty.
		smsCode = codeEdit.getText().toString();
		mobileNo = mobileEdit.getText().toString();

		if (TextUtils.isEmpty(mobileNo)) {
			Toaster.showTip(this, "手机号码必须填写", Toaster.TipType.WRONG);
			return false;
		}

		// 验证手机号格式
		if (PhoneValidator.isValidMobile(mobileNo) == false) {
			Toaster.showTip(this, "请正确填写手机号码", Toaster.TipType.WRONG);
			return false;
		}

		if (TextUtils.isEmpty(smsCode)) {
			Toaster.showTip(this, "手机验证码不能为空", Toaster.TipType.WRONG);
			return false;
		}

		return true;

	}

}
