/*
 * Binds a policy by confirming the phone number on file with an SMS code. onCreate reads the
 * mobile number and policy number from the launching intent, shows the number masked, and wires
 * the listeners. If there is no number, a dialog closes the screen. The code button validates the
 * number, runs MobileVerifyTask and drives a countdown on the button. The confirm button validates
 * the entered code, sends it with the session's identity fields through AddStepTwoTask, and on
 * success returns the policy number to the caller and messages the list handlers. A SafeKeyboard
 * is built for each touched field, and flag tells the Back key whether to close it first.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.policy.task.AddStepTwoTask;
import com.eldevan.ebz.policy.task.MobileVerifyTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.ArrayList;
import java.util.Date;

public class TestCodePolicyActivity extends BaseActivity {
	private EditText mobile_text;
	private EditText serveCode_text;
	private EditText trendsCode_text;
	private String key;
	/**
	 * Number actually sent for an SMS code; mobileCheckForm fills it and may replace the masked
	 * field text with the real number.
	 */
	private String mobile_t = "";
	private String serveCode_t = "";
	/**
	 * Set only by codeCheckForm while the SMS box is visible, then read by the confirm handler as
	 * the dynamic code.
	 */
	private String trendsCode_t;
	private TextView mobile_txt;
	private TextView serveCode_txt;
	private Button btnCode;
	private CountdownButton timerButton;
	private Activity activity;
	private LinearLayout mobileCodeBox;
	private LinearLayout serveCodeBox;
	private SafeKeyboard safeKeyboard;
	// 安全键盘显示中，返回键先关闭键盘
	private boolean flag;
	private Context context;

	private View include_keyboard_verify_info;

	/**
	 * Unmasked number from the intent; the text field only ever shows its masked form.
	 */
	private String mobile;
	private String polNo;

	/**
	 * Returns true only for a non-empty number that passes PhoneValidator, showing a tip
	 * otherwise. If the text contains "*" (the masked value from showMobile) and the intent number
	 * exists, that real number is validated and kept in mobile_t instead of the masked text.
	 */
	private boolean mobileCheckForm() {
		boolean rs = false;
		// 判断电话号码是否为空和以及是否正确
		mobile_t = mobile_text.getText().toString();
		if (!TextUtils.isEmpty(mobile_t)) {
			if (mobile_t.contains("*")) {
				if (!TextUtils.isEmpty(mobile)) {
					mobile_t = mobile;
				}
			}
			if (PhoneValidator.isValid(mobile_t)) {
				rs = true;
			} else {
				Toaster.showTip(this, "请您填写正确的手机号码",
						Toaster.TipType.WRONG);
			}
		} else {
			Toaster.showTip(this, "请您填写手机号码", Toaster.TipType.WRONG);
		}
		return rs;
	}

	/**
	 * Visibility of mobileCodeBox chooses which field is checked, so only one of trendsCode_t and
	 * serveCode_t is refreshed per call.
	 */
	private boolean codeCheckForm() {
		boolean rs = false;
		if (mobileCodeBox.getVisibility() == View.VISIBLE) {
			// 判断动态短信是否为空
			trendsCode_t = trendsCode_text.getText().toString();
			if (!TextUtils.isEmpty(trendsCode_t)) {
				rs = true;
			} else {
				Toaster.showTip(this, "请您填写动态短信", Toaster.TipType.WRONG);
			}
		} else {
			// 判断服务密码是否为空
			serveCode_t = serveCode_text.getText().toString();
			if (!TextUtils.isEmpty(serveCode_t)) {
				rs = true;
			} else {
				Toaster.showTip(this, "请您填写服务密码", Toaster.TipType.WRONG);
			}
		}
		return rs;
	}

	// 控件初始化
	private void initComponent() {
		mobile_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		// The service-password tab label starts hidden.
		serveCode_txt.setVisibility(View.GONE);
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		// Wraps btnCode; the send-code callback starts and cancels its countdown.
		timerButton = new CountdownButton(btnCode);
	}

	// 对事件监听做处理
	private void onClicklistener() {
		mobile_txt.setOnClickListener(new View.OnClickListener() {

			// 手机号码页面
			@Override
			public void onClick(View v) {
				// Hiding and clearing flag here means a later Back press closes the screen instead
				// of hiding the keyboard again.
				safeKeyboard.hide();
				flag = false;
				mobile_txt
						.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt
						.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
			}
		});
		serveCode_txt.setOnClickListener(new View.OnClickListener() {
			// 服务密码页面
			@Override
			public void onClick(View v) {
				safeKeyboard.hide();
				flag = false;
				mobile_txt
						.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt
						.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
			}

		});
		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The task runs only after validation, so mobile_t holds the real number when it
				// is passed to execute.
				if (mobileCheckForm()) {
					new MobileVerifyTask(new MobileVerifyTask.MobileVerifyCallback() {

						@Override
						public void selected(ResponseResult result) {
							// The countdown starts on every response and is cancelled again on a
							// null or failed result, so it keeps running only after a successful
							// send.
							timerButton.startCountdown();
							if (result == null) {
								timerButton.cancelCountdown();
								Toaster.showTip(TestCodePolicyActivity.this,
										R.string.pub_network_error,
										Toaster.TipType.WRONG);
							} else if (result.isSuccess() && result != null) {

								// Records the send time in milliseconds under key in AppSession.
								AppSession.saveTime(key, new Date()
										.getTime());
								Toaster.showTip(TestCodePolicyActivity.this,
										R.string.sms_code_sent,
										Toaster.TipType.RIGHT);
							} else {
								timerButton.cancelCountdown();
								Toaster.showTip(TestCodePolicyActivity.this,
										result.getErrorMessage(), Toaster.TipType.WRONG);
							}

						}
					}, TestCodePolicyActivity.this).execute(mobile_t);
				}

			}
		});
		// 确定的监听事件
		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (codeCheckForm()) {
							safeKeyboard.hide();
							flag = false;
							FiveElements elements =AppSession.getInstance().getFiveElements();
							 // Positional arguments for AddStepTwoTask, so the order matters. The
							 // phone slot takes the intent's mobile rather than the field text,
							 // and the identity fields come from the session's FiveElements.
							 String[] args = new String[] { mobile,    // 手机号
									 							trendsCode_t,    // 动态密码
									 							"N", 		     //被保人是否不是投保人本人
									 							elements.getIdNo(),       //身份证号           
									 							elements.getBirthday(),   // 生日
									 							elements.getIdType(),     // 认证类型
									                         	elements.getName(),   // 姓名
									                         	elements.getGender() }; // 性别
							new AddStepTwoTask(TestCodePolicyActivity.this,new AddStepTwoTask.AddStepTwoListener() {
								@Override
								public void onResult(ResponseResult result) {
									if (result == null) {
										Toaster.showTip(
												TestCodePolicyActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
									}else if(result.isSuccess()){
										// Stops the resend countdown before the screen closes.
										timerButton.cancelCountdown();
										//刷新list
										PolicyListFragment.messageHandler.sendEmptyMessage(0);
										//绑定成功后传递polNo
										Intent intent = new Intent();
										// The single policy number is wrapped in a one-element
										// list, returned under the "polNo" extra with result code
										// BINDING, and reused as the message object below.
										ArrayList<String> polNos = new ArrayList<String>();
										polNos.add(polNo);
										intent.putExtra("polNo",polNos);
										setResult(PolicyTabBindingActivity.BINDING,intent);
										//刷新PolicyTabDelActivity
										if(PolicyTabDelActivity.delHandler!=null){
											// The delete screen's handler gets the same list, but
											// only when its static handler is non-null.
											Message message = new Message();
											message.obj = polNos;
											PolicyTabDelActivity.delHandler.sendMessage(message);
										}
										finish();
									}else {
										Toaster.showTip(
												TestCodePolicyActivity.this,
												result.getErrorMessage(), Toaster.TipType.WRONG);
									}
								}
							}).execute(args);
						}
					}

				});
		serveCode_text.setTextIsSelectable(true);
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// 验证服务密码
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Each touch release builds a new SafeKeyboard for this field and replaces the
					// stored one, so hide() elsewhere always acts on the most recent keyboard.
					safeKeyboard = new SafeKeyboard(activity, context,
							serveCode_text);
					safeKeyboard.setConfig(false, true, false, 0);
					// The input type is read before show() and written back after it, so the field
					// keeps its input type whatever showing the keyboard does.
					int inputType = serveCode_text.getInputType();
					safeKeyboard.show();
					flag = true;
					serveCode_text.setInputType(inputType);
					// Only the service-password keyboard is switched to password mode.
					safeKeyboard.passwordMode = true;
				}
				// Returning false lets the EditText handle the touch as well.
				return false;
			}
		});
		// 验证手机号码
		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context,
							mobile_text);
					safeKeyboard.setConfig(false, true, false, 1);
					int inputType = mobile_text.getInputType();
					safeKeyboard.show();
					flag = true;
					mobile_text.setInputType(inputType);
				}
				return false;
			}
		});
		// 验证动态短信
		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context,
							trendsCode_text);
					safeKeyboard.setConfig(false, true, false, 1);
					int inputType = trendsCode_text.getInputType();
					safeKeyboard.show();
					flag = true;
					trendsCode_text.setInputType(inputType);
				}
				return false;
			}
		});
	}

	/**
	 * 键盘隐藏
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the keyboard showing, Back only hides it and returns false; otherwise it finishes
		// the activity and returns true. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				flag = false;
				this.safeKeyboard.hide();
				return false;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the keyboard-info include is made visible.
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
	
		context = this;
		activity = this;
		// The first keyboard is set up like the service-password one, so hide() has an instance
		// before any field is touched.
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.setConfig(false, true, false, 0);
		// Both values come from the launching intent; either may be null if the caller left it
		// out.
		mobile = getIntent().getStringExtra("mobile");
		polNo = getIntent().getStringExtra("polNo");
		// initComponent must run before onClicklistener and showMobile, because both use the views
		// it looks up.
		initComponent();
		onClicklistener();
		showMobile();
	}

	private void showMobile() {
		if (!TextUtils.isEmpty(mobile)) {
			// Only the masked number is displayed; mobileCheckForm maps it back to the real number
			// when the code is requested.
			mobile_text.setText(MaskUtil.maskPhone(mobile));
		} else {
			// Without a number on the policy, binding cannot go on, so the dialog's only button
			// finishes the activity.
			DialogHelper
					.showSingleButtonDialog(
							this,
							"保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
		}

	}

}
