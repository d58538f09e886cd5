/*
 * Collects either an SMS verification code or a six-digit service password, then submits the
 * policy change chosen by the "POLICYTYPE" intent extra. onCreate loads the selected policy from
 * PolicyCache by the "index" extra, binds the views, installs the listeners and starts in
 * service-password mode. The two labels switch between the code box and the password box and clear
 * whichever value is hidden. The send button requests an SMS code with parameters from
 * getTaskParams, and the finish button validates through codeCheckForm and dispatches in
 * onRequestOption. The public on...Response methods handle a ResponseResult and, on success, open
 * PolicySucceedActivity and broadcast a close to the earlier change screens.
 */
package com.eldevan.ebz.ui.policy.change;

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
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyTextUtil;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.change.PolicyMtn18Task;
import com.eldevan.ebz.policy.change.PolicyMtn34Task;
import com.eldevan.ebz.policy.change.PolicyMtn67Task;
import com.eldevan.ebz.policy.change.PolicyMtn8385Task;
import com.eldevan.ebz.policy.task.PolicyMtnCodeTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 保单变更 短信验证码/服务密码验证
 */
public class TestCodeChangeActivity extends BaseActivity {
	private String holder;
	private Context context;
	private SafeKeyboard safeKeyboard;
	private Activity activity;
	/**
	 * True while a SafeKeyboard opened by a touch on one of the three inputs is showing; the Back
	 * key, both labels and the finish button reset it.
	 */
	private boolean flag;
	private CountdownButton timerButton;

	private Button btnCode;

	private List<PolicyProduct> listPolicy;

	private String custType;

	private String branchNo;

	/**
	 * Position of the chosen policy in PolicyCache's list, read from the "index" extra with -1 as
	 * its default.
	 */
	private int index;
	private String polNo;
	private String fuwuzhongxin;

	private String polName;

	private String mobile;

	private String mtnType;
	private String policyType;
	private int added_index;

	private LinearLayout mobileCodeBox;
	private LinearLayout serveCodeBox;
	private EditText serveCode_text;
	private EditText mobile_text;
	private TextView mobile_txt;
	private TextView serveCode_txt;
	private EditText trendsCode_text;
	/**
	 * Starts as "" so that a task always receives an empty string, not null, for the mode that was
	 * not used.
	 */
	private String mobile_t = "";
	private String serveCode_t = "";
	/**
	 * Set to "" when onCreate calls is_show_serveCode_txt, and set to the field text by
	 * codeCheckForm in SMS mode.
	 */
	private String trendsCode_t;
	private String ipsn;
	/**
	 * Position into PolicyAccount.getAccounts(); the ACCOUNTMANAGE branch uses it to pick the bank
	 * account sent with the request.
	 */
	private int yishiyongIndex;
	private String key;
	private View include_keyboard_verify_info;

	/**
	 * 检查短信验证码或服务密码
	 *
	 * @return 是否通过验证
	 */
	private boolean codeCheckForm() {
		// Checks only the mode whose box is visible. The other value stays as the toggles left it,
		// normally "". For example, "12345" fails the length check, and "12a456" is rejected if
		// PhoneValidator.isNumeric does not accept it.
		boolean b = false;

		// 验证手机验证码
		if (this.mobileCodeBox.getVisibility() == View.VISIBLE) {
			trendsCode_t = trendsCode_text.getText().toString();
			if (TextUtils.isEmpty(trendsCode_t)) {
				Toaster.showTip(this, "请填写动态短信验证码", TipType.WRONG);
				return b;
			}
		} else {
			serveCode_t = serveCode_text.getText().toString();
			if (TextUtils.isEmpty(serveCode_t)) {
				Toaster.showTip(this, "请填写服务密码", TipType.WRONG);
				return b;
			} else if (serveCode_t.length() != 6
					|| !PhoneValidator.isNumeric(serveCode_t)) {
				Toaster.showTip(this, "服务密码应为6位数字组成", TipType.WRONG);
				return b;
			}
		}

		return true;
	}

