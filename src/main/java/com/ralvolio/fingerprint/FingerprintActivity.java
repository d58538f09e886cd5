/*
 * Screen that either turns fingerprint unlock on or off for the logged-in account (SWITCH mode) or
 * shows the fingerprint login page (LOGIN or no mode), chosen from the "fingerprint_mode" intent
 * extra. Both paths use startAuthentication, which checks device support, registers this activity
 * as the helper's callback and shows the dialog. Results return in onFingerprintSuccess or
 * onFingerprintFailure. A binding is stored in PreferenceStore by copying the login values under
 * "finger_" keys. After three soft failures the system lock-screen check may be launched, and a
 * confirmed credential starts a new attempt.
 */
package com.ralvolio.fingerprint;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.utils.AccountCipher;

import java.io.Serializable;

public class FingerprintActivity extends BaseActivity
		implements View.OnClickListener, FingerprintAuthCallback {

	private TextView pwdLoginText;
	private Button backButton;
	private Button backButtonSwitch;
	private ImageView fingerImage;
	private ImageView switchImage;
	private TextView usernameText;
	private PreferenceStore dataStore;

	private String fingerprintTitle = "“国寿e宝”的TouchID";
	public String promptText = "请通过指纹识别器进行指纹绑定";
	/**
	 * Counts soft failures in the current attempt; reset at each start and after the third
	 * failure.
	 */
	private int failCount = 0;

	private FingerprintHelper helper;
	private FingerprintDialog dialog;
	private FingerprintMode mode;

	private KeyguardManager keyguardManager = null;

	/**
	 * Serializable so it can travel as an intent extra and be read back with getSerializableExtra.
	 */
	public enum FingerprintMode implements Serializable{
		SWITCH,
		LOGIN
	}
  // 指纹验证成功的回调函数
	@Override
	public void onFingerprintSuccess() {
		// Restores the default title before dismissing, so the reused dialog opens with it next
		// time.
		dialog.setTitleText(fingerprintTitle);
		dialog.dismiss();
		// SWITCH saves the binding; any other mode, including null, takes the login path.
		if((mode != null) && (mode.equals(FingerprintMode.SWITCH))){
			onSwitchSuccess();
		} else {
			onLoginSuccess();
		}
	}
	private void onSwitchSuccess(){
		saveFingerprintCredentials();

		switchImage.setBackgroundResource(R.drawable.switch_on);
		ToastHelper.show(this, "开启成功!", 0);
	}
	private void onLoginSuccess(){
	}

  // 验证失败后的回调函数
	@Override
	public void onFingerprintFailure(int msgCode, CharSequence msgString) {
		// Codes of 100 and above are helper errors, which end the attempt at once without
		// counting.
		if (msgCode >= 100) {
			stopAuthentication();
		} else {
			failCount ++;
			// Example: the first two soft failures show the retry state; on the third, a mismatch
			// (-1) shows a toast, while a help code opens the device-credential check, and either
			// way the attempt stops and the count returns to 0.
			if (failCount == 3) {
            // 连续三次失败：指纹不匹配则提示，否则开启系统的锁屏密码验证
				if (msgCode == -1) {
					showToast("指纹不匹配");
				} else {
					confirmDeviceCredential();
				}
				stopAuthentication();
				failCount = 0;
			} else {
				dialog.showRetry();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    // 窗口常亮状态
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Runs before the view setup because setupDialog also creates dataStore, which
		// setupSwitchView reads through isSwitchOn.
		setupDialog();
		initFingerprintHelper();

		// A missing extra gives null, which selects the login view.
		mode = (FingerprintMode)getIntent().getSerializableExtra("fingerprint_mode");
		if((mode != null) && (mode.equals(FingerprintMode.SWITCH))) {
			setupSwitchView();
		} else {
			setupLoginView();
		}
	}

	private void setupDialog(){
		dataStore = new PreferenceStore(this);
		dialog = new FingerprintDialog(this);
		dialog.setTitleText(fingerprintTitle);
		dialog.setPromptText(promptText);
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAuthentication();
			}
		});
	}

	private void setupSwitchView(){
		setContentView(R.layout.activity_fingerprint_switch);
		backButtonSwitch = (Button) findViewById(R.id.fingerprintswitch_btn_back);
		switchImage = (ImageView) findViewById(R.id.fingerprint_iv_switch);
		backButtonSwitch.setOnClickListener(this);
		switchImage.setOnClickListener(this);

		if(isSwitchOn()){
			switchImage.setBackgroundResource(R.drawable.switch_on);
		} else {
			switchImage.setBackgroundResource(R.drawable.switch_off);
		}
	}

	private void setupLoginView(){
		setContentView(R.layout.activity_fingerprint);
		backButton = (Button) findViewById(R.id.fingerprint_btn_back);
		usernameText = (TextView) findViewById(R.id.fingerprint_tv_username);
		fingerImage = (ImageView) findViewById(R.id.fingerprint_finger);
		pwdLoginText = (TextView) findViewById(R.id.fingerprint_tv_pwd_login);

		backButton.setOnClickListener(this);
		fingerImage.setOnClickListener(this);
		pwdLoginText.setOnClickListener(this);

		PreferenceStore preferenceStore = new PreferenceStore(this);
		String account = preferenceStore.getString("finger_useraccount", "");
		// The stored account may be encrypted; this flag decides whether to decrypt it before
		// masking.
		if (preferenceStore.getBoolean("has_encrypt_account", false)) {
			account = AccountCipher.decrypt(account);
		}
		account = maskAccount(account);
		usernameText.setText(account);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fingerprint_btn_back:
			case R.id.fingerprintswitch_btn_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.fingerprint_finger:
				startAuthentication();
				break;
			case R.id.fingerprint_tv_pwd_login:
				finishWithCancel();
				break;
			case R.id.fingerprint_iv_switch:
				toggleFingerprint();
				break;
			default:
				break;
		}
	}

	private void toggleFingerprint(){
		// Three cases: bound to another account asks to rebind by clearing and authenticating;
		// bound to this account asks to turn it off; otherwise authentication starts and success
		// saves the binding.
		if(isBoundToOtherAccount()){
			DialogHelper.showConfirm(this,"该设备已与其他账户指纹密码绑定  是否解绑重新设置",null,new View.OnClickListener() {
				@Override
				public void onClick(View view) {
			clearFingerprintCredentials();
			startAuthentication();
				}
			},"否","是");
		} else if(isSwitchOn()){
			DialogHelper.showConfirm(this,"确定关闭指纹解锁",null,new View.OnClickListener() {
				@Override
				public void onClick(View view) {
			clearFingerprintCredentials();
			switchImage.setBackgroundResource(R.drawable.switch_off);
				}
			},"取消","关闭");
		} else {
			startAuthentication();
		}
	}

	private void startAuthentication(){
		// Nothing starts when the device is not ready; onSwitchEnabled has already shown the
		// reason.
		if (onSwitchEnabled()) {
			failCount = 0;
			// The callback is registered on every start because helper.stopAuthentication clears
			// it.
			helper.setCallback(this);
			helper.startAuthentication();
			dialog.show();
		}
	}
	private void stopAuthentication(){
		if (helper != null) {
			helper.stopAuthentication();
		}
		dialog.setTitleText(fingerprintTitle);
		dialog.dismiss();
	}


	private void initFingerprintHelper(){
		helper = FingerprintHelperFactory.create(this);
		keyguardManager = helper.getKeyguardManager();
	}

	/**
	 * 判断设备是否可以打开指纹登录
	 */
	private boolean onSwitchEnabled(){
		// Maps each status code from getSupportStatus to a message; only the default branch
		// (status 0) returns true.
		if (helper == null) {
			showToast("该手机系统不支持指纹功能");
		} else {
			switch (helper.getSupportStatus(this)) {
				case 1:
					showToast("手机系统不支持指纹功能");
					break;
				case 3:
					showToast("手机硬件不支持指纹功能");
					break;
				case 5:
					showToast("手机需要先录入指纹才能使用指纹功能");
					break;
				case 4:
					showToast("手机需要先设置解锁密码并录入指纹后才能使用指纹功能");
					break;
				case 2:
					showToast("应用没有指纹识别的权限");
					break;
				default:
					return true;
			}
		}
		return false;
	}
	// 调用系统的锁屏密码验证
	private void confirmDeviceCredential(){
		Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("finger", "开启锁屏密码");
		// The system returns no intent when no secure lock screen is set, so nothing is launched
		// then.
		if (intent != null) {
			startActivityForResult(intent, 1);
		}
	}
 // 系统验证回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches confirmDeviceCredential; a confirmed credential starts a fresh
		// fingerprint attempt.
		if (requestCode == 1 &&
				resultCode == RESULT_OK) {
			startAuthentication();
		}
	}
	private void showToast(String strMsg) {
		Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key ends with RESULT_CANCELED, like the back buttons, and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void finishWithCancel(){
		setResult(RESULT_CANCELED);
		finish();
	}

	private boolean isBoundToOtherAccount(){
		String loginEcNo = dataStore.getString("ecNo","");
		String fingerEcNo = dataStore.getString("finger_userEcno","");
		// Bound elsewhere only when a fingerprint ecNo is stored and differs, ignoring case, from
		// the logged-in one.
		if(!TextUtils.isEmpty(fingerEcNo) && !loginEcNo.equalsIgnoreCase(fingerEcNo)){
			return true;
		}
		return false;
	}
	private boolean isSwitchOn(){
		String loginEcNo = dataStore.getString("ecNo","");
		String fingerEcNo = dataStore.getString("finger_userEcno","");

		if(loginEcNo.equalsIgnoreCase(fingerEcNo)){
			return true;
		}
		return false;
	}
	private void saveFingerprintCredentials(){
		// Copies the current login values to the "finger_" keys, using an empty string for any
		// value that is absent.
		String username = dataStore.getString("username", "");
		String useraccount = dataStore.getString("useraccount", "");
		String password = dataStore.getString("password", "");
		String ecNo = dataStore.getString("ecNo","");

		dataStore.putString("finger_username", username);
		dataStore.putString("finger_useraccount", useraccount);
		dataStore.putString("finger_userpwd", password);
		dataStore.putString("finger_userEcno",ecNo);
	}
	private void clearFingerprintCredentials(){
		// Removing all four keys unbinds the account, so isBoundToOtherAccount then returns false.
		dataStore.remove("finger_username");
		dataStore.remove("finger_useraccount");
		dataStore.remove("finger_userpwd");
		dataStore.remove("finger_userEcno");
	}
	private String maskAccount(String account) {
		if(account == null)
			return "";

		// The middle third is hidden: for "12345678901" (length 11), maskLength is 3 and len is 4,
		// which gives "1234***8901". Strings shorter than 3 characters come back unchanged.
		int maskLength = account.length() / 3;
		int len = (account.length() - maskLength) / 2;
		StringBuilder stringBuilder = new StringBuilder(account.substring(0,len));
		for (int i = 0; i < maskLength; i++){
			stringBuilder.append("*");
		}
		stringBuilder.append(account.substring(len + maskLength));
		return stringBuilder.toString();
	}
}
