/*
 * Runs the password login screen. A hidden web view loads the local login page, and native code
 * collects the account, password and optional image code through a custom keyboard, encrypts them
 * and hands them to page JavaScript functions that perform the login. The page calls back through
 * the bridge with captcha images, which messageHandler routes to showVerifyCode, and page
 * navigations pass through the custom web view client. onCreate first moves legacy preferences
 * into PreferenceStore and reads the intent extras, then may jump straight to gesture login before
 * building the UI. A non-cancelled result from gesture login is passed on to this screen's caller.
 */
package com.ralvolio.pwd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseCordovaActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.config.FilePaths;
import com.ralvolio.common.DailyUtil;
import com.ralvolio.common.UrlInterceptor;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.LoadingDialog;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.gestruelock.GestureLoginActivity;
import com.ralvolio.jsbridge.AndroidBridge;
import com.ralvolio.keyboard.KeyboardHelper;
import com.ralvolio.security.check.PasswordChecker;
import com.ralvolio.utils.AccountCipher;
import com.ralvolio.utils.ActivityTransitions;
import com.ralvolio.utils.AesEncryptor;
import com.ralvolio.utils.AesCipher;
import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.Md5Utils;
import com.ralvolio.utils.PasswordValidator;
import com.ralvolio.utils.PhoneNumberValidator;
import com.ralvolio.utils.SessionManager;
import com.ralvolio.view.ClearEditText;
import com.ralvolio.view.TitleBar;
import com.altavel.zip.BitmapDecoder;
import com.tencent.smtt.sdk.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.x5engine.X5WebView;
import org.apache.cordova.x5engine.X5WebViewClient;
import org.apache.cordova.x5engine.X5WebViewEngine;

public class PwdLoginActivity extends BaseCordovaActivity implements View.OnClickListener {
    /**
     * Preference key holding the remembered account, stored encrypted with AesCipher; doLogin
     * writes it and initViews reads it back.
     */
    private static final String Remember_userName = "Remember_userName";
    private X5WebView webView;
    private ClearEditText usernameInput;
    private ClearEditText passwordInput;

    private TextView verifyCodeView;
    private ClearEditText codeInput;
    private TextView forgetPwdButton;
    private TextView agreementButton;
    private TextView loginButton;
    private TextView gestureLoginButton;
    private TitleBar titleBar;

    private String username;
    private String password;
    private String imageCode;
    private String rememberedUsername;
    /**
     * Set by enableImageCode; once true, validateInput requires an image code and doLogin calls
     * the page function that takes the code.
     */
    private boolean imageCodeRequired = false;
    /**
     * clickTime is stamped on each login attempt and compared with lastToastTime by showInputError
     * to throttle repeated error toasts; a lastToastTime of 0 means no toast has been shown yet.
     */
    private long clickTime = 0;
    private long lastToastTime = 0;
    /**
     * True while the username field shows the masked remembered account; the real value then comes
     * from rememberedUsername, not from the field text.
     */
    private boolean usingRememberedUser = false;
    private boolean gestureExpired;

    // Keyboard related
    private RelativeLayout keyboardLayout;
    private KeyboardHelper keyboardHelper;

    private LoadingDialog loadingDialog;
    private RelativeLayout verifyCodeLayout;
    /**
     * Both come from the launching intent and are forwarded to gesture login; isLocalJump also
     * gates isExitUrl.
     */
    private String localPageUrl;
    private boolean isLocalJump;

    private PreferenceStore preferenceStore;