	private String[] getTaskParams() {
		// Returns {mobile, code}, where the code is a fixed string per policy type; ACCOUNTMANAGE
		// uses the mtnType extra instead. For example, POLICYHONGLI yields {mobile, "34"}. A type
		// not listed leaves both entries null.
		String[] params = new String[2];
		if (policyType
				.equals(PolicyConstants.PolicyType.POLICYSTOP.toString())) {
			params[0] = this.mobile;
			params[1] = "67";
		} else if (policyType
				.equals(PolicyConstants.PolicyType.POLICYLOSE.toString())) {
			params[0] = this.mobile;
			params[1] = "18";
		} else if (policyType
				.equals(PolicyConstants.PolicyType.POLICYHONGLI.toString())) {
			params[0] = this.mobile;
			params[1] = "34";
		} else if (policyType
				.equals(PolicyConstants.PolicyType.POLICYCONTRACTRECOVER
						.toString())) {
			params[0] = this.mobile;
			params[1] = "91";
		} else if (policyType
				.equals(PolicyConstants.PolicyType.ACCOUNTMANAGE.toString())) {
			params[0] = this.mobile;
			params[1] = mtnType;
		}
		return params;
	}

	private void initComponent() {
		// Must run after setContentView, because every lookup here goes through findViewById on
		// the inflated layout.
		this.mobile_txt = (TextView) findViewById(R.id.mobileCode_txt);
		this.serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		// Wraps btnCode so the send button can count down after a request and be reset on failure.
		timerButton = new CountdownButton(this.btnCode); // 按钮倒计时

	}

