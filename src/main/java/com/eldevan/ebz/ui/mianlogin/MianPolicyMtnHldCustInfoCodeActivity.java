/*
 * Collects either an SMS verification code or a service password to confirm a policy holder's
 * contact-information change, then sends the change to the server in two task calls. onCreate
 * copies the address parts, phone, email, policy number and step from the launching Intent into
 * fields. Two tab views choose which input panel is visible and clear the hidden panel's value.
 * The code button requests an SMS code through MobileCodeTask. The confirm button validates the
 * visible panel and runs PolicyCustInfoStepTwoTask, whose success handler runs
 * PolicyCustInfoSubmitTask with the same arguments.
 */
package com.eldevan.ebz.ui.mianlogin;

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
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.marketing.MobileCodeTask;
import com.eldevan.ebz.marketing.PolicyCustInfoStepTwoTask;
import com.eldevan.ebz.marketing.PolicyCustInfoSubmitTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.PolicyLinkmanChangeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 内部保全动态短信验证码、服务密码界面
 */
public class MianPolicyMtnHldCustInfoCodeActivity extends BaseActivity {

	/**
	 * 动态短信验证码
	 */
	private TextView mobilecCode_txt;
	/**
	 * 服务密码
	 */
	private TextView serveCode_txt;

	/**
	 * 动态短信验证码布局
	 */
	private LinearLayout mobilecCodeBox;
	/**
	 * 服务密码布局
	 */
	private LinearLayout serveCodeBox;

	/**
	 * 获取短信按钮
	 */
	private Button btnCode;

	/**
	 * 邮箱验证码
	 */
	private String emailVerify;

	/**
	 * 手机验证码
	 */
	private String mobileCode;
	/**
	 * 保单号
	 */
	private String polNo;
	/**
	 * 保单号索引
	 */
	private int index;

	/**
	 * 服务密码控件
	 */
	private EditText serveCode_text;
	/**
	 * 动态短信验证码控件
	 */
	private EditText trendsCode_text;

	/**
	 * 手机控件
	 */
	private EditText mobile_text;
	/**
	 * 手机内容
	 */
	private String mobile_t = "";

	/**
	 * 服务密码内容
	 */
	private String serveCode_t = "";
	/**
	 * 动态验证码内容
	 */
	private String trendsCode_t = "";

	/**
	 * 手机
	 */
	private String mobile = "";

	/**
	 * 短信验证码计时
	 */
	private CountdownButton timerButton;

	/**
	 * 键盘
	 */
	private SafeKeyboard safeKeyboard;
	/**
	 * 输入键盘
	 */
	private boolean keyboardShown = false;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 邮编
	 */
	private String postCode;
	/**
	 * 联系 电话
	 */
	private String telephone;

	/**
	 * 输入步骤
	 */
	private String step;

	/**
	 * 手机
	 */
	private String t_mobile;
	/**
	 * Both hold this activity; a new SafeKeyboard is built from them each time an input field is
	 * touched.
	 */
	private Context context;
	private Activity activity;

	/**
	 * Passed unchanged to both tasks as the email argument.
	 */
	private String email;

	/**
	 * 省
	 */
	private String addr_province;
	/**
	 * 市
	 */
	private String addr_city;
	/**
	 * 县
	 */
	private String addr_district;
	/**
	 * 乡镇
	 */
	private String addr_town;
	/**
	 * 社区
	 */
	private String addr_village;
	/**
	 * 详细地址
	 */
	private String addr_home;

	/**
	 * Sent as the last argument of both tasks.
	 */
	private String branchNo;

	/**
	 * 键盘高度设置
	 */
	private View include_keyboard_verify_info;

	/**
	 * The SMS code is requested for this number, and its masked form is prefilled in mobile_text;
	 * what the user types in mobile_text is only checked for emptiness and is not sent.
	 */
	private String custMobile;

	/**
	 * 短信验证码发送时间的存储键
	 */
	private String key;