    // Channel message handler: used to receive messages from JS regarding verification code image
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bridge posts BRIDGE_WHAT_SETVCODE with the Base64 image in obj; other message
            // codes are ignored.
            switch (msg.what) {
                case AndroidBridge.BRIDGE_WHAT_SETVCODE:
                    PwdLoginActivity.this.showVerifyCode(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An empty payload shows the "fetch failed" text on the plain background; otherwise the
     * decoded bitmap becomes the view's background and the placeholder text is cleared, so the
     * image is not covered.
     */
    private void showVerifyCode(String base64Code) {
        if (TextUtils.isEmpty(base64Code)) {
            verifyCodeView.setText("获取失败");
            verifyCodeView.setTextSize(16);
            verifyCodeView.setBackgroundResource(R.drawable.textview);
            return;
        }
        Bitmap bitmap = BitmapDecoder.decode(base64Code);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        verifyCodeView.setBackgroundDrawable(drawable);
        verifyCodeView.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prevent screenshots of this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pwdlogin);
        super.init();

        // Order matters: legacy data must be migrated before checkLoginRestriction and initViews
        // read gesture data, the login time and the remembered account, and the intent extras must
        // be read before a possible jump to gesture login forwards them. initViews also uses
        // webView, which only makeWebView assigns.
        preferenceStore = new PreferenceStore(this);

        loadLegacyLoginState();
        readIntentExtras();
        checkLoginRestriction();
        initTitleBar();
        initViews();
        initKeyboard();
        setupEditTouchListeners();
    }

    @Override
    protected CordovaWebView makeWebView() {
        webView = (X5WebView) findViewById(R.id.pwd_hideWebView);
        // Registers the JS bridge with messageHandler so page callbacks such as the captcha image
        // reach the UI thread.
        AndroidBridge.setWebViewJSBridges(this, webView, messageHandler);
        String oldUserAgent = webView.getSettings().getUserAgentString();
        // Append " ECSSMOBILE" to the user agent.
        webView.getSettings().setUserAgentString(oldUserAgent + " ECSSMOBILE");

        X5WebViewEngine engine = new X5WebViewEngine(webView);
        // Every navigation is recorded under key_loadingurl and dismisses the login progress
        // dialog, since a page change ends the pending login request.
        webView.setWebViewClient(new X5WebViewClient(engine) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (preferenceStore != null) {
                    preferenceStore.putString("key_loadingurl", url);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Exit URLs open the local page from the intent instead of loading. Other URLs go
                // to UrlInterceptor first and load in the view only if it does not handle them,
                // and returning true keeps the default loading out of every case.
                if (isExitUrl(url)) {
                    DailyUtil.openLocalPage(PwdLoginActivity.this, localPageUrl);
                } else if (!UrlInterceptor.intercept(PwdLoginActivity.this, webView, url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        return new CordovaWebViewImpl(engine);
    }

    @Override
    protected void createViews() {
        // Gives the web view touch focus so it is ready for the script calls made through loadUrl.
        appView.getView().requestFocusFromTouch();
    }

    // Initialize activity title bar
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.pwd_titlebar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.default_navbar_bg));
        titleBar.setLeftImageResource(R.drawable.nav_back_green);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button returns 888 when the top activity is the main tab
                // screen and 0 otherwise, whereas the hardware back key always returns 888.
                if (SessionManager.getInstance().getTopActivity() instanceof MainTabActivity) {
                    setResult(888);
                } else {
                    setResult(0);
                }
                finish();
            }
        });
        titleBar.setTitleStyle(R.style.header_title_black);
        titleBar.setDividerHeight(0);
        titleBar.setActionTextStyle(R.style.header_right_black);
        titleBar.setTitle("登录");
        // The register action only calls regist() in the loaded page, which handles the navigation
        // itself.
        titleBar.addAction(new TitleBar.TextAction("注册") {
            @Override
            public void performAction(View v) {
                webView.loadUrl("javascript:regist()");
            }
        });
    }

    // Initialize views
    private void initViews() {
        usernameInput = (ClearEditText) findViewById(R.id.cet_username);
        passwordInput = (ClearEditText) findViewById(R.id.cet_password);
        forgetPwdButton = (TextView) findViewById(R.id.btn_forgetPwd);
        verifyCodeView = (TextView) findViewById(R.id.pwd_code);
        codeInput = (ClearEditText) findViewById(R.id.cet_code);
        loginButton = (TextView) findViewById(R.id.btn_login);
        gestureLoginButton = (TextView) findViewById(R.id.tv_login_gesture);
        verifyCodeLayout = (RelativeLayout) findViewById(R.id.rl_pic_verify_code);
        agreementButton = (TextView) findViewById(R.id.agreement);
        agreementButton.setOnClickListener(PwdLoginActivity.this);
        forgetPwdButton.setOnClickListener(PwdLoginActivity.this);
        verifyCodeView.setOnClickListener(PwdLoginActivity.this);
        loginButton.setOnClickListener(this);
        gestureLoginButton.setOnClickListener(this);
        // A remembered account is decrypted and shown masked, for example 13812345678 appears as
        // 1381***5678. If decryption throws, the field stays empty and the user types the account.
        String rememberName = preferenceStore.getString(Remember_userName, "");
        if (!TextUtils.isEmpty(rememberName)) {
            try {
                rememberedUsername = AesCipher.decrypt(rememberName, "KEY_PLACEHOLDER1");
                String maskedUsername = maskUsername(rememberedUsername);
                usernameInput.setText(maskedUsername);
                usingRememberedUser = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Gesture login is greyed out once the shared gesture error counter reaches its maximum,
        // matching the check in startGestureLogin.
        if (AppConfig2.gestureErrorCount >= AppConfig2.gestureMaxErrorCount) {
            gestureLoginButton.setEnabled(false);
            gestureLoginButton.setTextColor(getResources().getColor(R.color.text_secondary_color));
        } else {
            gestureLoginButton.setEnabled(true);
            gestureLoginButton.setTextColor(getResources().getColor(R.color.color_default));
        }
        // The login page is recorded as the current loading URL before it loads, in the same way
        // the web view client records later navigations.
        String url = FilePaths.getPageUrl("login/login.html");
        if (preferenceStore != null) {
            preferenceStore.putString("key_loadingurl", url);
        }
        webView.loadUrl(url);
    }

    private void readIntentExtras() {
        localPageUrl = getIntent().getStringExtra("login_To_LocalPage_Url");
        isLocalJump = getIntent().getBooleanExtra("is_local_jump", false);
    }

    // Initialize the custom keyboard
    private void initKeyboard() {
        keyboardLayout = (RelativeLayout) findViewById(R.id.layout_keyboard);
        keyboardHelper = new KeyboardHelper(this);
    }

    // Hide keyboard when clicking on any other location
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    // Use visibility setting to hide keyboard
    private void hideKeyboard() {
        keyboardLayout.setVisibility(View.GONE);
    }

    // Edit fields use the custom keyboard
    private void setupEditTouchListeners() {
        // Each field is made selectable with a raw multi-line input type, and on finger-up its
        // touch listener shows the custom keyboard; returning false lets the field still handle
        // the touch itself.
        usernameInput.setTextIsSelectable(true);
        usernameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        passwordInput.setTextIsSelectable(true);
        passwordInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        codeInput.setTextIsSelectable(true);
        codeInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        usernameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while it shows the masked remembered account clears it, so
                // the next login uses whatever the user types.
                if (usingRememberedUser) {
                    usernameInput.setText("");
                    usingRememberedUser = false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    keyboardHelper.showKeyboard();
                }
                return false;
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    keyboardHelper.showKeyboard();
                }
                return false;
            }
        });
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    keyboardHelper.showKeyboard();
                }
                return false;
            }
        });
    }

    // Button click listeners
    @Override
    public void onClick(View v) {
        // Any button press first hides the custom keyboard panel.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.btn_forgetPwd:// Forgot password
                webView.loadUrl("javascript:fogetPwd()");
                break;
            case R.id.pwd_code:// Refresh verification code
                refreshVerifyCode();
                break;
            case R.id.btn_login: // Login
                doLogin();
                break;
            case R.id.agreement: // User terms
                webView.loadUrl("javascript:agreement()");
                break;
            case R.id.tv_login_gesture: // Gesture login
                startGestureLogin();
                break;
            default:
                break;
        }
    }

    // Handle system back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key always finishes with result 888, whatever activity is on top.
            setResult(888);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startGestureLogin() {
        // Gesture login is refused with an alert once the error limit is reached. It starts only
        // when a gesture is stored and gestureExpired is false; otherwise an alert explains which
        // case blocks it.
        if (AppConfig2.gestureErrorCount >= AppConfig2.gestureMaxErrorCount) {
            DialogHelper.showAlert(this, "您已" + AppConfig2.gestureMaxErrorCount + "次输入错误，请使用密码登录", null);
            return;
        }
        if (hasGesturePassword() && !gestureExpired) {
            Intent intent = new Intent(this, GestureLoginActivity.class);
            intent.putExtra("login_To_LocalPage_Url", localPageUrl);
            intent.putExtra("is_local_jump", isLocalJump);
            startActivityForResult(intent, 1);
        } else if (gestureExpired) {
            DialogHelper.showAlert(this, "您已超过30天未使用密码登录,\n" + "请使用密码登录", null);
        } else {
            DialogHelper.showAlert(this, "您尚未设置手势登录，请登录后前往我的→设置→手势进行设置", null);
        }
    }

    private void doLogin() {
        if (!validateInput()) {
            return;
        }
        // The progress dialog stays up until the web view client sees a navigation and dismisses
        // it.
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在登录...");
        loadingDialog.show();
        // The account is remembered as soon as input passes validation, before the login result is
        // known.
        try {
            String encrypt = AesCipher.encrypt(username, "KEY_PLACEHOLDER1");
            preferenceStore.putString(Remember_userName, encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mobileType tells the page whether the account is a phone number ("phone") or anything
        // else ("others").
        String mobileType = "others";
        if (PhoneNumberValidator.isPhoneNumber(username)) {
            mobileType = "phone";
        }
        // The account is AES-encrypted with the shared key and Base64-encoded. The password is
        // never sent as typed: it is MD5-hashed, upper-cased, AES-encrypted and Base64-encoded.
        String accountNum = Base64.encodeToString(AesEncryptor.encrypt(username, FilePaths.aesKey), Base64.DEFAULT);
        // The PasswordChecker result is passed to the page as the text "true" or "false".
        boolean isMobile = PasswordChecker.check(password);
        String userPassMd5 = Base64.encodeToString(AesEncryptor.encrypt(Md5Utils.md5(password).toUpperCase(), FilePaths.aesKey), Base64.DEFAULT);
        String mobileInfo = DeviceInfo.getDeviceInfo(PwdLoginActivity.this);
        String token = MainTabActivity.pushRegId;
        String deviceToken = "";
        // With no push registration id, the device token argument is an empty string.
        if (!TextUtils.isEmpty(token)) {
            deviceToken = Base64.encodeToString(AesEncryptor.encrypt(token, FilePaths.aesKey), Base64.DEFAULT);
        }
        // Both branches pass the same arguments in the same order, except that loginBridgeWithCode
        // takes the image code third.
        if (imageCodeRequired) {
            // Escape the typed code so it stays inside the JS string literal
            String safeImageCode = imageCode.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:window.loginBridgeWithCode('" + accountNum + "','" + userPassMd5 + "','" + safeImageCode + "','"
                    + mobileInfo + "','" + deviceToken + "','" + isMobile + "','" + mobileType + "');");
        } else {
            webView.loadUrl("javascript:window.loginBridge('" + accountNum + "','" + userPassMd5 + "','" + mobileInfo + "','" + deviceToken
                    + "','" + isMobile + "','" + mobileType+ "');");
        }
    }

    // Validate user input: username and password are required, plus the image code when it is shown
    private boolean validateInput() {
        boolean result = false;
        // clickTime is stamped here because showInputError compares against it to decide whether
        // to show another toast.
        clickTime = System.currentTimeMillis();
        if (usingRememberedUser) {
            username = rememberedUsername;
        } else {
            username = usernameInput.getText().toString();
        }
        password = passwordInput.getText().toString();

        // Checks run in order and only the first failure is reported. A non-empty account passes
        // if the regex or the phone-number check accepts it; the regex accepts a letter or
        // underscore followed by 5 to 22 word characters, an email-like address, 19 alphanumerics
        // plus a digit, or 14 or 17 digits followed by a digit or X.
        if (TextUtils.isEmpty(username)) {
            showInputError(usernameInput, "登录账号不能为空");
        } else if (!username
                .matches("^(([a-zA-Z_]{1}(\\w){5,22})|([0-9a-zA-Z_][-_\\.0-9a-zA-Z-]{0,63}@([0-9a-zA-Z][0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4})|([0-9a-zA-Z]{19}[0-9]{1})|([0-9]{14}[Xx0-9])|([0-9]{17}[Xx0-9]))$")
                && !PhoneNumberValidator.isPhoneNumber(username)) {
            ToastHelper.show(this, "登录账号格式不正确", false);
        } else if (TextUtils.isEmpty(password)) {
            showInputError(passwordInput, "密码不能为空");
        } else if (!PasswordValidator.isValid(password)) {
            ToastHelper.show(this, "密码格式不正确", false);
        } else {
            result = true;
        }
        // The image code is read only after the account and password pass, and only while the
        // captcha is shown.
        if (result && imageCodeRequired) {
            imageCode = codeInput.getText().toString();
            if (TextUtils.isEmpty(imageCode)) {
                result = false;
                showInputError(codeInput, "图形验证码不能为空");
            }
        }
        return result;
    }

    // Helper method for displaying input errors
    private void showInputError(View v, String errorMessage) {
        // Toast at most once every 1.5 seconds to prevent spamming toast messages
        if (lastToastTime == 0) {
            ToastHelper.show(this, errorMessage, false);
            v.requestFocus();
            lastToastTime = System.currentTimeMillis();
        } else if (clickTime - lastToastTime > 1500) {
            // Later errors toast only if more than 1.5 seconds separate this click from the last
            // toast. With a toast at 1000 ms, a click at 2200 ms is silent and one at 2600 ms
            // shows. Format errors toast directly and skip this throttle.
            ToastHelper.show(this, errorMessage, false);
            v.requestFocus();
            lastToastTime = System.currentTimeMillis();
        }
    }

    // Display verification code, refresh the verification code
    public void enableImageCode() {
        // Turns on the captcha requirement and shows its row; from then on validateInput requires
        // the code and doLogin uses loginBridgeWithCode.
        imageCodeRequired = true;
        verifyCodeLayout.setVisibility(View.VISIBLE);
        refreshVerifyCode();
    }

    /**
     * Resets the view to a loading placeholder, then asks the page for a new image, which arrives
     * through messageHandler.
     */
    private void refreshVerifyCode() {
        verifyCodeView.setText("获取中...");
        verifyCodeView.setTextSize(16);
        verifyCodeView.setBackgroundResource(R.drawable.textview);
        webView.loadUrl("javascript:refreshVcode()");
    }

    private boolean isExitUrl(String url) {
        // True only when this screen was opened for a local jump and the URL uses the ecssexit
        // scheme, except when it targets one of the listed upgrade, security, information,
        // device-binding or mobile-binding pages, which load normally.
        return isLocalJump && url.startsWith("ecssexit")
                && !url.endsWith("../userUpgrade/userUpgrade.html")
                && !url.endsWith("../securitySetting/securitySetting.html")
                && !url.contains("../login/informationCollection.html")
                && !url.contains("../deviceBind/deviceBind.html")
                && !url.contains("../login/mobileBind.html");
    }

    private String maskUsername(String name) {
        if (name == null) {
            return "";
        }
        int numLen = name.length();
        // A third of the characters (rounded down) are starred, centred with any extra character
        // on the right. Length 11 gives 3 stars after 4 characters; names shorter than 3
        // characters are returned unmasked, and an empty name gives "".
        int showLen = numLen / 3;
        int prev = (numLen - showLen) / 2;
        StringBuilder builder = new StringBuilder(name.substring(0, prev));
        for (int i = 0; i < showLen; i++) {
            builder.append("*");
        }
        builder.append(name.substring(prev + showLen));
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled, whatever the request code, is passed to this screen's
        // caller and this screen finishes; a cancelled gesture login leaves the user on the
        // password form.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }

    private void checkLoginRestriction() {
        // A password login more than 30 days ago only shows an alert. Otherwise a stored gesture
        // with errors under the limit sends the user straight to gesture login.
        if (isPasswordExpired()) {
            DialogHelper.showAlert(PwdLoginActivity.this, "您已超过30天未使用密码登录,\n" + "请使用密码登录", null);
        } else {
            if (hasGesturePassword() && AppConfig2.gestureErrorCount < AppConfig2.gestureMaxErrorCount) {
                jumpToGestureLogin();
            }
        }
    }

    private boolean isPasswordExpired() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = format.format(new Date(System.currentTimeMillis()));
        // A missing login time defaults to today, giving a period of 0 and false. Both dates are
        // parsed at day precision, so 31 days is the first expired value; an unparsable stored
        // date or a future one also returns false.
        String oldLoginTime = preferenceStore.getString("account_login_time", nowTime);
        try {
            Date nowDate = format.parse(nowTime);
            Date oldDate = format.parse(oldLoginTime);
            long period = (nowDate.getTime() - oldDate.getTime()) / (1000 * 60 * 60 * 24);
            if (period > 30) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasGesturePassword() {
        // A non-empty stored gesture code counts as a gesture password being set.
        String gesturePwd = preferenceStore.getString("gesture_inputode", "");
        return !TextUtils.isEmpty(gesturePwd);
    }

    private void jumpToGestureLogin() {
        Intent intent = new Intent(this, GestureLoginActivity.class);
        intent.putExtra("login_To_LocalPage_Url", localPageUrl);
        intent.putExtra("is_local_jump", isLocalJump);
        startActivityForResult(intent, 1);
        // Unlike startGestureLogin, this automatic jump also plays the enter transition.
        ActivityTransitions.playEnterAnimation(this);
    }

    // The following are for upgrading from older versions only. We move the data to our new preference store.
    private void loadLegacyLoginState() {
        // The account is migrated first, then the gesture data. Each step clears its legacy store
        // once it has run, so later launches find nothing to move.
        migrateUserName();
        migrateGestureData();
    }

    // Migrate previous username to our new preference store
    private void migrateUserName() {
        SharedPreferences sharedPreferences = getSharedPreferences("client_preferences", MODE_PRIVATE);
        String name_log = sharedPreferences.getString("LOGIN_USER_NAME_LOG", "");
        String userName = sharedPreferences.getString("LOGIN_USER_NAME", "");
        // A log flag of "1" marks the legacy account as encrypted with the older key; if that
        // decryption throws, the stored value is carried forward unchanged.
        if (name_log != null && name_log.equals("1")) {
            try {
                userName = AesCipher.decrypt(userName, "KEY_PLACEHOLDER2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty account or the literal text "null" means nothing to migrate, and the legacy
        // store is left untouched.
        if (TextUtils.isEmpty(userName) || userName.equals("null"))
            return;
        try {
            String encrypted = AesCipher.encrypt(userName, "KEY_PLACEHOLDER1");
            // The legacy store is cleared only after re-encryption succeeds, so a failure leaves
            // the old data for the next attempt.
            sharedPreferences.edit().clear().commit();
            preferenceStore.putString(Remember_userName, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Migrate gesture data to our new preference store
    private void migrateGestureData() {
        SharedPreferences spfInputCode = getSharedPreferences("inputCode", MODE_PRIVATE);
        String inputCodeType = spfInputCode.getString("inputCode_spf", "");
        String userName = spfInputCode.getString("encrypt_username", "");
        String pwd = spfInputCode.getString("encrypt_login_pwd", "");
        String ecNum = spfInputCode.getString("ecNo_verfify", "");
        // Without a legacy gesture code there is nothing to migrate.
        if (TextUtils.isEmpty(inputCodeType))
            return;
        // Both legacy stores are cleared before any decryption, so the migration runs once even if
        // a later step throws.
        spfInputCode.edit().clear().commit();
        SharedPreferences spf = getSharedPreferences("LoginGuesture", MODE_PRIVATE);
        String strTime = spf.getString("str_time", "");
        spf.edit().clear().commit();
        // The legacy login time feeds the 30-day check in isPasswordExpired.
        if (!TextUtils.isEmpty(strTime)) {
            preferenceStore.putString("account_login_time", strTime);
        }
        try {
            String inputCode = AesCipher.decrypt(inputCodeType, "KEY_PLACEHOLDER2");
            userName = AesCipher.decrypt(userName, "KEY_PLACEHOLDER2");
            pwd = AesCipher.decrypt(pwd, "KEY_PLACEHOLDER2");
            ecNum = AesCipher.decrypt(ecNum, "KEY_PLACEHOLDER2");

            // The password is turned into the same MD5, AES and Base64 form that doLogin sends,
            // then both the account and the password go through AccountCipher; the flags below are
            // set only when AccountCipher changed the value.
            String eUserName = AccountCipher.encrypt(userName);
            String passwordNum = Base64.encodeToString(
                    AesEncryptor.encrypt(Md5Utils.md5(pwd).toUpperCase(), FilePaths.aesKey),
                    0);
            String eUserpwd = AccountCipher.encrypt(passwordNum);

            if (!eUserName.equals(userName)) {
                preferenceStore.putBoolean("has_encrypt_account", true);
            }
            if (!eUserpwd.equals(passwordNum)) {
                preferenceStore.putBoolean("has_encrypt_password", true);
            }

            // The gesture code is re-encrypted under its own key and saved under gesture_inputode,
            // the key hasGesturePassword checks.
            String inputStationCode = AesCipher.encrypt(inputCode, "GESTURE_KEY_HERE").toString();
            preferenceStore.putString("gesture_inputode", inputStationCode);
            preferenceStore.putString("gesture_username", userName);
            preferenceStore.putString("gesture_useraccount", eUserName);
            preferenceStore.putString("gesture_userpwd", eUserpwd);
            preferenceStore.putString("gesture_userecno", ecNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
