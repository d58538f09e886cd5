/*
 * Logs the user in with a drawn gesture instead of a typed password. onCreate loads the login page
 * into a hidden X5 web view, reads the encrypted gesture and account from preferences, and gives
 * the gesture to a GestureContentView, which reports each drawn path as matched or mismatched. A
 * match, once the page has finished loading, decrypts the stored account and password and calls
 * the page's loginBridge JavaScript function. A mismatch raises the error counter in AppConfig2,
 * and at its maximum the user is sent back with RESULT_CANCELED. The web view client stores every
 * navigated URL under key_loadingurl and routes it to a local page, UrlInterceptor or the web
 * view.
 */
package com.ralvolio.gestruelock;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseCordovaActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.config.FilePaths;
import com.ralvolio.common.DailyUtil;
import com.ralvolio.common.UrlInterceptor;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.LoadingDialog;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.jsbridge.AndroidBridge;
import com.ralvolio.utils.AccountCipher;
import com.ralvolio.utils.AesCipher;
import com.ralvolio.utils.AesEncryptor;
import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.PhoneNumberValidator;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.x5engine.X5WebView;
import org.apache.cordova.x5engine.X5WebViewClient;
import org.apache.cordova.x5engine.X5WebViewEngine;

public class GestureLoginActivity extends BaseCordovaActivity implements
		View.OnClickListener {

	// 手势密码原始数据
	private String gesturePassword;

	// 按钮和标题
	private Button backButton;
	private TextView titleView;

	// 顶部显示
	private LinearLayout topLayout;
	// 用户名
	private TextView usernameView;

	// 手势显示类型
	private LinearLayout indicatorLayout;
	// 密码指示
	private LockIndicator lockIndicator;
	// 手势主体容器
	private FrameLayout containerLayout;
	// 提示文字
	private TextView tipView;
	// 切换回普通登录
	private TextView pwdLoginView;

	private PreferenceStore store;

	// 是否强制重设
	private boolean forceReset;

	private X5WebView webView;
	private LoadingDialog loadingDialog;
	
	private String localPageUrl;//本地页面跳转URL
	private boolean isLocalJump;//是否本地页面跳转
	/**
	 * Set to true only in onPageFinished and never reset here; while it is false,
	 * onGestureComplete reloads the page instead of attempting a login.
	 */
	private boolean pageLoaded=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加安全标志：禁止截屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// makeWebView and findView look their views up by id in this layout, so the layout is set
		// before either of them.
		setContentView(R.layout.activity_gesturelogin);
		// webView is assigned in makeWebView, and findView calls webView.loadUrl, so the web view
		// has to exist before findView runs; store is created next because findView and
		// addGestureView both read it.
		super.init();
		
		// 初始化存储
		store = new PreferenceStore(this);

		// 初始化界面控件
		findView();

		// 初始化手势解锁
		addGestureView();
		// These extras are read only inside shouldOverrideUrlLoading through isLocalExitUrl, so
		// reading them after the page load starts is enough.
		readIntentExtras();
	}

	private void readIntentExtras(){
		localPageUrl = getIntent().getStringExtra("login_To_LocalPage_Url"); 
        // Without the extras, localPageUrl is null and isLocalJump is false, which makes
        // isLocalExitUrl return false for every URL.
        isLocalJump = getIntent().getBooleanExtra("is_local_jump", false);
	}
	
	@Override
	protected CordovaWebView makeWebView() {
		// 用webView执行登录操作
		webView = (X5WebView) findViewById(R.id.gesture_hideWebView);
		AndroidBridge.setWebViewJSBridges(this, webView);
		String ua = webView.getSettings().getUserAgentString();
		// Pages loaded here see the existing user agent with " ECSSMOBILE" appended.
		webView.getSettings().setUserAgentString(ua + " ECSSMOBILE");
		// 获取登录状态回调
		X5WebViewEngine engine = new X5WebViewEngine(
				webView);
		webView.setWebViewClient(new X5WebViewClient(engine) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (store != null) {
					// The URL is recorded before routing, so local exit URLs are recorded too.
					store.putString("key_loadingurl", url);
				}
				// Any navigation closes the "logging in" dialog that onGestureComplete opened,
				// which is how that dialog ends once the login page navigates.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if(isLocalExitUrl(url)){//如果是本地退出，并且不是配置页面，则跳转到本地页面
					DailyUtil.openLocalPage(GestureLoginActivity.this, localPageUrl);
				}else{
					// 拦截url
					if (!UrlInterceptor.intercept(GestureLoginActivity.this, webView,
							url)) {
						view.loadUrl(url);
					}
				}
				// Returning true means the web view never navigates by itself; every URL goes
				// through one of the two branches above.
				return true;
			}
			
			@Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view,url);
            	pageLoaded = true;
            }
		});
		return new CordovaWebViewImpl(engine);
	}

	@Override
	protected void createViews() {
		appView.getView().requestFocusFromTouch();
	}

	private void findView() {
		backButton = (Button) findViewById(R.id.gesture_btn_back);
		titleView = (TextView) findViewById(R.id.gesture_tv_title);
		topLayout = (LinearLayout) findViewById(R.id.gesture_ll_top);
		usernameView = (TextView) findViewById(R.id.gesture_tv_username);

		indicatorLayout = (LinearLayout) findViewById(R.id.gesture_ll_indicator);
		lockIndicator = (LockIndicator) findViewById(R.id.gesture_lock_indicator);
		containerLayout = (FrameLayout) findViewById(R.id.gesture_container);
		tipView = (TextView) findViewById(R.id.gesture_unlock_tip);
		pwdLoginView = (TextView) findViewById(R.id.gesture_tv_pwd_login);

		backButton.setOnClickListener(this);
		pwdLoginView.setOnClickListener(this);

		// 加载登录页面
		String loginUrl = FilePaths.getPageUrl("login/login.html");
		if (store != null) {
			// The login page URL is recorded like the URLs later navigated to in
			// shouldOverrideUrlLoading.
			store.putString("key_loadingurl", loginUrl);
		}
		webView.loadUrl(loginUrl);
	}

	private void addGestureView() {
		// 获取手势密码
		forceReset = true;
		// The gesture is stored encrypted; if decryption throws, it becomes empty, which triggers
		// the alert further down.
		String gestureInput = store.getString("gesture_inputode", "");
		try {
			gesturePassword = AesCipher.decrypt(gestureInput,
					"GESTURE_KEY_HERE");
		} catch (Exception e1) {
			e1.printStackTrace();
			gesturePassword = "";
		}
		// 初始化控件样式
		titleView.setText(getString(R.string.gesture_unlock_title));
		topLayout.setVisibility(View.VISIBLE);
		// 用户账户名
		String username = store.getString("gesture_useraccount", "");

		boolean hasEncrypt = store.getBoolean("has_encrypt_account", false);
		// The account is stored in plain text unless has_encrypt_account is set.
		if (hasEncrypt) {
			username = AccountCipher.decrypt(username);
		}
		String showName = maskAccount(username);
		usernameView.setText(showName);
		indicatorLayout.setVisibility(View.VISIBLE);
		tipView.setText(getString(R.string.gesture_unlock_tip));

		// The alert finishes the activity when it is dismissed; the gesture view below is still
		// built in every case.
		if (TextUtils.isEmpty(gesturePassword)) {
			DialogHelper.showAlert(
					this,
					"获取原手势密码异常，\n请通过密码登录",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(RESULT_CANCELED);
							finish();
						}
					});
		} else if (AppConfig2.gestureErrorCount >= AppConfig2.gestureMaxErrorCount) { // 手势密码达到最大错误次数
			// The error counter is a static field of AppConfig2, so it can already be at the limit
			// when the screen opens, and zero remaining draws are shown.
			tipView.setText(Html.fromHtml("<font color='#ff0000'>密码错误,"
					+ ",还可以再绘制0次</font>"));
			String msg = "您已" + AppConfig2.gestureMaxErrorCount
					+ "次绘制错误，请使用密码登录";
			DialogHelper.showAlert(this, msg, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

		// 初始化一个显示各个点的viewGroup
		GestureContentView gView = new GestureContentView(this, forceReset,
				gesturePassword, new GestureDrawline.OnGestureListener() {

					@Override
					public void onPathDrawn(String path) {
					}

					@Override
					public void onPathMatched(String path) {
						onGestureComplete(path);
					}

					@Override
					public void onPathMismatched(String path) {
						onGestureError(path);
					}
				});
		// 设置手势解锁显示到哪个布局里面
		gView.setParentView(containerLayout);
		// Kept in a field so that the match and mismatch callbacks can call showPathResult on it.
		this.gestureView = gView;

	}

	// 手势view
	private GestureContentView gestureView;

	private void updateIndicator(String path) {
		lockIndicator.setPath(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesture_btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		// 转到登录界面
		case R.id.gesture_tv_pwd_login:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key cancels, like both buttons in onClick, instead of passing the event to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 清除当前的手势
	private void clearIndicatorLater() {
		// Each call posts its own runnable 800 ms ahead, and none are cancelled, so the indicator
		// clears 800 ms after the latest path.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updateIndicator("");
			}
		}, 800);
	}

	private void onGestureComplete(String password) {
		// 清理显示
		updateIndicator(password);
		clearIndicatorLater();
		gestureView.showPathResult(0);
		// A correct gesture is still refused once the counter has reached the limit.
		if (AppConfig2.gestureErrorCount >= AppConfig2.gestureMaxErrorCount) { // 手势密码达到最大错误次数
			String msg = "您已" + AppConfig2.gestureMaxErrorCount
					+ "次绘制错误，请使用密码登录";
			DialogHelper.showAlert(this, msg, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} else if(!pageLoaded){
			// With the login page not yet loaded, the page is reloaded and the user is asked to
			// retry; no login is sent and the counter stays unchanged.
			webView.reload();
			DialogHelper.showAlert(this, "登录失败，请重试", null);
		}else{//登录界面已加载完成
			// Stored in a field so that the next URL navigation can dismiss it.
			loadingDialog = DialogHelper.createLoadingDialog(this,
					"正在登录...");
			loadingDialog.show();
			// 设备信息
			String identification = DeviceInfo.getDeviceInfo(this);
			String registerid = MainTabActivity.pushRegId;
			// 推送信息
			String pushRegid = "";
			// Without a push registration id, an empty string is passed to the page.
			if (!TextUtils.isEmpty(registerid)) {
				pushRegid = Base64.encodeToString(
						AesEncryptor.encrypt(registerid,
								FilePaths.aesKey),
						Base64.DEFAULT);
			}
			// 用户信息
			String name = store.getString("gesture_useraccount", "");
			String pwd = store.getString("gesture_userpwd", "");
			boolean accountEncrypt = store.getBoolean(
					"has_encrypt_account", false);
			boolean pwdEncrypt = store.getBoolean(
					"has_encrypt_password", false);
			if (accountEncrypt) {
				name = AccountCipher.decrypt(name);
			}
			String type = "others";
			// The account type sent to the page is "phone" when the decrypted name passes
			// PhoneNumberValidator, and "others" otherwise.
			if (PhoneNumberValidator.isPhoneNumber(name)) {
				type = "phone";
			}
			byte[] encryptedName = AesEncryptor.encrypt(name,
					FilePaths.aesKey);
			String nameBase64 = "";
			// If encoding throws, an empty name is sent.
			try {
				nameBase64 = Base64.encodeToString(encryptedName,
						Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String passString = pwdEncrypt ? AccountCipher
					.decrypt(pwd) : pwd;
			// 转义反斜杠和单引号，避免破坏 JS 字符串
			if (passString != null) {
				// Backslashes are escaped before quotes so that the backslashes added for quotes
				// are not doubled; for example, a'b\ becomes a\'b\\.
				passString = passString.replace("\\", "\\\\").replace("'", "\\'");
			}
			// Arguments in order: encrypted account, password, device info, encrypted push id, the
			// literal false and the account type.
			String jsString = "javascript:window.loginBridge('"
					+ nameBase64 + "','" + passString + "','"
					+ identification + "','" + pushRegid
					+ "','" + false + "','" + type + "');";
			webView.loadUrl(jsString);
		}

	}

	private void onGestureError(String password) {
		// An empty path is ignored; it neither counts as an error nor changes the display.
		if (!TextUtils.isEmpty(password)) {
			// 清理显示
			updateIndicator(password);
			clearIndicatorLater();
			gestureView.showPathResult(1000);

			String text = "";
			// The counter rises before the remaining count is worked out; with a maximum of 5 and
			// 4 earlier errors it becomes 5, shows 0 remaining and opens the lockout alert below.
			AppConfig2.gestureErrorCount++;
			// What is left before the lockout below, never below 0.
			long remainCount = Math.max(0L,
					AppConfig2.gestureMaxErrorCount - AppConfig2.gestureErrorCount);
			text = "密码错误,还可以再绘制" + remainCount + "次";
			tipView.setText(Html.fromHtml(
					"<font color='#ff0000'>" + text + "</font>"));
			Animation shake = AnimationUtils.loadAnimation(this,
					R.anim.gesture_shake);
			tipView.startAnimation(shake);
			if (AppConfig2.gestureErrorCount >= AppConfig2.gestureMaxErrorCount) { // 手势密码达到最大错误次数
				String msg = "您已" + AppConfig2.gestureMaxErrorCount
						+ "次绘制错误，请使用密码登录";
				DialogHelper.showAlert(this, msg,
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setResult(RESULT_CANCELED);
								finish();
							}
						});
			}
		}
	}

	// 用户名脱敏处理
	private String maskAccount(String account) {
		// Replaces the middle third of the account with asterisks; for example, "13812345678"
		// (length 11) hides 3 characters from index (11-3)/2=4 and gives "1381***5678". A name
		// shorter than 3 is left unchanged, and null gives "".
		String maskName = "";
		if (account == null) {
			maskName = "";
		} else {
			int nameLength = account.length();
			int hiddenLength = nameLength / 3;
			int startIndex = (nameLength - hiddenLength) / 2;
			maskName = account.substring(0, startIndex);
			for (int i = 0; i < hiddenLength; i++) {
				maskName += "*";
			}
			maskName += account.substring(startIndex + hiddenLength);
		}
		return maskName;
	}
	
	/**
	 * 是否本地退出
	 */
	private boolean isLocalExitUrl(String url) {
		// A URL counts as a local exit only when local jump was requested and it starts with
		// "ecssexit", unless it names one of the listed upgrade, security, information,
		// device-bind or mobile-bind pages.
		return isLocalJump && url.startsWith("ecssexit")  
				&& !url.endsWith("../userUpgrade/userUpgrade.html")
				&& !url.endsWith("../securitySetting/securitySetting.html")
				&&!url.contains("../login/informationCollection.html")
				&&!url.contains("../deviceBind/deviceBind.html")
				&&!url.contains("../login/mobileBind.html");
	}
	
	
}