	/**
	 * 初始化界面
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_mianpolicymtnmobilecode_list);
		super.onCreate(savedInstanceState);

		// Made visible at start; nothing in this class hides it again.
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
		context = this;
		activity = this;
		Intent intent = this.getIntent();
		// Each extra is read once here, and the tasks later receive these fields as they stand, so
		// an absent extra reaches them as null.
		emailVerify = intent.getStringExtra("t_emailVerify");
		mobileCode = intent.getStringExtra("t_mobileCode");
		polNo = intent.getStringExtra("polNo");
		branchNo = intent.getStringExtra("branchNo");
		address = intent.getStringExtra("t_address");
		addr_province = intent.getStringExtra("t_addr_province");
		addr_city = intent.getStringExtra("t_addr_city");
		addr_district = intent.getStringExtra("t_addr_district");
		addr_town = intent.getStringExtra("t_addr_town");
		addr_village = intent.getStringExtra("t_addr_village");
		addr_home = intent.getStringExtra("t_addr_home");
		postCode = intent.getStringExtra("t_postalcode");
		telephone = intent.getStringExtra("t_telephone");

		t_mobile = intent.getStringExtra("t_mobile");
		// step is later sent as step + "", so an absent extra becomes the four-letter string
		// "null" rather than null.
		step = intent.getStringExtra("step");
		// mobile, the phone number sent with the change, comes from t_mobile, while the SMS code
		// goes to custMobile from up_mobile; the two can differ.
		mobile = t_mobile;
		email = intent.getStringExtra("t_email");
		// Falls back to -1 when the extra is absent.
		index = intent.getIntExtra("index", -1);

		custMobile = intent.getStringExtra("up_mobile");

		initComponent();

		onClicklistener();

		// Created here for serveCode_text so onKeyDown and the tab listeners have a keyboard to
		// hide before any field is touched; each touch then replaces it.
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.configure(false, true, false, 0);

	}

	/**
	 * 返回事件
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses the custom keyboard if a touch opened it, and returns false in that
		// case; only a press with no keyboard showing closes the screen and reports the key as
		// handled.
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardShown) {
				keyboardShown = false;
				safeKeyboard.hide();
			} else {
				this.finish();
				isKey = true;
			}
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	/**
	 * Looks up the views and wraps the SMS button in a CountdownButton; it must run before
	 * onClicklistener, which attaches listeners to these fields.
	 */
	private void initComponent() {
		/**
		 * 文本框初始化
		 */
		mobilecCode_txt = (TextView) findViewById(R.id.mobileCode_txt);

		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);
		mobilecCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		mobile_text.setText(MaskUtil.maskPhone(custMobile));
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		timerButton = new CountdownButton(btnCode);
	}

	/**
	 * 显示服务密码输入
	 */
	private void is_show_serveCode_txt() {
		// Does the same switch as the service-password tab listener, but leaves the keyboard
		// alone.
		mobilecCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		mobilecCodeBox.setVisibility(View.GONE);
		serveCodeBox.setVisibility(View.VISIBLE);
		trendsCode_t = "";
	}

	/*
	 * 点击事件
	 */
	private void onClicklistener() {
		// Switching to the SMS panel clears serveCode_t, so only the value from the visible panel
		// is sent; the service-password tab below does the reverse with trendsCode_t.
		mobilecCode_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				safeKeyboard.hide();
				keyboardShown = false;
				mobilecCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobilecCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_t = "";
			}
		});

		serveCode_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				safeKeyboard.hide();
				keyboardShown = false;
				mobilecCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobilecCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_t = "";
			}
		});

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check only rejects an empty phone field; the request itself always uses
				// custMobile, whatever the field shows.
				if (mobileCheckForm()) {
					MobileCodeTask task = new MobileCodeTask(MianPolicyMtnHldCustInfoCodeActivity.this);
					task.execute(custMobile);
				}
			}
		});

		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// codeCheckForm reads the visible panel's text into serveCode_t or trendsCode_t,
				// so the task sees the freshly typed value; the other stays empty, either from its
				// initial value or from the last tab switch.
				if(codeCheckForm()) {
					safeKeyboard.hide();
					keyboardShown = false;
					// 保全第二步
					PolicyCustInfoStepTwoTask mtnTwoTask = new PolicyCustInfoStepTwoTask(MianPolicyMtnHldCustInfoCodeActivity.this);
					// The eighteen arguments go in a fixed order, and
					// onPolicyMtnHldCustInfoStepTwoResponse passes the same list to the submit
					// task, so any change here must be mirrored there.
					mtnTwoTask.execute(serveCode_t, trendsCode_t, emailVerify, polNo, address, postCode, telephone, mobile,
							email,
							mobileCode, step + "", addr_province, addr_city, addr_district, addr_town, addr_village, addr_home, branchNo);
				}
			}
		});

		serveCode_text.setTextIsSelectable(true);
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts, a fresh SafeKeyboard is bound to this field and replaces
				// the one from any earlier touch, so the back key and the tab listeners act on the
				// keyboard of the field touched last.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
					safeKeyboard.configure(false, true, false, 0);
					// The input type is read before show and written back after it, so the field
					// ends with the type it had before.
					int inType = serveCode_text.getInputType();
					safeKeyboard.show();
					// Once keyboardShown is set, the next back press only hides the keyboard and does
					// not close the screen.
					keyboardShown = true;
					serveCode_text.setInputType(inType);
					safeKeyboard.showing = true;
				}

				// Returning false leaves the touch to the EditText's own handling as well.
				return false;
			}
		});

		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, mobile_text);
					// Uses the same pattern as the password field, but with a different last
					// configure argument.
					safeKeyboard.configure(false, true, false, 1);
					int inType = mobile_text.getInputType();
					safeKeyboard.show();
					keyboardShown = true;
					mobile_text.setInputType(inType);
				}
				return false;// true不触发默认弹软件盘
			}
		});

		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, trendsCode_text);
					safeKeyboard.configure(false, true, false, 1);
					int inType = trendsCode_text.getInputType();
					safeKeyboard.show();
					keyboardShown = true;
					trendsCode_text.setInputType(inType);
				}
				return false;// true不触发默认弹软件盘
			}
		});
	}

	/**
	 * 验证码、服务密码校验
	 *
	 * @return true
	 */
	private boolean codeCheckForm() {
		// Only the visible panel is validated; text typed into the hidden panel is ignored.
		if (mobilecCodeBox.getVisibility() == View.VISIBLE) {
			trendsCode_t = trendsCode_text.getText().toString();
			if (TextUtils.isEmpty(trendsCode_t)) {
				// An empty code shows a WRONG tip and stops the submit before any task starts.
				Toaster.showTip(this, "\u8bf7\u586b\u5199\u52a8\u6001\u77ed\u4fe1\u9a8c\u8bc1\u7801", Toaster.TipType.WRONG);
				return false;
			}
		} else {
			serveCode_t = serveCode_text.getText().toString();
			if (TextUtils.isEmpty(serveCode_t)) {
				Toaster.showTip(this, "\u8bf7\u586b\u5199\u670d\u52a1\u5bc6\u7801", Toaster.TipType.WRONG);
				return false;
			}
		}
		return true;
	}

	/**
	 * 手机验证
	 *
	 * @return
	 */
	private boolean mobileCheckForm() {
		mobile_t = mobile_text.getText().toString();
		if (TextUtils.isEmpty(mobile_t)) {
			// An empty phone field shows a WRONG tip and no SMS request is made.
			Toaster.showTip(this, "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801", Toaster.TipType.WRONG);
			return false;
		}
		return true;
	}

	/**
	 * 短信验证码响应事件
	 *
	 * @param result
	 */
	public void onMobileCodeResponse(ResponseResult result) {
		// The countdown starts on every response and is cancelled again on a null or failed
		// result, so the button stays locked only after the server accepts the request.
		timerButton.startCountdown();
		if (result == null) {
			timerButton.cancelCountdown();
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);

			// A null result also closes this screen after the tip, discarding what was typed.
			finish();
			return;
		}
		if (result.isSuccess()) {
			// 存储发送短信验证码时间戳
			AppSession.saveTime(key, new Date().getTime());
			//添加短信提示框
			Toaster.showTip(this, R.string.sms_code_sent, Toaster.TipType.RIGHT);
			return;
		} else {
			timerButton.cancelCountdown();
			Toaster.showTip(this, result.getMessage(), Toaster.TipType.WRONG);
			return;
		}

	}

	/**
	 * 保全第二步短信验证码响应信息
	 *
	 * @param result
	 */
	public void onPolicyMtnHldCustInfoStepTwoResponse(ResponseResult result) {
		// Only a successful second step starts the submit task; a null or failed result just shows
		// a tip and leaves the form as it is, ready for another try.
		if (result == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
		} else if (result.isSuccess() && result != null) {
			PolicyCustInfoSubmitTask mtnTask = new PolicyCustInfoSubmitTask(this);
			mtnTask.execute(serveCode_t, trendsCode_t, emailVerify, polNo, address, postCode, telephone, mobile, email, mobileCode,
					step + "", addr_province, addr_city, addr_district, addr_town, addr_village, addr_home, branchNo);
		} else {
			Toaster.showTip(this, result.getMessage(), Toaster.TipType.WRONG);
			return;
		}
		return;
	}

	/**
	 * 保全提交结果响应
	 *
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	public void onPolicyMtnHldCustInfoStepTwoResponse_22(ResponseResult result) {
		if (result == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
		} else if (result.isSuccess()) {
			// successResult is read, but only failedResult decides what the user sees.
			ArrayList<String> successList = (ArrayList<String>) result.getValue("successResult");
			List<HashMap<String, Object>> failedResult = (List<HashMap<String, Object>>) result.getValue("failedResult");
			// Any failed entry shows the dialog instead of the success tip, and each entry is
			// expected to carry polNo and errMsg strings. For example, two failed policies add
			// three lines each, giving six lines in the dialog.
			if (failedResult.size() > 0) {
				StringBuffer errMsg = new StringBuffer();
				for (int i = 0; i < failedResult.size(); i++) {
					HashMap<String, Object> errObj = failedResult.get(i);
					// This local polNo shadows the field and holds the policy number of the failed
					// entry.
					String polNo = (String) errObj.get("polNo");
					String errMsgValue = (String) errObj.get("errMsg");
					errMsg.append("\u4fdd\u5355\u53f7\u4e3a\n");
					errMsg.append(polNo + "\u7684\u4fdd\u5355\n");
					errMsg.append(errMsgValue + "\n");
				}
				showDialog(errMsg.toString());

			} else {
				Toaster.showTip(this, "\u4fdd\u5355\u4fe1\u606f\u4fee\u6539\u6210\u529f!", Toaster.TipType.RIGHT);
				// Broadcasts a close request for the listed activity classes, this one included,
				// which ends the change flow.
				IntentHelper.sendCloseActivityBroadcast(this, MianPolicyMtnHldCustInfoCodeActivity.class,
						MianPolicyMtnHldCustInfoStepOneActivity.class, PolicyChangeActivity.class, MianlinkmanActivity.class);
			}

		} else {
			Toaster.showTip(this, result.getMessage(), Toaster.TipType.WRONG);
			return;
		}
	}

	/**
	 * Shows the collected failure text with a single button; pressing it broadcasts the close
	 * request for this screen and the listed change screens.
	 */
	private void showDialog(String errMsg) {
		DialogHelper.showSingleButtonDialog(this, errMsg, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentHelper.sendCloseActivityBroadcast(MianPolicyMtnHldCustInfoCodeActivity.this, MianPolicyMtnHldCustInfoCodeActivity.class,
						MianPolicyMtnHldCustInfoStepOneActivity.class, PolicyChangeActivity.class, PolicyLinkmanChangeActivity.class);
			}
		});

	}

}
