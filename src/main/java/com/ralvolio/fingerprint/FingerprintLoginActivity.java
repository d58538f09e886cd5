/*
 * Fingerprint login screen: it shows the stored account with the middle part masked, loads the
 * login page into a hidden X5 web view, and starts fingerprint authentication on each resume and
 * on each tap of the fingerprint icon. When a scan succeeds, it reads the stored account and
 * password and decrypts them when their flags say so. It then AES-encrypts the account and the
 * push id and passes them to the page's loginBridge JavaScript function. After three counted scan
 * failures it can fall back to the device credential screen, and an OK result from that screen
 * restarts authentication. The back button, the back key and the password-login link all finish
 * with RESULT_CANCELED.
 */
package com.ralvolio.fingerprint;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseCordovaActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.config.FilePaths;
import com.ralvolio.common.DailyUtil;
import com.ralvolio.common.UrlInterceptor;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.LoadingDialog;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.jsbridge.AndroidBridge;
import com.ralvolio.utils.AccountCipher;
import com.ralvolio.utils.AesEncryptor;
import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.PhoneNumberValidator;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.x5engine.X5WebView;
import org.apache.cordova.x5engine.X5WebViewClient;
import org.apache.cordova.x5engine.X5WebViewEngine;

public class FingerprintLoginActivity extends BaseCordovaActivity implements View.OnClickListener, FingerprintAuthCallback {

	private Button backButton;
	private TextView usernameView;
	private ImageView fingerprintIcon;
	private TextView pwdLoginView;
	
	private PreferenceStore dataStore;

	/**
	 * Assigned in makeWebView from the R.id.hideWebview view; initViews loads the login page into
	 * it and loginWithFingerprint calls the page through it.
	 */
	private X5WebView webView;

	protected static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;
	private String fingerprintTitle = "“示例应用”的TouchID";
	public String fingerprintPrompt = "请通过指纹识别器进行指纹识别登录";

	private String loginLocalPageUrl;// 登陆界面的url
	private boolean isLocalJump;// 是否是本地跳转

	private FingerprintDialog fingerprintDialog;
	private FingerprintHelper fingerprintHelper;
	private LoadingDialog loadingDialog;

	/**
	 * Counts failures below code 100 since authentication last started; it goes back to zero on
	 * each start and after the third failure.
	 */
	private int failCount = 0;

