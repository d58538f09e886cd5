/*
 * Runs a policy-binding screen that checks the holder by phone. It shows the policy's mobile
 * number masked, lets the user request an SMS code, then submits that code with identity data held
 * in the session. onCreate reads mobile and polNo from the intent, finds the views, wires the
 * listeners and then fills the number field. Each input field opens a SafeKeyboard when touched,
 * and flag records that one is showing, so the back key closes the keyboard before it closes the
 * screen. On success the screen returns polNo and mobile with result code 1.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.eldevan.ebz.common.PolicyCache;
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
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.Date;

public class TestCodePolicyActivity2 extends BaseActivity {

	//手机验证码输入框
	private EditText trendsCode_text;
	//手机号码输入框
	private EditText mobile_text;
	//服务密码输入框
	private EditText serveCode_text;

	//获取手机验证码按钮
	private Button btnCode;

	//手机验证码框
	private LinearLayout mobileCodeBox;
	//服务密码验证框
	private LinearLayout serveCodeBox;

	//手机号码
	private TextView mobile_txt;

	//服务密码.
	private TextView serveCode_txt;

	private Activity activity;

	private Context context;

	//安全键盘
	private SafeKeyboard safeKeyboard;

	// 保单号
	private String polNo;

	//手机安全键盘布局
	private View include_keyboard_verify_info;

	/**
	 * Key under which the send time of the last SMS code is stored in AppSession.
	 */
	private String key;

	private String mobile;

	private String trendsCode_t;

	private  String mobile_t ="";

	private String serveCode_t = "";

	/**
	 * True while a SafeKeyboard opened by a touch listener is showing. onKeyDown reads it to
	 * decide whether back closes the keyboard or the screen.
	 */
	private boolean flag;
	
	/**
	 * Wraps btnCode; the send-code callback starts its countdown, and failures or a successful
	 * submit cancel it.
	 */
	private CountdownButton timerButton;

	/**
	 * 输入校验
	 */
	private boolean codeCheckForm() {

		// Only the box that is visible is checked. On success the entered value is left in
		// trendsCode_t or serveCode_t for the submit handler.
		boolean closeFlag = false;
		// 手机验证码框显示的时候 获取输入框的值判断是否正常
		if(mobileCodeBox.getVisibility()==View.VISIBLE){
			trendsCode_t = trendsCode_text.getText().toString();

			if (TextUtils.isEmpty(trendsCode_t)) {
				Toaster.showTip(this,"请您填写动态短信", TipType.WRONG);
				return closeFlag;
			}

		}else{

			// 服务密码框显示的时候 获取输入框的值判断是否正常
			serveCode_t = serveCode_text.getText().toString();

			if(TextUtils.isEmpty(serveCode_t)) {
				Toaster.showTip(this,"请您填写服务密码", TipType.WRONG);
				return closeFlag;
			}
		}

		closeFlag = true;

		return closeFlag;
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		mobile_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);

		//手机验证码输入框
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		//服务密码输入框
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);

		//服务密码
		serveCode_txt.setVisibility(View.GONE);

		//获取验证码按钮
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		// Needs btnCode, so it must come after the findViewById call above.
		timerButton = new CountdownButton(btnCode);

	}

	/**
	 * 表单验证
	 */
	private boolean mobileCheckForm() {

		boolean closeFlag = false;

		// 手机号
		mobile_t = mobile_text.getText().toString();

		// An empty field only shows a tip and leaves closeFlag false.
		if (TextUtils.isEmpty(mobile_t)) {
			Toaster.showTip(this,"请您填写手机号码", TipType.WRONG);
		} else {

			// 输入框显示的是掩码号码时使用原始号码
			if (mobile_t.contains("*") && !TextUtils.isEmpty(mobile)) {
				// showMobile fills the field with the masked form of mobile. If the user leaves it
				// unchanged, the "*" check swaps in the full number so validation and the request
				// get real digits.
				mobile_t = mobile;
			}
			
			// PhoneValidator decides the accepted format; a failure only shows a tip.
			if (!PhoneValidator.isValidMobile(mobile_t)) {
				Toaster.showTip(this,"请您填写正确的手机号码", TipType.WRONG);
			} else {
				closeFlag = true;
			}

		}

		return closeFlag;
	}

	/**
	 * onClicklistener.
	 */
	private void onClicklistener() {


		//手机验证码
		mobile_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//关闭安全键盘布局
				safeKeyboard.hide();
				// The keyboard is hidden just above, so the back key should finish the screen
				// again.
				flag = false;

				//点击的时候改变两个按钮的颜色
				mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);

				// 显示手机验证码框并且隐藏服务密码框
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
			}
		});

		//服务密码
		serveCode_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//关闭安全键盘布局
				safeKeyboard.hide();
				flag = false;

				//点击的时候改变两个按钮的颜色
				mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);

				// 显示手机验证码框并且隐藏服务密码框
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
			}
		});


		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mobileCheckForm also sets mobile_t, which is passed to the task below, so it
				// must run first.
				if (!mobileCheckForm()) {
					return;
				}
				MobileVerifyTask task = new MobileVerifyTask(new MobileVerifyTask.MobileVerifyCallback() {
					
					@Override
					public void selected(ResponseResult rr) {
						// The countdown is started in every case and then cancelled on a null or
						// failed result. It keeps running only after the code was sent.
						timerButton.startCountdown();
						if (null == rr) {
							timerButton.cancelCountdown();
							Toaster.showTip(TestCodePolicyActivity2.this,R.string.pub_network_error,TipType.WRONG);
						} else if (rr.isSuccess() && rr != null) {
							// Stores the send time in milliseconds since the epoch.
							AppSession.putTimestamp(key, new Date().getTime());
							Toaster.showTip(TestCodePolicyActivity2.this,R.string.sms_code_sent,TipType.RIGHT);
						} else {
							timerButton.cancelCountdown();
							Toaster.showTip(TestCodePolicyActivity2.this,rr.getErrorMessage(),TipType.WRONG);
						}
					}
				}, TestCodePolicyActivity2.this);
				// Sends mobile_t, which is the unmasked number when the field still showed the
				// masked one.
				task.execute(mobile_t);
				
			}

		});
		
		//验证并提交
		(findViewById(R.id.mtnMobliCode_ok)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//关闭安全键盘布局
				safeKeyboard.hide();
				flag = false;
				
				// 验证手机号的
				if (PolicyCache.getSuspiciousMobiles().contains(mobile)) {
					Toaster.showTip(TestCodePolicyActivity2.this,R.string.pub_suspiciousMobile,TipType.WRONG);
					return;
				}
				
				if (!codeCheckForm()) {
					return;
				}
				
				FiveElements fiveElements = AppSession.getInstance().getFiveElements();
				
				// Positions are the order AddStepTwoTask reads: number, SMS code, "N", then ID number,
				// birthday, ID type, name, sex.
				String[] str = new String[8];
				
				// Uses the number from the intent, not the text field. The other fields come from
				// the FiveElements held by AppSession.
				str[0] = mobile;
				str[1] = trendsCode_t;
				str[2] = "N";
				str[3] = fiveElements.getIdNo();
				str[4] = fiveElements.getBirthday();
				str[5] = fiveElements.getIdType();
				str[6] = fiveElements.getName();
				str[7] = fiveElements.getGender();

				AddStepTwoTask task2 = new AddStepTwoTask(TestCodePolicyActivity2.this, new AddStepTwoTask.AddStepTwoListener() {

					@Override
					public void onResult(ResponseResult rr) {
						if(null == rr) {
							Toaster.showTip(TestCodePolicyActivity2.this,R.string.pub_network_error,TipType.WRONG);

						} else if(rr.isSuccess()) {
							timerButton.cancelCountdown();
							// Sends an empty message 0 through the handler held by
							// PolicyListFragment before this screen closes.
							PolicyListFragment.messageHandler.sendEmptyMessage(0);

							Intent data = new Intent();
							data.putExtra("polNo", polNo);
							data.putExtra("mobile", mobile);
							// The caller gets result code 1 with the same polNo and mobile it
							// passed in.
							setResult(1, data);
							finish();

						} else {
							// The null check keeps equals from being called on a missing code.
							// Only this error code marks the number as suspicious.
							if(rr.getErrorCode() != null && rr.getErrorCode().equals("ERR-ILLEGAL-MOBILE")) {
								PolicyCache.getSuspiciousMobiles().add(mobile);
							}
							Toaster.showTip(TestCodePolicyActivity2.this,rr.getErrorMessage(),TipType.WRONG);
						}
					}
				});
				task2.execute(str);
			}
		});

		// 设置服务密码输入框文本可选
		serveCode_text.setTextIsSelectable(true);
		// 设置原始输入类型为多行文本
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Each touch on release builds a new SafeKeyboard bound to this field and
					// replaces the field's reference. Later hide calls therefore act on the
					// keyboard of the field touched last.
					safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
					safeKeyboard.configure(false,true,false,0);
					// The input type is read before show and written back after it, so the field
					// keeps the type it had before the keyboard opened.
					int inputType = serveCode_text.getInputType();
					safeKeyboard.show();
					flag = true;
					serveCode_text.setInputType(inputType);

					//标记正在显示安全键盘
					safeKeyboard.isShowing=true;

				}
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}
		});

		// 设置输入框文本可选
		mobile_text.setTextIsSelectable(true);
		// 设置原始输入类型为多行文本
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// 监听输入框触摸使用自定义键盘
		mobile_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, mobile_text);
					safeKeyboard.configure(false,true,false,1);
					int inputType = mobile_text.getInputType();
					safeKeyboard.show();
					flag = true;
					mobile_text.setInputType(inputType);
				}
				return false;
			}
		});

		// 设置输入框文本可选
		trendsCode_text.setTextIsSelectable(true);
		// 设置原始输入类型为多行文本
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// 监听输入框触摸使用自定义键盘
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, trendsCode_text);
					safeKeyboard.configure(false,true,false,1);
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
	 * 手机显示
	 */
	private void showMobile() {

		if (!TextUtils.isEmpty(mobile)) {

			// MaskUtil turns the full number into the masked text shown. mobileCheckForm
			// recognises that text by its "*".
			String mobileStr = MaskUtil.maskMobile(mobile);
			mobile_text.setText(mobileStr);

		} else {

			// With no number there is nothing to send a code to. The dialog's button finishes the
			// screen.
			DialogHelper.showAlertDialog(this,"保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理",new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, and the views found below rely on it.
		setContentView(R.layout.ebz_policymtnmobilecode_list);

		super.onCreate(savedInstanceState);
		
		// 初始化显示手机安全键盘布局
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);

		context = TestCodePolicyActivity2.this;
		activity = TestCodePolicyActivity2.this;
		// 初始化和设置安全键盘
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.configure(false,true,false,0);

		// Both extras are read before initComponent and showMobile, which use mobile.
		mobile = getIntent().getStringExtra("mobile");
		polNo = getIntent().getStringExtra("polNo");
		
		// initComponent must run before onClicklistener, because the listeners attach to the views
		// it finds.
		initComponent();
		onClicklistener();
		
		// 显示手机号码
		showMobile();
	}

	// 改写物理返回键的逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While a keyboard is showing, back only hides it and clears flag; the next back press
			// finishes the screen.
			if (flag) {
				flag = false;
				safeKeyboard.hide();
				return false;
			}else{
				finish();
				return true;
			}



		}
		// Keys other than back go to the normal Activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
