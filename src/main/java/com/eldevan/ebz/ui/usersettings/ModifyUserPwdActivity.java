/*
 * Changes the login password. The user enters the old password, the new password, its confirmation
 * and a verification code fetched from the server, all typed through a SafeKeyboard. onClick
 * checks them locally and hands them to ModifyUserPwdTask, and the outcome comes back through
 * onChangePasswordResult. On success it may re-encrypt the new password into the "inputCode"
 * preferences and asks related screens to close; on failure it fetches a fresh code. When launched
 * with flag "login", leaving the screen logs the user out, and a successful change opens the
 * module named by the method and url extras. A TextWatcher colours three strength bars while the
 * new password is typed.
 */
package com.eldevan.ebz.ui.usersettings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.ui.BaseTabActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PasswordStrength;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.task2.ModifyUserPwdTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.util.IdCardValidator;

import java.io.IOException;

/**
 * 修改用户密码
 */
public class ModifyUserPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText newPassword;
	private EditText confirmPassword;
	private EditText oldPassword;
	private TextView verifyCodeView;
	private EditText verifyCode;
	private LinearLayout passwordLayout;
	/**
	 * Intent extras read in onCreate; any of them is null when absent, in which case the
	 * login-only behaviour in goBack and onChangePasswordResult is skipped.
	 */
	private String method;
	private String flag;
	private String url;
	private View backButton;
	private Activity activity;
	private Context activityContext;
	private View keyboardView;
	/**
	 * Replaced by a new SafeKeyboard bound to whichever field was last tapped, so dismiss in
	 * onClick and onDestroy acts on that latest instance.
	 */
	private SafeKeyboard keyboard;
	/** 密码强度 */
	private TextView tv_ruo,tv_zhong,tv_qiang;	
	/**
	 * Assigned in onChangePasswordResult; if decryption or encryption throws first, it keeps its
	 * previous value, initially null.
	 */
	private String encryptedString;
	/**
	 * Key handed to CryptoUtil both for reading the stored gesture entry and for encrypting the
	 * new login password.
	 */
	private String cryptKey = "userInfoLoginGes";

	/**
	 * Shared by the back button and the hardware back key; only flag "login" adds a logout before
	 * finishing.
	 */
	private void goBack(){
        if (flag != null && "login".equals(flag)){
        	logout();
		}
		this.finish();
	}
	
	/**
	 * 输入控件（原密码、新密码、确认密码、验证码）监听
	 */
	private void initPasswordFields(){
		// setRawInputType changes the content type without touching the field's other state; the
		// field also keeps its text selectable.
		oldPassword.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		oldPassword.setTextIsSelectable(true);
		// Built once here so keyboard is non-null from onCreate on, before any field is tapped.
		keyboard = new SafeKeyboard(activity, activityContext, oldPassword);
		oldPassword.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger lift: a fresh keyboard is bound to this field and shown,
				// then the input type read beforehand is written back. Returning false lets the
				// EditText still process the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = oldPassword.getInputType();
					keyboard = new SafeKeyboard(activity,
							activityContext, oldPassword);
					keyboard.setOptions(true, false, false, 0);
					keyboard.show();
					oldPassword.setInputType(inType);
				}
				return false;
			}
		});
		
		// Same setup as oldPassword; each of the four fields creates its own SafeKeyboard on tap
		// and stores it in the shared keyboard field.
		newPassword.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		newPassword.setTextIsSelectable(true);
		newPassword.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = newPassword.getInputType();
					keyboard = new SafeKeyboard(activity,
							activityContext, newPassword);
					keyboard.setOptions(true, false, false, 0);
					keyboard.show();
					newPassword.setInputType(inType);
				}
				return false;
			}
		});
		
		confirmPassword.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		confirmPassword.setTextIsSelectable(true);
		confirmPassword.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = confirmPassword.getInputType();
					keyboard = new SafeKeyboard(activity,
							activityContext, confirmPassword);
					keyboard.setOptions(true, false, false, 0);
					keyboard.show();
					confirmPassword.setInputType(inType);
				}
				return false;
			}
		});
		
		verifyCode.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		verifyCode.setTextIsSelectable(true);
		verifyCode.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inType = verifyCode.getInputType();
					keyboard = new SafeKeyboard(activity,
							activityContext, verifyCode);
					keyboard.setOptions(true, false, false, 0);
					keyboard.show();
					verifyCode.setInputType(inType);
				}
				return false;
			}
		});
	}
	
	/**
	 * 登出
	 */
	public void logout(){
		// Local session state is cleared right after the server logout thread starts, without
		// waiting for it to finish.
		PolicyCache.clearCurrentPolicy(null);
		// State "1" becomes "2"; "2" or any other value is left unchanged.
		if(AppPreferences.getLoginState() != null && AppPreferences.getLoginState().equals("1")){
        	AppPreferences.setLoginState("2");
        }else if(AppPreferences.getLoginState() != null && AppPreferences.getLoginState().equals("2")){
        	
        	
        }
        // Network call runs off the UI thread; an IOException is only printed, so the local logout
        // goes ahead either way.
        new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					ApiClient.post("mobile/login.do?method=logout", null);
				} catch (IOException e){
					e.printStackTrace();
				}
				
			}}).start();
        AppSession.setUserInfo(null);
        AppSession.sessionToken = "";
        
		PolicyCache.clearPolicyList(null);
        
		PolicyCache.clearCache(null);
		
		PolicyCache.clearUserData(null);
		
		PolicyCache.clearSession(null);
		
		PushManager.started = 0;
		
		//发送通知，更改View
		if (UserSettingsUedActivity.settingsHandler != null){
			UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
		}
		
		//结束关联页面
		IntentHelper.sendCloseActivityBroadcast(this, PolicyActivity.class, UserSettingsUedActivity.class);
	}
	
	/**
	 * Receives the outcome of the change request; a null result counts as failure and gets a
	 * generic message.
	 */
	public void onChangePasswordResult(ResponseResult result) {
		if (result != null && result.isSuccess()){
			// 重置密码后更新存储文件中密码；
			SharedPreferences sp = ModifyUserPwdActivity.this.getSharedPreferences(
					"inputCode", Context.MODE_PRIVATE);
			// The empty string is the default when no gesture entry has been stored.
			String encryptedInputPassword = sp.getString("inputCode_spf", "")
					.toString();	//获取当前的手势密码
			String decrypt_inputCode_spf = "";
			// Both steps share one try, so if decryption throws, encryption is skipped and
			// decrypt_inputCode_spf stays empty.
			try {
				//解密
				decrypt_inputCode_spf = CryptoUtil.decrypt(encryptedInputPassword, cryptKey);
				
				//更新用户登录密码，加密
				encryptedString = CryptoUtil.encrypt(newPassword.getText().toString(), cryptKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = ModifyUserPwdActivity.this.getSharedPreferences(
					"inputCode", Context.MODE_PRIVATE).edit();
			// The encrypted login password is written only when the stored entry decrypts to
			// non-empty text; commit writes synchronously.
			if(!TextUtils.isEmpty(decrypt_inputCode_spf)){
				editor.putString("encrypt_login_pwd", encryptedString);
				editor.commit();
			}
	            
			
			Toaster.showTip(this, "修改成功", Toaster.TipType.RIGHT);
			// With flag "login", the module from the method and url extras is opened before the
			// listed screens are told to close.
			if ("login".equals(flag)) {
				IntentHelper.openModule(this, method, url);
			}
			IntentHelper.sendCloseActivityBroadcast(this,
					UserInfoActivity.class, LoginActivity.class,
					RegisterStepOneActivity.class, BaseTabActivity.class);
		}
		else{
			// On failure a new code is requested and the typed code cleared, so a retry must use
			// the fresh code. The server's message is shown when there is one.
			new VerifyCodeTask(verifyCodeView, this).execute("");
			verifyCode.setText("");
			if(result!=null){
				Toaster.showTip(this, result.getMessage(), Toaster.TipType.WRONG);
				
			}
			else{
				Toaster.showTip(this, "修改失败", Toaster.TipType.WRONG);
			}
			
		}
	}

	
	/**
	 * 事件按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:	//修改
			// Hides whichever SafeKeyboard was last shown before the fields are validated.
			keyboard.dismiss();
			// Checks run in a fixed order: old present, new present, new not too simple, new in a
			// valid format, confirmation present, new differs from old, new equals confirmation,
			// code present. The first failure shows a tip and returns without sending anything.
			if(passwordLayout.getVisibility() == View.VISIBLE && oldPassword.getText() == null || "".equals(oldPassword.getText().toString())){
				oldPassword.setFocusable(true);
				oldPassword.requestFocus();
				Toaster.showTip(this, "请填写原登录密码", Toaster.TipType.WRONG);
				return;
			}
			if(newPassword.getText() == null || "".equals(newPassword.getText().toString())){
				newPassword.setFocusable(true);
				newPassword.requestFocus();
				Toaster.showTip(this, "请填写新登录密码", Toaster.TipType.WRONG);
				return;
			}
			// Rejections of the new password's content clear both the new and confirmation fields,
			// while the empty-field checks only move focus.
			if(IdCardValidator.isTooSimple(newPassword.getText()
					.toString())){		//-密码过于简单(过于简单的密码检查)
				Toaster.showTip(this, "您的密码过于简单，请重新输入", Toaster.TipType.WRONG);
				newPassword.setText("");
				confirmPassword.setText("");
				return;
			}
			if(!IdCardValidator.isValidFormat(newPassword.getText().toString())){			//-密码匹配非法正则
				Toaster.showTip(this, R.string.illegal_password_tips, Toaster.TipType.WRONG);
				newPassword.setText("");
				confirmPassword.setText("");
				return;
			}
			if(confirmPassword.getText() == null || "".equals(confirmPassword.getText().toString())){
				confirmPassword.setFocusable(true);
				confirmPassword.requestFocus();
				Toaster.showTip(this, "请再次填写新登录密码", Toaster.TipType.WRONG);
				return;
			}
			// Example: old "abc123" and new "abc123" stop here even when the confirmation matches.
			if(newPassword.getText().toString().equals(oldPassword.getText().toString())){
				Toaster.showTip(this, "新登录密码和原登录密码不能一致", Toaster.TipType.WRONG);
				return;
			}
			if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
				confirmPassword.setFocusable(true);
				confirmPassword.requestFocus();
				Toaster.showTip(this, "新登录密码两次的输入结果不一致，请您核对后重新输入", Toaster.TipType.WRONG);
				return;
			}
			if(TextUtils.isEmpty(verifyCode.getText().toString())){
				Toaster.showTip(this, "请填写验证码", Toaster.TipType.WRONG);
				return;
			}
			// With no user info in the session, no request is sent and no tip is shown.
			if (AppSession.getUserInfo() != null){
				new ModifyUserPwdTask(this).execute(oldPassword.getText().toString(),newPassword.getText().toString(),verifyCode.getText().toString());
			}
			
			break;
		case R.id.btnCancel:
			finish();
			break;
		// Tapping the code view fetches a new code into it.
		case R.id.textCode:
			new VerifyCodeTask(verifyCodeView, this).execute("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_user_settings_modify_password);
		super.onCreate(savedInstanceState);
		
		// The keyboard container included in the layout is shown from the start.
		keyboardView = findViewById(R.id.include_keyboard_view_common_modify_password);
		keyboardView.setVisibility(View.VISIBLE);
		activity = this;
		activityContext = this;
		method = getIntent().getStringExtra("method");
		flag = getIntent().getStringExtra("flag");
		url = getIntent().getStringExtra("url");
		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		newPassword = ((EditText)(findViewById(R.id.ursepassword_dialog_edittext_newpassword)));
		confirmPassword = ((EditText)findViewById(R.id.ursepassword_dialog_edittext_newpasswordyes));
		oldPassword = ((EditText)findViewById(R.id.ursepassword_dialog_textview_oldpassword));
		verifyCodeView = ((TextView)findViewById(R.id.textCode));
		verifyCode = ((EditText)findViewById(R.id.code));
		passwordLayout = ((LinearLayout)findViewById(R.id.password_layout));
		tv_ruo = (TextView)findViewById(R.id.tv_ruo);
		tv_zhong = (TextView)findViewById(R.id.tv_zhong);
		tv_qiang = (TextView)findViewById(R.id.tv_qiang);
		backButton = findViewById(R.id.btn_back);
		verifyCodeView.setOnClickListener(this);
		// The first verification code is fetched as soon as the screen opens.
		new VerifyCodeTask(verifyCodeView, this).execute("");
		
		// Must follow the findViewById calls above, because it dereferences the four input fields.
		initPasswordFields();
		newPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				String paw = s.toString();
				// Empty text resets all three bars to the neutral colour. Text that is all
				// uppercase, all lowercase, or digits without a leading zero (optional leading
				// "+") lights only the first bar. Example: "0123" matches none of these patterns
				// because of its leading zero, so it goes to PasswordStrength.
				if(paw.length()==0){
					tv_ruo.setBackgroundColor(Color.parseColor("#dddddd"));
					tv_zhong.setBackgroundColor(Color.parseColor("#dddddd"));
					tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
				}
				else if(paw.matches("^[A-Z]+$")){
					tv_ruo.setBackgroundColor(Color.parseColor("#dd0000"));
					tv_zhong.setBackgroundColor(Color.parseColor("#dddddd"));
					tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
				}
				else if(paw.matches("^[a-z]+$")){
					tv_ruo.setBackgroundColor(Color.parseColor("#dd0000"));
					tv_zhong.setBackgroundColor(Color.parseColor("#dddddd"));
					tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
				}
				else if(paw.matches("^\\+?[1-9][0-9]*$")){
					tv_ruo.setBackgroundColor(Color.parseColor("#dd0000"));
					tv_zhong.setBackgroundColor(Color.parseColor("#dddddd"));
					tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
				}
				else if(paw.matches("^\\+?[1-9][0-9]*$")){
					tv_ruo.setBackgroundColor(Color.parseColor("#dd0000"));
					tv_zhong.setBackgroundColor(Color.parseColor("#dddddd"));
					tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
				}
				else{
					// Score 0 lights the first bar, 1 the first two, 2 all three in a third
					// colour. Any other score leaves the bars as they were.
					int strength = PasswordStrength.passwordStrength(paw);
					switch(strength){
					case 0:
						tv_ruo.setBackgroundColor(Color.parseColor("#dd0000"));
						tv_zhong.setBackgroundColor(Color.parseColor("#dddddd"));
						tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
						break;
					case 1:
						tv_ruo.setBackgroundColor(Color.parseColor("#fdd24f"));
						tv_zhong.setBackgroundColor(Color.parseColor("#fdd24f"));
						tv_qiang.setBackgroundColor(Color.parseColor("#dddddd"));
						break;
					case 2:
						tv_ruo.setBackgroundColor(Color.parseColor("#10B487"));
						tv_zhong.setBackgroundColor(Color.parseColor("#10B487"));
						tv_qiang.setBackgroundColor(Color.parseColor("#10B487"));
						break;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
	   // The on-screen back button follows the same path as the hardware back key.
	   backButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            goBack();
	    
	        }
	    });
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// keyboard is non-null here because initPasswordFields assigns it during onCreate.
		keyboard.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is consumed and routed through goBack. Repeats from a held
		// key and all other keys return false, reporting the event as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
			return true;
		}

		return false;
	}
	
}