	// 锁屏管理
	private KeyguardManager keyguardManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fingerprint);
		// The layout must be set before anything looks up R.id.hideWebview with findViewById, as
		// makeWebView does.
		super.init();

		// initFingerprintDialog also creates dataStore, which initViews reads at once, so these
		// calls must keep this order.
		initFingerprintDialog();
		initFingerprintHelper();
		initViews();

		readIntentExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startFingerprintAuth();
	}

	private void readIntentExtras() {
		loginLocalPageUrl = getIntent().getStringExtra("login_To_LocalPage_Url");
		isLocalJump = getIntent().getBooleanExtra("is_local_jump", false);
	}

	private void initFingerprintDialog() {
		dataStore = new PreferenceStore(this);

		fingerprintDialog = new FingerprintDialog(this);
		fingerprintDialog.setTitleText(fingerprintTitle);
		fingerprintDialog.setPromptText(fingerprintPrompt);

		fingerprintDialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopFingerprintAuth();
			}
		});

	}

	private void initViews() {
		backButton = (Button) this.findViewById(R.id.fingerprint_btn_back);
		usernameView = (TextView) this.findViewById(R.id.fingerprint_tv_username);
		fingerprintIcon = (ImageView) this.findViewById(R.id.fingerprint_finger);
		pwdLoginView = (TextView) this.findViewById(R.id.fingerprint_tv_pwd_login);

		// 给界面控件添加监听事件
		backButton.setOnClickListener(this);
		fingerprintIcon.setOnClickListener(this);
		pwdLoginView.setOnClickListener(this);

		// The account is read from the same key that loginWithFingerprint uses; the
		// has_encrypt_account flag says whether it must be decrypted before masking.
		String username = dataStore.getString("finger_useraccount", "");
		if (dataStore.getBoolean("has_encrypt_account", false)) {
			username = AccountCipher.decrypt(username);
		}
		username = maskUsername(username);
		usernameView.setText(username);

		String url = FilePaths.getPageUrl("login/login.html");
		// Records the page being loaded under key_loadingurl, the same key the web view client
		// updates on each navigation.
		if (dataStore != null) {
			dataStore.putString("key_loadingurl", url);
		}
		webView.loadUrl(url);

	}

	@Override
	protected CordovaWebView makeWebView() {
		webView = (X5WebView) this.findViewById(R.id.hideWebview);
		AndroidBridge.setWebViewJSBridges(this, webView, null);
		String userAgentString = webView.getSettings().getUserAgentString();
		// Appends " ECSSMOBILE" to the existing user agent, the same suffix the web fragments add.
		String newUserAgent = userAgentString + " ECSSMOBILE";
		webView.getSettings().setUserAgentString(newUserAgent);
		X5WebViewEngine engine = new X5WebViewEngine(webView);
		webView.setWebViewClient(new X5WebViewClient(engine) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation ends here and the method always returns true, so the web view
				// never follows a link on its own. It first closes any loading dialog left by
				// loginWithFingerprint. An exit URL then opens the local login page; any other URL
				// is loaded only when UrlInterceptor does not take it.
				if (dataStore != null) {
					dataStore.putString("key_loadingurl", url);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();// 关闭之前的loading
				}

				if (isLocalExitUrl(url)) {
					DailyUtil.openLocalPage(FingerprintLoginActivity.this, loginLocalPageUrl);

				} else if (!UrlInterceptor.intercept(FingerprintLoginActivity.this, FingerprintLoginActivity.this.webView, url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		return new CordovaWebViewImpl(engine);
	}

	@Override
	protected void createViews() {
		appView.getView().requestFocusFromTouch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fingerprint_btn_back:
			case R.id.fingerprint_tv_pwd_login:
				setResult(RESULT_CANCELED);
				this.finish();
				break;
			case R.id.fingerprint_finger:
				startFingerprintAuth();
				break;
		}
	}

	// -----------------------指纹操作-------------------------------
	private void startFingerprintAuth() {
		// Runs only when the availability check passes; the callback is attached again each time
		// so results reach this activity, and the failure counter starts over.
		if(checkFingerprintAvailable()){
			failCount = 0;
			fingerprintHelper.setCallback(this);
			fingerprintHelper.startAuthentication();
			fingerprintDialog.show();
		}
	}

	/**
	 * Also serves as the dialog's cancel handler; it tolerates a null helper and restores the
	 * default title before dismissing.
	 */
	private void stopFingerprintAuth() {
		if (fingerprintHelper != null) {
			fingerprintHelper.stopAuthentication();
		}
		fingerprintDialog.setTitleText(fingerprintTitle);
		fingerprintDialog.dismiss();
	}

	private void initFingerprintHelper() {
		fingerprintHelper = FingerprintHelperFactory.create(this);
		keyguardManager = fingerprintHelper.getKeyguardManager();
	}

	private boolean checkFingerprintAvailable() {
		boolean flag = false;
		// Returns true only for a support status outside 1 to 5. Statuses 2 to 5 show a specific
		// toast and then, like status 1, the general "not supported" toast, so two messages can
		// appear in a row.
		if (fingerprintHelper == null) {
			this.showToast("该手机系统不支持指纹功能");
		} else {
			switch (fingerprintHelper.getSupportStatus(this)) {
				case 1:
					break;
				case 2:
					this.showToast("应用没有指纹识别的权限");
					break;
				case 3:
					this.showToast("手机硬件不支持指纹功能");
					break;
				case 5:
					this.showToast("手机需要先录入指纹才能使用指纹功能");
					break;
				case 4:
					this.showToast("手机需要先设置解锁密码并录入指纹后才能使用指纹功能");
					break;
				default:
					flag = true;
			}
			if (!flag) {
				this.showToast("手机系统不支持指纹功能");
			}
		}
		return flag;
	}

	private void launchDeviceCredentialIntent() {
		// KeyguardManager returns null when no secure lock screen is set; in that case nothing is
		// started.
		Intent localIntent = keyguardManager.createConfirmDeviceCredentialIntent("finger", "开启锁屏密码");
		if (localIntent != null)
			startActivityForResult(localIntent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed device credential restarts fingerprint authentication; a cancelled one
		// leaves the screen idle.
		if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
			if (resultCode == RESULT_OK) {
				startFingerprintAuth();
			}
		}
	}

	private void showToast(String msg) {
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 指纹识别 成功的回调
	 */
	@Override
	public void onFingerprintSuccess() {
		fingerprintDialog.setTitleText(fingerprintTitle);
		fingerprintDialog.dismiss();
		loginWithFingerprint();
	}

	private void loginWithFingerprint() {

		// The loading dialog stays up until the web view next navigates, when
		// shouldOverrideUrlLoading dismisses it.
		loadingDialog = DialogHelper.createLoadingDialog(this, "");
		loadingDialog.show();

		String deviceInfo = DeviceInfo.getDeviceInfo(this);
		String pushRegId = MainTabActivity.pushRegId;

		// A null or empty push id is sent as an empty string instead of being encrypted.
		if (!TextUtils.isEmpty(pushRegId)) {
			pushRegId = Base64.encodeToString(AesEncryptor.encrypt(pushRegId, FilePaths.aesKey), Base64.DEFAULT);
		} else {
			pushRegId = "";
		}


		String account = dataStore.getString("finger_useraccount", "");
		String password = dataStore.getString("finger_userpwd", "");
		boolean isAccountEncrypted = dataStore.getBoolean("has_encrypt_account", false);
		boolean isPasswordEncrypted = dataStore.getBoolean("has_encrypt_password", false);

		if (isAccountEncrypted) {
			account = AccountCipher.decrypt(account);
		}

		// The type is decided on the decrypted plain account, before it is AES-encrypted: a value
		// PhoneNumberValidator accepts is sent as phone, anything else as others.
		String accountType = "others";
		if (PhoneNumberValidator.isPhoneNumber(account)) {
			accountType = "phone";
		}

		account = Base64.encodeToString(AesEncryptor.encrypt(account, FilePaths.aesKey), Base64.DEFAULT);

		if (isPasswordEncrypted) {
			password = AccountCipher.decrypt(password);
		}

		// 转义反斜杠和单引号，避免破坏js字符串
		if (password != null) {
			// Backslashes are doubled before quotes are escaped, so the added escape backslashes
			// are not doubled again; for example O'k becomes O\'k.
			password = password.replace("\\", "\\\\").replace("'", "\\'");
		}

		// The arguments go in this order: account, password, device info, push id, a literal
		// 'false', account type. Each one is placed inside a single-quoted JavaScript string.
		webView.loadUrl("javascript:window.loginBridge('" +
			account + "','" +
			password + "','" +
			deviceInfo + "','" +
			pushRegId + "','false','" +
			accountType + "');");

	}

	/**
	 * 指纹识别 错误的回调
	 *
	 */
	@Override
	public void onFingerprintFailure(int errMsgId, CharSequence errString) {
		// Codes of 100 and above stop authentication at once. Lower codes count as failures: the
		// first and second show the retry prompt. The third shows a toast for code -1 and
		// otherwise opens the device credential screen; then scanning stops and the counter
		// resets, so the next start allows three tries again.
		if (errMsgId >= 100) {
			stopFingerprintAuth();
		} else {
			failCount += 1;
			if (failCount == 3) {
				if (errMsgId == -1) {
					this.showToast("");
				} else {
					launchDeviceCredentialIntent();
				}
				stopFingerprintAuth();
				failCount = 0;
			} else {
				fingerprintDialog.showRetry();
			}
		}
	}

	/**
	 * 物理按键监听 返回键取消登录
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Handles the back key the same way as the back button: it finishes with RESULT_CANCELED
		// and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 用星号掩盖账号
	 */
	private String maskUsername(String account) {
		if (account == null) {
			return "";
		}
		// Masks a third of the characters, rounded down, from the middle. For abcdefghi, number =
		// 3 and start = (9-3)/2 = 3, which gives abc***ghi. Strings shorter than three characters,
		// the empty string included, come back unchanged.
		int number = account.length() / 3;
		int start = (account.length() - number) / 2;
		StringBuilder sb = new StringBuilder(account.substring(0, start));

		for (int i = 0; i < number; i++) {
			sb.append("*");
		}

		sb.append(account.substring(start + number));

		return sb.toString();
	}

	private boolean isLocalExitUrl(String url) {
		// True only when the screen was opened as a local jump and the URL starts with ecssexit,
		// unless it ends with or contains one of the listed page paths. Excluded URLs go through
		// the normal interceptor path.
		if (isLocalJump && url.startsWith("ecssexit")
				&& !url.endsWith("../userUpgrade/userUpgrade.html")
				&& !url.endsWith("../securitySetting/securitySetting.html")
				&& !url.contains("../login/informationCollection.html")
				&& !url.contains("../deviceBind/deviceBind.html")
				&& !url.contains("../login/mobileBind.html")) {

			return true;
		} else {

			return false;
		}
	}

}
