/*
 * Verifies a user's identity by SMS code, using the name, sex, ID type, ID number, birth date and
 * mobile taken from the launching intent. The send button first submits those elements with
 * ModifyUserFiveElementsTask and, on success, requests the SMS code with VerifyIdentityTask. The
 * confirm button then sends the elements plus the code through VerifyMobileCodeTask, and the
 * outcomes reach onSmsCodeResult and onIdentityResult. Touching any of the three input fields
 * opens a new SafeKeyboard for it, and the keyboardShowing flag, shared with onKeyDown, decides
 * whether Back closes the keyboard or the screen. On start, CheckPwdTask loads hasCustPwd, which
 * later picks dialog text and whether to offer setting a service password.
 */
package com.eldevan.ebz.ui.usersettings;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.task2.CheckPwdTask;
import com.eldevan.ebz.task2.ModifyUserFiveElementsTask;
import com.eldevan.ebz.task2.VerifyIdentityTask;
import com.eldevan.ebz.task2.VerifyMobileCodeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.policy.change.PolicyPersonalHongliActivity;
import com.eldevan.ebz.ui.xinaccount.XinAccountMainActivity;

public class TestCodeIdentityActivity extends BaseActivity{
	private LinearLayout mobileCodeBox;
	private LinearLayout serveCodeBox;
	private TextView mobileCodeTab;
	private TextView serveCodeTab;
	private EditText mobileEdit;
	private EditText serveCodeEdit;
	private EditText smsCodeEdit;
	/**
	 * Replaced by the intent's "mobile" extra in onCreate, then re-read from the field by
	 * checkMobile before each send, so an edited number is the one submitted.
	 */
	private String mobile = "";
	/**
	 * Stays empty unless checkVerifyCode reads it while mobileCodeBox is not visible, but it is
	 * always passed to VerifyMobileCodeTask.
	 */
	private String servicePassword = "";
	private String smsCode, name, sex, idType, idNo, birthDate;
	private RelativeLayout codeLayout;
	private String sessionKey;
	/**
	 * Holds the "hasCustPwd" value from CheckPwdTask and is null until that task succeeds; the
	 * checks use "false".equals and "true".equals, so null takes neither special branch.
	 */
	private String hasCustPwd;
	private Button sendCodeButton;
	private CountdownButton countdown;
	/**
	 * Picks the success branch in onIdentityResult: "XinAccount", "hongli", or any other value
	 * including null.
	 */
	private String intentFlag;
	private boolean keyboardShowing;
	private Context context;
	private Activity activity;
	private View keyboardInfoView;
	/**
	 * Replaced on every field touch, so it always refers to the keyboard of the last touched
	 * field; the buttons and Back call hide() on whichever one that is.
	 */
	private SafeKeyboard safeKeyboard;
	
	
	private void initViews(){
		codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
		mobileCodeTab = (TextView) findViewById(R.id.mobileCode_txt);
		serveCodeTab = (TextView) findViewById(R.id.serveCode_txt);
		smsCodeEdit = (EditText) findViewById(R.id.trendsCode_text);
		mobileEdit = (EditText) findViewById(R.id.mobile_text);
		mobileEdit.setFocusable(true);
		mobileEdit.setFocusableInTouchMode(true);
		serveCodeEdit = (EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		// Relies on onCreate having set mobile from the intent before calling initViews.
		mobileEdit.setText(mobile);
		sendCodeButton = (Button) findViewById(R.id.mobileCode_btn);
		countdown = new CountdownButton(sendCodeButton);
	}
	
	private void bindListeners() {
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(checkMobile()){
					safeKeyboard.hide();
					keyboardShowing=false;
					// Sex and ID type are converted to codes through CodeTable for this task,
					// while the later VerifyIdentityTask receives the raw intent values.
					new ModifyUserFiveElementsTask(TestCodeIdentityActivity.this, new ModifyUserFiveElementsTask.ModifyUserFiveElementsCallback(){

						public void result(final ResponseResult response) {
							if(response!=null){
								if (response.isSuccess() && response != null) {
									// identity elements accepted, now request the SMS code
									new VerifyIdentityTask(TestCodeIdentityActivity.this).execute(mobile,birthDate,sex,idNo,idType,name);
								} else {
									// A failed response shows the server message; a null response
									// shows nothing and no SMS code is requested.
									Toaster.showTip(TestCodeIdentityActivity.this, response.getMessage(), Toaster.TipType.WRONG);
								}
							}
						}
					}).execute(new String[] { name,
							CodeTable.findCode(CodeTable.CodeType.JTGENDER, sex),
							CodeTable.findCode(CodeTable.CodeType.JTIDTYPE, idType), idNo ,birthDate });
				}
			}
		});
		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(checkVerifyCode()) {
					safeKeyboard.hide();
					keyboardShowing=false;
					// smsCode and servicePassword are sent together; whichever checkVerifyCode did
					// not read keeps its earlier value, and smsCode is null if never read.
					new VerifyMobileCodeTask(TestCodeIdentityActivity.this).execute(name,sex,idType,idNo,birthDate,smsCode,servicePassword);
				}
			}
		});
			
		
		serveCodeEdit.setTextIsSelectable(true);
		serveCodeEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// On finger lift a new keyboard bound to this field is built in mode 0 with passwordMode
		// on, matching the one onCreate prepares. The input type is read before show() and written
		// back after, so any change show() makes to it is undone. Returning false lets the
		// EditText still handle the touch itself.
		serveCodeEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					safeKeyboard = new SafeKeyboard(activity, context, serveCodeEdit);
					safeKeyboard.setup(false, true, false, 0);
					int inputType = serveCodeEdit.getInputType();
					safeKeyboard.show();
					keyboardShowing=true;
					serveCodeEdit.setInputType(inputType);
					safeKeyboard.passwordMode = true;
				}
				return false;
			}
		});

		mobileEdit.setTextIsSelectable(true);
		mobileEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobileEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					safeKeyboard = new SafeKeyboard(activity, context, mobileEdit);
					// Mobile and SMS fields use mode 1 and leave passwordMode at its default,
					// unlike the service code field.
					safeKeyboard.setup(false, true, false, 1);
					int inputType = mobileEdit.getInputType();
					safeKeyboard.show();
					keyboardShowing=true;
					mobileEdit.setInputType(inputType);
				}
				return false;
			}
		});

		smsCodeEdit.setTextIsSelectable(true);
		smsCodeEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		smsCodeEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					safeKeyboard = new SafeKeyboard(activity, context, smsCodeEdit);
					safeKeyboard.setup(false, true, false, 1);
					int inputType = smsCodeEdit.getInputType();
					safeKeyboard.show();
					keyboardShowing=true;
					smsCodeEdit.setInputType(inputType);
				}
				return false;
			}
		});
	}

	/**
	 * Checks only that the field is non-empty, not the number's format; on empty it shows a tip
	 * and returns false, so no task starts.
	 */
	private boolean checkMobile() {
		boolean pass = true;
		mobile = mobileEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			pass = false;
			Toaster.showTip(this, "请填写手机号码", Toaster.TipType.WRONG);
			return pass;
		}
		return pass;
		
		
	}
	/**
	 * Chooses what to validate by mobileCodeBox visibility; onCreate makes that box visible, so
	 * the SMS code branch is the one taken. Reading the text into smsCode or servicePassword here
	 * is what the confirm button then sends.
	 */
	private boolean checkVerifyCode() {
		boolean pass = true;
		if(mobileCodeBox.getVisibility() == View.VISIBLE){
			smsCode = smsCodeEdit.getText().toString();
			if (TextUtils.isEmpty(smsCode)) {
				pass = false;
				Toaster.showTip(this, "请填写手机验证码", Toaster.TipType.WRONG);
				return pass;
			}
		}else{
			servicePassword = serveCodeEdit.getText().toString();
			if (TextUtils.isEmpty(servicePassword)) {
				pass = false;
				Toaster.showTip(this, "请填写服务密码", Toaster.TipType.WRONG);
				return pass;
			}
		}
		return pass;
	}
	/**
	 * Handles the final verification result; a null response does nothing and a failure shows the
	 * server message. On success each branch sets the session's authenticated flag to "Y" before
	 * navigating.
	 */
	public void onIdentityResult(final ResponseResult response) {
		if (response != null) {
			if (response.isSuccess()) {
				if(intentFlag != null && intentFlag.equals("XinAccount")){
					AppSession.getInstance().setAuthenticated("Y");
					// With no service password yet, a confirm dialog offers to set one: the
					// positive button closes IdentityAuthenticationActivity and opens
					// ValidateHasCustomerPwdActivity, and the negative one also closes
					// XinAccountMainActivity. Otherwise only the static handler is sent message 0,
					// if set, and this screen stays open.
					if("false".equals(hasCustPwd)){
						DialogHelper.showCustomConfirmDialog(this, "您尚未设置服务密码",
								new View.OnClickListener() {
							public void onClick(View v) {
								IntentHelper.sendCloseActivityBroadcast(TestCodeIdentityActivity.this,IdentityAuthenticationActivity.class);
								Intent dp = new Intent(TestCodeIdentityActivity.this,ValidateHasCustomerPwdActivity.class);
								dp.putExtra("Intentflag", "XinAccount");
								dp.putExtra("hasCustPwd", hasCustPwd);
								startActivity(dp);
								TestCodeIdentityActivity.this.finish();
							}
						},
						new View.OnClickListener() {
							public void onClick(View v) {
								IntentHelper.sendCloseActivityBroadcast(TestCodeIdentityActivity.this,IdentityAuthenticationActivity.class,XinAccountMainActivity.class);
								TestCodeIdentityActivity.this.finish();
							}
						},
						"设置服务码", "下次再说");
					}else if(XinAccountMainActivity.Xinaccount_handler != null){
						XinAccountMainActivity.Xinaccount_handler.sendEmptyMessage(0);
					}
				}else if(intentFlag != null && intentFlag.equals("hongli")) {
					AppSession.getInstance().setAuthenticated("Y");
					Intent it = new Intent(this, PolicyPersonalHongliActivity.class);
					it.putExtra("Intentflag", "hongli");
					startActivity(it);
					finish();
				}else{
					// The dialog text is the "modify" wording when hasCustPwd is "true" and the
					// "set" wording otherwise, including null. Its button zeroes the timestamp
					// stored under sessionKey, closes the identity and user info screens,
					// refreshes the policy list if its handler exists, and reopens the main tabs.
					IntentHelper.sendCloseActivityBroadcast(this, PolicyActivity.class);
					AppSession.getInstance().setAuthenticated("Y");
					DialogHelper.showSingleButtonDialog(this, "true".equals(hasCustPwd) ?"身份认证完成，可进行服务密码修改 ":"身份认证完成，可进行服务密码设置 ", new View.OnClickListener() {
						public void onClick(View v) {
							AppSession.setTimestamp(sessionKey, 0L);
							IntentHelper.sendCloseActivityBroadcast(TestCodeIdentityActivity.this, IdentityAuthenticationActivity.class,
									UserInfoActivity.class);
							if(PolicyListFragment.messageHandler != null){
								PolicyListFragment.messageHandler.sendEmptyMessage(0);
							}
							Intent tab = new Intent(TestCodeIdentityActivity.this, MainTabFragmentActivity.class);
							tab.putExtra("nologin", "认证成功刷新");
							startActivity(tab);
							finish();
						}

					});
				}
			} else {
				Toaster.showTip(this, response.getMessage(), Toaster.TipType.WRONG);
			}
		}
	}
	/**
	 * The countdown is started first and cancelled on null or failure, so the send button stays
	 * locked only after the code was sent; for a failed response the user sees the message and can
	 * press send again at once.
	 */
	public void onSmsCodeResult(final ResponseResult response) {
		countdown.startCountdown();
		if (response == null) {
			countdown.cancelCountdown();
		} else if (response.isSuccess()) {
			Toaster.showTip(TestCodeIdentityActivity.this, R.string.sms_code_sent, Toaster.TipType.RIGHT);
		} else {
			countdown.cancelCountdown();
			Toaster.showTip(TestCodeIdentityActivity.this, response.getMessage(), Toaster.TipType.WRONG);
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
		keyboardInfoView=findViewById(R.id.include_keyboard_verify_info);
		keyboardInfoView.setVisibility(View.VISIBLE);
		context=this;
		activity=this;
		// Created here so hide() from the buttons or Back has an object even before any field is
		// touched.
		safeKeyboard = new SafeKeyboard(activity, context, (EditText) findViewById(R.id.serveCode_text));
		safeKeyboard.setup(false, true, false, 0);
		// Extras are read before initViews, which copies mobile into its field, and bindListeners
		// must follow initViews because it uses the views it finds.
		intentFlag = getIntent().getStringExtra("Intentflag");
		name = getIntent().getStringExtra("name");
		sex = getIntent().getStringExtra("sex");
		idType = getIntent().getStringExtra("idType");
		idNo = getIntent().getStringExtra("idNo");
		birthDate = getIntent().getStringExtra("birthDate");
		mobile = getIntent().getStringExtra("mobile");
		initViews();
		bindListeners();
		// Only the SMS code mode is shown; the service code tab and box stay hidden.
		mobileCodeTab.setVisibility(View.VISIBLE);
		serveCodeTab.setVisibility(View.GONE);
		mobileCodeBox.setVisibility(View.VISIBLE);
		serveCodeBox.setVisibility(View.GONE);
		serveCodeTab.setBackgroundResource(R.drawable.pub_btn_main);
		// A null response counts as a network error and closes the screen; a failure shows the
		// message but keeps the screen open with hasCustPwd still null; a success stores
		// hasCustPwd.
		new CheckPwdTask(new CheckPwdTask.CheckPwdCallback() {
			public void result(ResponseResult response) {
				if(response == null){
					Toaster.showTip(TestCodeIdentityActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					TestCodeIdentityActivity.this.finish();
				}else {
					if(response.isSuccess()) {
						if(response != null) {
							hasCustPwd = (String) response.getValue("hasCustPwd");
						}
					}else {
						Toaster.showTip(TestCodeIdentityActivity.this, response.getMessage(), Toaster.TipType.WRONG);
					}
				}
			}
		},TestCodeIdentityActivity.this).execute("");
	}
	// back closes the safe keyboard first if it is showing
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the keyboard is showing, Back only hides it and returns without calling super, so the
		// screen stays open; otherwise the screen finishes and the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(keyboardShowing) {
				keyboardShowing=false;
				safeKeyboard.hide();
				return false;
			}else {
				this.finish();
				return true;
			}
		}
		// Keys other than Back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
