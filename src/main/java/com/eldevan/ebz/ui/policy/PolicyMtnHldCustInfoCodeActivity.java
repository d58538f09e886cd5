/*
 * Verifies the user before a policy-holder information change, either with an SMS code or with a
 * six-digit service password, typed through SafeKeyboard. Confirming validates the visible method
 * and starts PolicyCodeCheckTask with nineteen strings, most taken from the Intent. On a
 * successful response, onPolicyMtnHldCustInfoStepTwoResponse_1 starts PolicyStepTwoTask with the
 * same values. onPolicyMtnHldCustInfoStepTwoResponse_2 then trims the static pending list on
 * PolicyMtnHldCustInfoStepOneActivity six entries at a time and runs the task again while entries
 * remain. When the list is used up, it shows the accumulated failures or a success tip and closes
 * the change screens.
 */
package com.eldevan.ebz.ui.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.task.PolicyCodeCheckTask;
import com.eldevan.ebz.policy.task.PolicyMobileCodeTask;
import com.eldevan.ebz.policy.task.PolicyStepTwoTask;
import com.eldevan.ebz.ui.dialog.LoadingDialog2;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 验证码
 * 
 */
public class PolicyMtnHldCustInfoCodeActivity extends BaseActivity {
	// 手机接收验证码
	private LinearLayout mobileCodeBox;
	// 服务密码
	private LinearLayout serveCodeBox;
	/**
	 * Read from the Intent extra keyed idValideDate; it is the last of the nineteen task
	 * parameters.
	 */
	private String idValidDate;
	private String mobile_t = "";
	/**
	 * Set by codeCheckForm while the password box is visible and reset to "" when the SMS tab is
	 * chosen, so the tasks get an empty string for whichever method is not in use.
	 */
	private String serveCode_t = "";
	private String trendsCode_t = "";
	private TextView mobileCode_txt;
	private TextView serveCode_txt;
	// 服务密码
	private EditText serveCode_text;
	// 个人信息
	private EditText mobile_text;
	// 获取动态短信
	private EditText trendsCode_text;
	// 安全键盘
	private SafeKeyboard safeKeyboard;
	/**
	 * True while a SafeKeyboard opened by a field touch is showing; onKeyDown uses it to make the
	 * first back press hide the keyboard instead of finishing.
	 */
	private boolean flag;
	private Context context;
	private Activity activity;
	private View include_keyboard_verify_info;
	/**
	 * The session's mobile number; it is displayed masked and is the number the SMS request is
	 * sent for.
	 */
	private String custMobile;
	private Button btnCode;

	LoadingDialog2 loading;

	private CountdownButton timerButton;

	private String emailVerify;
	private String key;
	private String mobileCode;
	private String address;
	private String postCode;
	private String telephone;
	private String mobile = "";
	private String email;
	private String step;
	private String polNo;
	private String t_mobile;
	private int index;
	// 省
	private String addr_province;
	// 市
	private String addr_city;
	// 县
	private String addr_district;
	// 乡镇街
	private String addr_town;
	// 村社区
	private String addr_village;
	// 详址
	private String addr_home;

	private String branchNo;

	// 判断手机验证码内容是否为空
	private boolean codeCheckForm() {

		// Which box is visible decides which method is validated: the SMS box needs a non-empty
		// code, otherwise the password must be non-empty, six characters and all digits.
		if (mobileCodeBox.getVisibility() == View.VISIBLE) {
			trendsCode_t = trendsCode_text.getText().toString();
			if (TextUtils.isEmpty(trendsCode_t)) {
				Toaster.showTip(this, "请填写动态短信验证码", TipType.WRONG);
				return false;
			}
		} else {
			serveCode_t = serveCode_text.getText().toString();
			if (TextUtils.isEmpty(serveCode_t)) {
				Toaster.showTip(this, "请填写服务密码", TipType.WRONG);
				return false;
			}
			// For example "12345" fails on length and "12a456" fails the digit check, each with
			// the same tip.
			if (serveCode_t.length() != 6
					|| !PhoneValidator.isDigitsOnly(serveCode_t)) {
				Toaster.showTip(this, "服务密码应为6位数字组成", TipType.WRONG);
				return false;
			}
		}
		return true;
	}