	private void is_show_serveCode_txt() {
		// Does the same as the service-password label's handler, except that it does not hide the
		// keyboard; onCreate calls it after the listeners are installed, so the screen opens in
		// password mode.
		mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);
		serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		mobileCodeBox.setVisibility(View.GONE);
		serveCodeBox.setVisibility(View.VISIBLE);
		trendsCode_text.setText("");
		trendsCode_t = "";
	}

	/**
	 * 检查手机输入
	 *
	 * @return 是否通过验证
	 */
	private boolean mobileCheckForm() {
		boolean b = false;

		// Checks only that the field is not empty. The number actually sent comes from the mobile
		// field via getTaskParams, not from this text, which may hold a masked number.
		mobile_t = mobile_text.getText().toString();
		if (TextUtils.isEmpty(mobile_t)) {
			Toaster.showTip(this, "请填写手机号码", TipType.WRONG);
		} else {
			b = true;
		}

		return b;
	}

	private void onClicklistener() {
		// Needs initComponent to have run first, since every view used here is read from fields
		// set there.
		mobile_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before swapping the boxes, then clears the password so a
				// stale value is not submitted together with the SMS code.
				safeKeyboard.hide();
				flag = false;
				mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_text.setText("");
				serveCode_t = "";
			}
		});
		serveCode_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				safeKeyboard.hide();
				flag = false;
				mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_text.setText("");
				trendsCode_t = "";
			}
		});
		// 申请手机验证码
		btnCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mobileCheckForm()) {
					// For the identity-authentication type no code request is made here.
					if (policyType
							.equals(PolicyConstants.PolicyType.IDENTITYAUTHENTICTION
									.toString())) {

					} else {
						new PolicyMtnCodeTask(new PolicyMtnCodeTask.MtnCodeListener() {
							@Override
							public void selected(ResponseResult result) {
								// The countdown starts only once a result arrives, and it is
								// cancelled at once when the result is null or unsuccessful, so
								// the button can be pressed again.
								timerButton.startCountdown();
								if (result == null) {
									timerButton.cancelCountdown();
									Toaster.showTip(TestCodeChangeActivity.this,
											R.string.pub_network_error,
											TipType.WRONG);

								} else if (result.isSuccess() && result != null) { // 成功

									// Stores the send time under key, which lets AppSession track
									// the wait between code requests.
									AppSession.setLastSendTime(key,
											new Date().getTime());
									Toaster.showTip(
											TestCodeChangeActivity.this,
											R.string.sms_code_sent,
											TipType.RIGHT);
								} else {
									timerButton.cancelCountdown();
									Toaster.showTip(TestCodeChangeActivity.this,
											result.getMessage(), TipType.WRONG);
								}
							}
						}, TestCodeChangeActivity.this).execute(getTaskParams());
					}
				}
			}
		});
		// 完成
		View okButton = findViewById(R.id.mtnMobliCode_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				safeKeyboard.hide();
				flag = false;
				// Hides the keyboard and clears flag before submitting, so a later Back press
				// finishes the screen instead of only hiding the keyboard.
				onRequestOption();

			}
		});

		serveCode_text.setTextIsSelectable(true);
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		serveCode_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Each touch-up builds a new SafeKeyboard bound to the touched field and
					// stores it in the shared safeKeyboard field, so a later hide() acts on the
					// keyboard that is showing. The password field uses a different final
					// configure argument from the other two, and it also sets secureInput.
					safeKeyboard = new SafeKeyboard(activity, context,
							serveCode_text);
					safeKeyboard.configure(false, true, false, 0);
					// The input type is saved before show() and written back afterwards, so the
					// field keeps its original type once the keyboard has opened.
					int inType = serveCode_text.getInputType(); // backup the
																// input type
					safeKeyboard.show();
					flag = true;
					serveCode_text.setInputType(inType); // restore input type
					safeKeyboard.secureInput = true;
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally.
				return false;
			}

		});

		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context,
							mobile_text);
					safeKeyboard.configure(false, true, false, 1);
					int inType = mobile_text.getInputType(); // backup the input
																// type
					safeKeyboard.show();
					flag = true;
					mobile_text.setInputType(inType); // restore input type
				}
				return false;
			}

		});

		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context,
							trendsCode_text);
					safeKeyboard.configure(false, true, false, 1);
					int inType = trendsCode_text.getInputType(); // backup the
																	// input
																	// type
					safeKeyboard.show();
					flag = true;
					trendsCode_text.setInputType(inType); // restore input type
				}
				return false;
			}

		});
	}

	/*
	 * 申请变更
	 */
	private void onRequestOption() {
		// Acts only after validation passes, then branches on policyType. POLICYSTOP sends both
		// indices as strings. POLICYLOSE and POLICYHONGLI send polNo, both codes, custType and
		// branchNo. POLICYCONTRACTRECOVER opens the next activity instead of running a task.
		// ACCOUNTMANAGE sends the account request. Any other type does nothing.
		if (codeCheckForm()) {
			if (policyType.equals(PolicyConstants.PolicyType.POLICYSTOP
					.toString())) {
				// Exactly one of the two code values is normally non-empty, because switching
				// modes clears the other.
				new PolicyMtn67Task(this).execute(trendsCode_t, serveCode_t, ""
						+ this.added_index, "" + this.index);
			} else if (policyType
					.equals(PolicyConstants.PolicyType.POLICYLOSE.toString())) {
				new PolicyMtn18Task(this).execute(polNo, trendsCode_t,
						serveCode_t, custType, branchNo);
			} else if (policyType
					.equals(PolicyConstants.PolicyType.POLICYHONGLI.toString())) {
				new PolicyMtn34Task(this).execute(polNo, trendsCode_t,
						serveCode_t, custType, branchNo);
			} else if (policyType
					.equals(PolicyConstants.PolicyType.POLICYCONTRACTRECOVER
							.toString())) {
				Intent intent = new Intent(this,
						PolicyContractRecoverOptionActivity.class);
				intent.putExtra("polNo", polNo);
				intent.putExtra("polName", polName);
				intent.putExtra("index", index);
				intent.putExtra(
						"POLICYTYPE",
						PolicyConstants.PolicyType.POLICYCONTRACTRECOVER
								.toString());
				startActivity(intent);
			} else if (policyType
					.equals(PolicyConstants.PolicyType.ACCOUNTMANAGE.toString())) {
				// Converts the index to a string for the task; an index of 2 becomes "2".
				String ID = index + "";
				List<PolicyAccount> lstPolicyAccounts = PolicyAccount
						.getAccounts();
				String bankAcc = lstPolicyAccounts.get(yishiyongIndex)
						.getBankAccount();
				new PolicyMtn8385Task(this, new PolicyMtn8385Task.Mtn8385Callback() {

					@Override
					public void result(ResponseResult response) {
						// A null response shows the network error and closes this screen, unlike
						// the SMS request, where the user stays on the page.
						if (response == null) {
							Toaster.showTip(TestCodeChangeActivity.this,
									R.string.pub_network_error, TipType.WRONG);
							finish();
						} else if (response != null && response.isSuccess()) {
							// Resets the stored send time to 0 so that a new code can be requested
							// immediately on a later change.
							AppSession.setLastSendTime(key, 0L);
							Intent intent = new Intent(
									TestCodeChangeActivity.this,
									PolicySucceedActivity.class);
							intent.putExtra("index", index);
							intent.putExtra("mtnType", mtnType);
							intent.putExtra("yishiyongIndex", yishiyongIndex);
							intent.putExtra(
									"POLICYTYPE",
									PolicyConstants.PolicyType.ACCOUNTMANAGE
											.toString());
							startActivity(intent);
							// 关闭之前activity
							IntentHelper
									.sendCloseActivityBroadcast(
											TestCodeChangeActivity.this,
											TestCodeChangeActivity.class,
											PolicyAccountManageActivity.class,
											PolicyChangeActivity.class,
											PolicyAccountManageChangeActivity.class);

						} else {
							Toaster.showTip(TestCodeChangeActivity.this,
									response.getMessage(), TipType.WRONG);
						}
					}
				}).execute(ID, trendsCode_t, serveCode_t, mtnType, bankAcc);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any policy lookup that fails leads to an early finish. The setup order matters: values
		// from the policy and intent first, then view binding, then the listeners, then the
		// password mode that those views need.
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
		context = this;
		activity = this;
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.configure(false, true, false, 0);
		index = getIntent().getIntExtra("index", -1);
		added_index = getIntent().getIntExtra("added_index", -1);
		yishiyongIndex = getIntent().getIntExtra("yishiyongIndex", -1);
		listPolicy = PolicyCache.getPolicyList();
		// If no cached policy list exists, the screen closes before any view is bound or listener
		// installed.
		if (listPolicy == null) {
			finish();
			return;
		}
		PolicyProduct product = listPolicy.get(index);
		// polNo is taken from the product's type, branchNo from its channel and custType from its
		// category; these feed the POLICYLOSE and POLICYHONGLI requests.
		polNo = product.getType();
		this.branchNo = product.getChannel();
		custType = product.getCategory();
		polName = product.getName();
		policyType = getIntent().getStringExtra("POLICYTYPE");
		fuwuzhongxin = getIntent().getStringExtra("fuwuzhongxin");
		mtnType = getIntent().getStringExtra("mtnType");

		holder = product.getDetail().getName();
		ipsn = PolicyProduct.buildNameList(index);
		initComponent();
		onClicklistener();
		is_show_serveCode_txt();
		// When the session user has a mobile number, the full number is kept in mobile for
		// requests while the field shows only MaskUtil's masked form. Otherwise PolicyTextUtil
		// fills the field and returns the number to use.
		String mobileString = AppSession.getUser().getMobile();
		if (TextUtils.isEmpty(mobileString)) {
			mobile = PolicyTextUtil.setPolicyText(this.custType, mobile_text,
					index);
		} else {
			mobile = mobileString;
			mobile_text.setText(MaskUtil.maskPhone(mobile));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag is the return value and hides the field of the same name. The first Back
		// press while a keyboard is showing only hides it and returns false; a Back press with no
		// keyboard showing finishes the screen and returns true.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.flag) {
				this.flag = false;
				safeKeyboard.hide();
			} else {
				finish();
				flag = true;
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 检查手机号并发送验证码响应
	 *
	 */
	public void onMobileTestCodeResponse(ResponseResult response) {
		// Shows one tip for each outcome: network error, sent, or the server's message.
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		} else if (response.isSuccess()) {

			Toaster.showTip(this, "请注意查收短信验证码", TipType.RIGHT);

		} else {
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);

		}

	}

	public void onMtn18Response(ResponseResult response) {
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		} else if (response.isSuccess()) {
			// Stops the send-button countdown before leaving, and forwards the service-centre
			// extra to the success screen.
			timerButton.cancelCountdown();
			Intent intent = new Intent(this, PolicySucceedActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("fuwuzhongxin", fuwuzhongxin);
			intent.putExtra("POLICYTYPE",
					PolicyConstants.PolicyType.POLICYLOSE.toString());
			startActivity(intent);
		
			// 关闭之前activity															   
			IntentHelper.sendCloseActivityBroadcast(
					this,
					PolicyAddedStopActivity.class,
					PolicyChangeActivity.class, TestCodeChangeActivity.class,
					PolicyAccountManageActivity.class,
					PolicyHongliActivity.class,
					PolicyLoseActivity.class,
					PolicyAccountManageChangeActivity.class);

		
		} else {
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);
		}
	}

	/**
	 * 申请红利领取
	 * 
	 * @param response
	 */
	public void onMtn34Response(ResponseResult response) {
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		} else if (response.isSuccess()) {
			// 重置等待间隔
			AppSession.setLastSendTime(key, 0L);
			// Success resets the send wait, opens the success screen for the same policy index and
			// closes the same set of screens as the other success paths.
			listPolicy.get(index).getDetail().getName();
			Intent intent = new Intent(this, PolicySucceedActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("POLICYTYPE",
					PolicyConstants.PolicyType.POLICYHONGLI.toString());
			startActivity(intent);
			IntentHelper.sendCloseActivityBroadcast(
					this,
					PolicyAddedStopActivity.class,
					PolicyChangeActivity.class, TestCodeChangeActivity.class,
							PolicyAccountManageActivity.class,
							PolicyHongliActivity.class,
							PolicyLoseActivity.class,
							PolicyAccountManageChangeActivity.class);
		} else {
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);
		}
	}

	/**
	 * 添加账户终止接口
	 *
	 */
	public void onMtn67Response(ResponseResult response) {
		// A null response shows only the network tip. A failed response shows the server's
		// message. Only a successful one reaches the navigation below.
		if (response == null) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		} else if (response == null || !response.isSuccess()) {
			if (response != null) {
				Toaster.showTip(
						this,
						(response != null) ? response.getMessage()
								: "您选中的保单无法进行账户授权或终止，如有疑问请拨打400-000-0000",
						TipType.WRONG);

			}
		} else {

			Map<String, Object> map = response.getData();

			// Reads the stop date from the response data as a String and passes it to the success
			// screen.
			String stopDate = (String) map.get("stopDate");

			AppSession.setLastSendTime(key, 0L);
			Intent intent = new Intent(this, PolicySucceedActivity.class);
			// Refreshes the policy fields from the cached list at this index before navigating.
			polNo = listPolicy.get(index).getType();
			polName = listPolicy.get(index).getName();
			holder = listPolicy.get(index).getDetail().getName();
			// The policy must have at least one item.
			ipsn = listPolicy.get(index).getItems().get(0).getName();
			intent.putExtra("stopDate", stopDate);
			intent.putExtra("index", index);

			// Forwards the "time" extra received by this activity unchanged to the success screen.
			intent.putExtra("time",
					getIntent().getStringExtra("time"));
			intent.putExtra("POLICYTYPE",
					PolicyConstants.PolicyType.POLICYSTOP.toString());

			startActivity(intent);
		
			// 关闭之前activity															   
			IntentHelper.sendCloseActivityBroadcast(
					this,
					PolicyAddedStopActivity.class,
					PolicyChangeActivity.class, TestCodeChangeActivity.class,
					PolicyAccountManageActivity.class,
					PolicyHongliActivity.class,
					PolicyLoseActivity.class,
					PolicyAccountManageChangeActivity.class);

	
		}
	}

}