	private void initComponent() {
		mobileCode_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);

		// The field only shows a masked form of custMobile; mobileCheckForm merely checks that it
		// is not empty, and the SMS request uses custMobile rather than this text.
		mobile_text.setText(MaskUtil.maskPhone(custMobile));

		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		// Wraps the send button; the countdown is started and cancelled in onMobileCodeResponse.
		timerButton = new CountdownButton(btnCode);

	}

	// 默认显示验证码 服务密码
	private void is_show_serveCode_txt() {
		// Initial state: both tabs get the same background, the password box is shown and any SMS
		// code value is dropped.
		mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		mobileCodeBox.setVisibility(View.GONE);
		serveCodeBox.setVisibility(View.VISIBLE);
		trendsCode_t = "";
	}

	private boolean mobileCheckForm() {
		mobile_t = mobile_text.getText().toString();
		if (TextUtils.isEmpty(mobile_t)) {
			Toaster.showTip(this, "请填写手机号码", TipType.WRONG);
			return false;
		}

		return true;
	}

	private void onClicklistener() {
		mobileCode_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击验证码 隐藏服务密码 显示动态短信
				safeKeyboard.hide();
				// The keyboard was just hidden, so a later back press should finish the activity.
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_t = "";
			}
		});

		serveCode_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击服务密码 隐藏动态短信 显示服务密码
				safeKeyboard.hide();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_t = "";
			}
		});

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mobileCheckForm()) {
					return;
				}

				PolicyMobileCodeTask task = new PolicyMobileCodeTask(
						PolicyMtnHldCustInfoCodeActivity.this);
				// Sends the session number, not the text typed in mobile_text.
				task.execute(custMobile);
			}
		});

		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						safeKeyboard.hide();
						flag = false;
						if (!codeCheckForm()) {
							return;
						}

						PolicyCodeCheckTask task = new PolicyCodeCheckTask(
								PolicyMtnHldCustInfoCodeActivity.this);
						// Parameter order matters: the same nineteen values are sent in this order
						// here and in every PolicyStepTwoTask call below, and step + "" turns a
						// null step into the text "null".
						task.execute(serveCode_t, trendsCode_t, emailVerify,
								polNo, address, postCode, telephone, mobile,
								email, mobileCode, step + "", addr_province,
								addr_city, addr_district, addr_town,
								addr_village, addr_home, branchNo, idValidDate);

					}
				});

		// EditText serveCode_text
		serveCode_text.setTextIsSelectable(true);
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		serveCode_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// 初始化切换键盘
					safeKeyboard = new SafeKeyboard(activity, context,
							serveCode_text);
					safeKeyboard.setOptions(false, true, false, 0);
					// The input type is saved before refresh and set back afterwards, so the field
					// keeps the type it had before the keyboard was rebuilt.
					int inputType = serveCode_text.getInputType();
					safeKeyboard.refresh();
					flag = true;
					serveCode_text.setInputType(inputType);
					// Only the password keyboard sets active here; the other two fields leave it
					// at whatever SafeKeyboard sets.
					safeKeyboard.active = true;
				}

				// Returning false lets the EditText still handle the touch itself, such as placing
				// the cursor.
				return false;
			}
		});

		// mobile
		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// 初始化切换键盘
					safeKeyboard = new SafeKeyboard(activity, context,
							mobile_text);
					safeKeyboard.setOptions(false, true, false, 1);
					int inputType = mobile_text.getInputType();
					safeKeyboard.refresh();
					flag = true;
					mobile_text.setInputType(inputType);
				}

				return false;
			}
		});

		// trendsCode_text
		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// 初始化切换键盘
					safeKeyboard = new SafeKeyboard(activity, context,
							trendsCode_text);
					safeKeyboard.setOptions(false, true, false, 1);
					int inputType = trendsCode_text.getInputType();
					safeKeyboard.refresh();
					flag = true;
					trendsCode_text.setInputType(inputType);
				}

				return false;
			}
		});
	}

	/**
	 * The button closes this screen and the earlier screens of the change flow via IntentHelper's
	 * close broadcast.
	 */
	private void showDialog(String str) {
		DialogHelper.showSingleButtonDialog(this, str,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentHelper.sendCloseActivityBroadcast(
								PolicyMtnHldCustInfoCodeActivity.this,
								PolicyMtnHldCustInfoCodeActivity.class,
								PolicyMtnHldCustInfoStepOneActivity.class,
								PolicyChangeActivity.class,
								PolicyLinkmanChangeActivity.class);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, the same order used by the claim history
		// screen.
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
		// 键盘布局
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);

		context = PolicyMtnHldCustInfoCodeActivity.this;
		activity = PolicyMtnHldCustInfoCodeActivity.this;
		Intent intent = getIntent();
		idValidDate = intent.getStringExtra("idValideDate");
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
		step = intent.getStringExtra("step");
		// The new mobile number to submit comes from the t_mobile extra, not from the session.
		mobile = t_mobile;
		email = intent.getStringExtra("t_email");
		index = intent.getIntExtra("index", -1);
		
		custMobile = AppSession.getInstance().getMobile();
		initComponent();
		onClicklistener();
		is_show_serveCode_txt();
		// A keyboard bound to the password field exists before any touch, so the tab click
		// listeners and onKeyDown can call hide without a null keyboard.
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.setOptions(false, true, false, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the keyboard showing, back only hides it and returns without finishing; the
			// next back press finishes the activity.
			if (flag) {
				flag = false;
				safeKeyboard.hide();
				return false;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ******************************* 请示响应部分 ********************************
	 */
	public void onMobileCodeResponse(ResponseResult response) {
		// The countdown starts at once and is cancelled on a null or failed response, so the
		// button stays locked only after a successful send.
		timerButton.startCountdown();
		if (response == null) {
			timerButton.cancelCountdown();
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			// A null response is treated as a network error and closes this screen.
			finish();
			return;
		}

		if (response.isSuccess()) {
			// Records the send time in milliseconds under key.
			AppSession.saveLong(key, new Date().getTime());
			Toaster.showTip(this, R.string.sms_code_sent, TipType.RIGHT);
		} else {
			timerButton.cancelCountdown();
			Toaster.showTip(this, response.getErrorMessage(), TipType.WRONG);
		}

	}

	public void onPolicyMtnHldCustInfoStepTwoResponse_1(ResponseResult response) {
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			return;
		}
		if (response.isSuccess()) {
			PolicyStepTwoTask task = new PolicyStepTwoTask(this);
			// Same nineteen values, in the same order, as the code check request.
			String[] params1 = { serveCode_t, trendsCode_t, emailVerify, polNo,
					address, postCode, telephone, mobile, email, mobileCode,
					step + "", addr_province, addr_city, addr_district,
					addr_town, addr_village, addr_home, branchNo, idValidDate };

			// The dialog created here is dismissed in onPolicyMtnHldCustInfoStepTwoResponse_2,
			// which therefore depends on this method having run first.
			loading = DialogHelper.createProgressDialog(this, null);
			loading.show();
			task.execute(params1);
		} else {
			Toaster.showTip(this, response.getErrorMessage(), TipType.WRONG);
		}
	}

	public void onPolicyMtnHldCustInfoStepTwoResponse_2(ResponseResult response) {
		if (response == null) {
			loading.dismiss();
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			return;
		}
		if (response.isSuccess()) {
			List<HashMap<String, String>> successResult = (ArrayList<HashMap<String, String>>) response
					.getExtra("successResult");

			List<HashMap<String, String>> failedResult = (List<HashMap<String, String>>) response
					.getExtra("failedResult");

			// 处理错误信息
			if (failedResult.size() > 0) {
				StringBuffer failstr = new StringBuffer();

				for (int i = 0; i < failedResult.size(); i++) {
					HashMap<String, String> errorMap = failedResult.get(i);
					String failedPolNo = errorMap.get("polNo");

					String errMsg = errorMap.get("errMsg");

					// Each failed policy adds three lines: a header, the policy number and the
					// server error message.
					failstr.append("保单号为" + "\n").append(failedPolNo + "的保单" + "\n")
							.append(errMsg + "\n");
				}
				// 移除待提交列表的前6条
				if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() > 6) {
					for (int i = 0; i < 6; i++) {
						PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.remove(0);
					}
				} else if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() <= 6
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() > 0) {
					PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
							.clear();
				}
				// failedResult_tip is a static buffer, so failures from every round accumulate
				// until the final dialog.
				PolicyMtnHldCustInfoStepOneActivity.failedResult_tip
						.append(failstr);
				if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() > 0) {
					PolicyStepTwoTask task = new PolicyStepTwoTask(this);
					String[] params1 = { serveCode_t, trendsCode_t,
							emailVerify, polNo, address, postCode, telephone,
							mobile, email, mobileCode, step + "",
							addr_province, addr_city, addr_district, addr_town,
							addr_village, addr_home, branchNo, idValidDate };
					// The loading dialog stays open between rounds; message 0 goes to
					// LoadingDialog2's handler before the next run.
					LoadingDialog2.handler.sendEmptyMessage(0);
					task.execute(params1);
				} else {
					loading.dismiss();
					showDialog(PolicyMtnHldCustInfoStepOneActivity.failedResult_tip
							.toString());
				}
			} else {
				// 移除待提交列表的前6条
				if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() > 6) {
					for (int i = 0; i < 6; i++) {
						PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.remove(0);
					}
				} else if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() <= 6
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() > 0) {
					PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
							.clear();
				}
				// A successful round trims the list the same way, then runs again while entries
				// remain.
				if (PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 != null
						&& PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1
								.size() > 0) {

					PolicyStepTwoTask task = new PolicyStepTwoTask(this);
					String[] params1 = { serveCode_t, trendsCode_t,
							emailVerify, polNo, address, postCode, telephone,
							mobile, email, mobileCode, step + "",
							addr_province, addr_city, addr_district, addr_town,
							addr_village, addr_home, branchNo, idValidDate };
					LoadingDialog2.handler.sendEmptyMessage(0);
					task.execute(params1);
				} else if (PolicyMtnHldCustInfoStepOneActivity.failedResult_tip
						.toString() != null
						&& PolicyMtnHldCustInfoStepOneActivity.failedResult_tip
								.toString().length() > 0) {
					loading.dismiss();
					showDialog(PolicyMtnHldCustInfoStepOneActivity.failedResult_tip
							.toString());
				} else {
					loading.dismiss();
					Toaster.showTip(this, "保单信息修改成功!", TipType.RIGHT);
					// Only when no round reported a failure: the policy list fragment gets message
					// 0, and five flow screens, including the YiZhangTong one, are closed.
					PolicyListFragment.messageHandler.sendEmptyMessage(0);

					IntentHelper
							.sendCloseActivityBroadcast(
									this,
									PolicyMtnHldCustInfoCodeActivity.class,
									PolicyMtnHldCustInfoStepOneActivity.class,
									PolicyChangeActivity.class,
									PolicyLinkmanChangeActivity.class,
									PolicyLinkmanChange_YiZhangTongActivity.class);

				}
			}
		} else {
			// A server-reported failure stops the rounds, dismisses the loading dialog and shows
			// the server's message.
			loading.dismiss();
			Toaster.showTip(this, response.getErrorMessage(), TipType.WRONG);
		}
	}
}
