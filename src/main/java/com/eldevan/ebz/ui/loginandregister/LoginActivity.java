/*
 * Signs a user in with a username, password and image verify code, or, after gesture verification,
 * with credentials this screen saved earlier. onCreate restores the last user name in masked form,
 * wires views and listeners, then forwards an already signed-in user onward, or loads a fresh
 * verify code. The password path (validateInput then submitLogin) and the gesture path
 * (gestureReceiver then sendLoginRequest) both save the remember-me choice and run
 * LoginWithPushTask with the same five arguments. Their callbacks end in goToMain, a bind-number
 * dialog or a number-relation screen, passing along the method and url this activity was started
 * with. Static AppSession flags link these steps: sn, verifyCodeShown and loginStateCode.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PasswordStrength;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.gesture.lock.fund.GestureVerifyActivity;
import com.eldevan.ebz.login.task.LoginWithPushTask;
import com.eldevan.ebz.policy.task.SysStatusTask;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.mianlogin.MianLoginActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.usersettings.ModifyUserPwdActivity;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.util.IdCardValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The SimpleDateFormat lint suppression covers the "yyyy-MM-dd" formats built in
 * computeDaysSinceLogin and in submitLogin's success callback, which are created without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class LoginActivity extends BaseActivity {

    private Button backButton;
    private CheckBox passwordCheckBox, loginCheckBox;
    private EditText usernameEdit, passwordEdit;
    private ClearEditText codeEdit;
    private Button loginButton, mianLoginButton, loginByMsgButton, registerButton;
    private Button forgetPwdButton, forgetUsernameButton;
    private RelativeLayout topBackLayout;
    private View keyboardView, scrollView;
    private TextView codeText, gestureLoginText;
    /**
     * Set true whenever a field's touch handler shows the SafeKeyboard. onKeyDown reads it so that
     * the first Back press only hides the keyboard and a later one finishes the activity.
     */
    private boolean keyboardShown;
    /**
     * activity and context are both set to this in onCreate before bindViews runs, because every
     * SafeKeyboard built here takes them as constructor arguments.
     */
    private Activity activity;
    //点击通过用户名密码登录，获取用户详细信息
    private String username;
    // 用户名（已加密）
    private String encryptedUsername;
    /**
     * password holds plaintext, either read from passwordEdit by validateInput or decrypted by
     * gestureReceiver. goToMain checks it for being numeric, and submitLogin's success callback
     * encrypts it for storage.
     */
    private String password, encryptedPassword;
    /**
     * Either "phone" or "others", depending on PhoneValidator. It is passed as the fourth argument
     * of LoginWithPushTask on the password path; nameType plays the same role on the gesture path.
     */
    private String loginType;
    /**
     * Shown in onCreate and dismissed by each VerifyCodeTask callback, so a verify-code request
     * that never calls back leaves it on screen.
     */
    private LoadingDialog loadingDialog;

    /**
     * Replaced by a new instance each time a field is touched or the activity resumes. hide()
     * calls elsewhere therefore act only on the keyboard built last.
     */
    private SafeKeyboard keyboardHelper;
    private static boolean initialized = false;
    private Context context;
    /**
     * Filled by VerifyCodeTask callbacks, or copied from codeEdit once the code field is visible.
     * An empty value blocks both login paths and triggers a new fetch instead.
     */
    private String verifyCode;
    // 记录用户输入时候的时间
    private long lastSubmitTime = 0, lastWrongTime = 0;
    /**
     * Built in initHandler. The focus and click listeners on codeEdit post message 0 to it from
     * background threads, so it must exist before those listeners fire.
     */
    private Handler handler;

    // 记住我距离上次登录的时间
    private String todayDate;
    /**
     * Whole days between today and the stored last-login date. It stays at its previous value (0
     * on a new instance) when the stored date is empty or fails to parse.
     */
    private long daysSinceLogin;

    // 用户名输入框中的原始用户名
    private String usernameInput = "";
    // 触摸用户名输入框时是否清空已显示的用户名
    private boolean clearUsernameOnTouch = true;

    // 记住我本地读取用户信息使用的加密字符串
    private SharedPreferences inputCodePrefs, loginGesturePrefs;
    /**
     * Read from the "LoginGuesture" preferences key "str_time" inside bindListeners. onCreate
     * calls bindListeners before computeDaysSinceLogin, which parses this value.
     */
    private String loginTime;
    /**
     * Passed to every CryptoUtil.encrypt and decrypt call in this class. Values written by
     * submitLogin can therefore be read back by autoGestureVerify and gestureReceiver.
     */
    private String encryptKey = "userInfoLoginGes";
    /**
     * Encrypted text stored under "inputCode_spf". A non-empty value is what both
     * autoGestureVerify and the gesture-login link treat as "a gesture password exists".
     */
    private String inputCodeSpf;
    //解析后的用户名和密码 gesture = 手势
    private String gestureUsername, gesturePassword, nameType, gesturePwdDecrypted;
    private String encryptLoginPwd;
    /**
     * Read from AppSession at the start of onCreate and sent as the fifth login argument on both
     * login paths.
     */
    private String jpRegistrationId;

    /**
     * Hidden until showVerifyCode makes it visible after a failed login, or when no verify code
     * could be loaded.
     */
    private RelativeLayout picVerifyLayout;


    /**
     * Receives the "action.Gesture" broadcast once gesture verification has passed. It decrypts
     * the stored login name and password, classifies the name, and stores the remember-me choice.
     * Then, only while AppSession.sn is set, it calls sendLoginRequest, which reads
     * gestureUsername, gesturePassword and nameType from the fields set here.
     */
    private BroadcastReceiver gestureReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // This reassigns the shared loginGesturePrefs field to the "inputCode" preferences
            // file. Both credential keys read next come from that file; a missing key yields "".
            loginGesturePrefs = getSharedPreferences("inputCode",
                    MODE_PRIVATE);

            encryptLoginPwd = loginGesturePrefs.getString("encrypt_login_pwd", "")
                    .toString();
            encryptedUsername = loginGesturePrefs.getString("encrypt_username", "")
                    .toString();

            // If either decrypt throws, the stack trace is printed. gestureUsername,
            // gesturePassword and nameType then keep whatever values they held before, possibly
            // null, and the login below still runs with them.
            try {
                gestureUsername = CryptoUtil.decrypt(encryptedUsername, encryptKey);
                gesturePassword = CryptoUtil.decrypt(encryptLoginPwd, encryptKey);
                password = gesturePassword;

                if (PhoneValidator.isPhoneNumber(gestureUsername)) {
                    nameType = "phone";
                } else {
                    nameType = "others";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 从手势登录进来直接跳转
            if (intent.getAction().equals("action.Gesture")) {
                //当parentSession有数据的时候才跳转
                if (AppSession.sn != null) {
                    // Same remember-me rules as submitLogin. Both boxes checked stores name,
                    // password and type "1". Only the password box checked stores both with type
                    // "2". Otherwise the type and password are cleared and only the name is kept.
                    if (loginCheckBox.isChecked() && passwordCheckBox.isChecked()) {
                        AppPreferences.saveLoginPassword(gesturePassword.toString());
                        AppPreferences.saveLoginUserName(gestureUsername.toString());
                        AppPreferences.setRememberType("1");
                    } else if (passwordCheckBox.isChecked()) {
                        AppPreferences.saveLoginPassword(gesturePassword.toString());
                        AppPreferences.saveLoginUserName(gestureUsername.toString());
                        AppPreferences.setRememberType("2");
                    } else {
                        AppPreferences.setRememberType(null);
                        AppPreferences.saveLoginUserName(gestureUsername.toString());
                        AppPreferences.saveLoginPassword(null);
                    }
                    sendLoginRequest();
                }

            }
        }

    };


    /**
     * [脱敏中间三分之一为*]
     */
    private String maskMiddle(String value) {
        // Masks the middle third, rounded down, of a stored name. For an 11-character value,
        // middle = 11 / 3 = 3 and start = (11 - 3) / 2 = 4, so characters 4 to 6 become "***" and
        // the length stays 11. Values shorter than 3 characters come back unchanged because middle
        // is 0. A null value gives "".
        if (value == null) {
            return "";
        } else {
            int middle = value.length() / 3;
            int start = (value.length() - middle) / 2;
            StringBuilder sb = new StringBuilder(value.substring(0, start));
            for (int i = 0; i < middle; i++) {
                sb.append("*");
            }
            sb.append(value.substring(start + middle));
            return sb.toString();
        }
    }

    private void showWrongMessage(int message) {
        // Throttles error tips. The very first tip is always shown. Later tips appear only when
        // lastSubmitTime, stamped at the start of validateInput, is more than 1500 ms past the
        // previous tip. Example: a tip at 10000 ms and a submit at 11000 ms gives a difference of
        // 1000, so nothing is shown; a submit at 12000 ms shows the tip.
        if (lastWrongTime == 0) {
            // 如果这是第一次提示，则无条件显示
            Toaster.showTip(this, message,
                    TipType.WRONG);
            // Focus goes to the username field whichever field was empty, and lastWrongTime is
            // only updated when a tip is actually shown.
            usernameEdit.requestFocus();
            lastWrongTime = System.currentTimeMillis();
        } else {
            if (lastSubmitTime - lastWrongTime > 1500) {
                Toaster.showTip(this, message,
                        TipType.WRONG);
                usernameEdit.requestFocus();
                lastWrongTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. On Android 13 (TIRAMISU) and later the
     * RECEIVER_NOT_EXPORTED flag is passed, so other apps cannot deliver "action.Gesture" to this
     * receiver. Older versions use the two-argument form, which has no such flag.
     */
    private void registerGestureReceiver() {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.Gesture");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gestureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gestureReceiver, filter);
        }
    }

    private void autoGestureVerify() {
        // Runs from onCreate before super.onCreate, and does nothing while loginStateCode is 5,
        // the same state in which onResume disables the gesture link. Otherwise it may open
        // GestureVerifyActivity on its own.
        if (AppSession.loginStateCode != 5L) {
            //从本地取加密的ecNo
            String ec_no = getSharedPreferences("LoginGuesture", MODE_PRIVATE).getString("encrypt_ecNo", "");
            try {
                // If decryption throws, ec_no keeps the encrypted text read above. The second
                // value below is reset to "" on failure instead, so a failed decrypt on either
                // side usually makes the two differ.
                ec_no = CryptoUtil.decrypt(ec_no, encryptKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String ec_nopd = getSharedPreferences("inputCode", MODE_PRIVATE)
                    .getString("ecNo_verfify", "");
            try {
                ec_nopd = CryptoUtil.decrypt(ec_nopd, encryptKey);
            } catch (Exception e) {
                e.printStackTrace();
                ec_nopd = "";
            }
            // When the decrypted "encrypt_ecNo" (written by submitLogin) and "ecNo_verfify"
            // differ, no gesture prompt is opened. When both are missing they are equal and the
            // check passes.
            if (ec_no != null && ec_nopd != null && !ec_no.equals(ec_nopd)) {
                return;
            }

            inputCodePrefs = this.getSharedPreferences("inputCode",
                    MODE_PRIVATE);
            inputCodeSpf = inputCodePrefs.getString("inputCode_spf", "");

            // A gesture screen is started only if a stored gesture value exists, it decrypts
            // without throwing, and AppSession has no signed-in user yet.
            if (inputCodeSpf != null && inputCodeSpf != "") {
                try {
                    gesturePwdDecrypted = CryptoUtil.decrypt(inputCodeSpf, encryptKey);

                    if (AppSession.getUser() == null) {
                        Logger.debug("dev", "用户未登录");
                        if (gesturePwdDecrypted != null) {
                            Intent intent = new Intent(LoginActivity.this,
                                    GestureVerifyActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void computeDaysSinceLogin() {
        // Both today's date and the stored date are parsed back from "yyyy-MM-dd", so each is a
        // local midnight and the difference is close to whole days. Example: a stored date ten
        // days back gives 864000000 ms / 86400000 = 10. An empty loginTime throws ParseException,
        // which is only printed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = format.format(new Date(System.currentTimeMillis()));
        try {
            Date todayDate2 = format.parse(todayDate);
            Date loginDate = format.parse(loginTime);
            long l = todayDate2.getTime() - loginDate.getTime();
            daysSinceLogin = l / (24 * 60 * 60 * 1000);
            System.out.println("times = " + l);
            System.out.println("days = " + daysSinceLogin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void bindViews() {
        backButton = (Button) findViewById(R.id.login_btn_back);
        passwordCheckBox = (CheckBox) findViewById(R.id.CheckBox_password);
        loginCheckBox = (CheckBox) findViewById(R.id.CheckBox_login);
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        passwordEdit = (EditText) findViewById(R.id.edit_password);

        codeEdit = (ClearEditText) findViewById(R.id.edit_code);
        loginButton = (Button) findViewById(R.id.login);
        mianLoginButton = (Button) findViewById(R.id.mian_login);

        loginByMsgButton = (Button) findViewById(R.id.login_by_msg);
        codeText = (TextView) findViewById(R.id.code);
        forgetPwdButton = (Button) findViewById(R.id.btnForgetPwd);
        forgetUsernameButton = (Button) findViewById(R.id.btnForgetUsername);

        scrollView = findViewById(R.id.login_scroll);
        topBackLayout = (RelativeLayout) findViewById(R.id.top_btn_back);

        registerButton = (Button) findViewById(R.id.btn_register);
        picVerifyLayout = (RelativeLayout) findViewById(R.id.rl_pic_verify_code);
        gestureLoginText = (TextView) findViewById(R.id.tv_login_gesture);


        // The top back bar is made visible when initFlagA is 0 or 1; any other value leaves the
        // visibility the layout gives it.
        if (MyApplication.initFlagA == 0) {
            topBackLayout.setVisibility(RelativeLayout.VISIBLE);

        } else if (MyApplication.initFlagA == 1) {
            topBackLayout.setVisibility(RelativeLayout.VISIBLE);

        }

        keyboardHelper = new SafeKeyboard(activity, context, usernameEdit);
        keyboardHelper.configure(true, false, false, 0);

        initHandler();

    }

    private boolean validateInput() {

        lastSubmitTime = System.currentTimeMillis();
        // The name is taken from usernameInput rather than the field. The field may show a masked
        // saved name, while usernameInput holds the unmasked text restored in onCreate or typed by
        // the user.
        username = usernameInput.toString();
        password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(username)) {
            showWrongMessage(R.string.alert_msg_empty_username);
            return false;
        } else if (!username
                .matches("^(([a-zA-Z_]{1}(\\w){5,22})|([0-9a-zA-Z_][-_\\.0-9a-zA-Z-]{0,63}@([0-9a-zA-Z][0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4})|([0-9a-zA-Z]{19}[0-9]{1})|([0-9]{14}[Xx0-9])|([0-9]{17}[Xx0-9]))$")
                && !PhoneValidator.isPhoneNumber(username)) {
            Toaster.showTip(this,"登录账号格式不正确",TipType.WRONG);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showWrongMessage(R.string.alert_msg_empty_password);
            return false;
        } else if (!IdCardValidator.isValidFormat(password)) {
            Toaster.showTip(this,"密码格式不正确",TipType.WRONG);
            return false;
        } else {
            // With the code field hidden, the code fetched in the background is sent without the
            // user typing it. If none has arrived yet, one is requested and false is returned, so
            // the user has to press login again. If the fetch comes back empty, the code field is
            // made visible.
            if(!AppSession.verifyCodeShown){// 验证码不可见时，判断是否获取验证码,如果未获取验证吗重新请求一次
                if(TextUtils.isEmpty(verifyCode)){
                    new VerifyCodeTask(codeText,new VerifyCodeTask.OnVerifyCodeListener(){
                        @Override
                        public void onVerifyCodeLoaded(String verifyCode) {
                            LoginActivity.this.verifyCode=verifyCode;
                            LoginActivity.this.loadingDialog.dismiss();
                            if(TextUtils.isEmpty(LoginActivity.this.verifyCode)){
                                Toaster.showTip(LoginActivity.this, "系统繁忙，请稍后再试", TipType.WRONG);
                                showVerifyCode();
                            }
                        }
                    },this).execute("");
                    return false;
                }
            }else if(AppSession.verifyCodeShown){// 验证码已显示,验证当前验证码是否为空，
                // Once the field is visible, the typed code replaces any code fetched earlier, and
                // an empty entry fails validation.
                verifyCode=codeEdit.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showWrongMessage(R.string.alert_msg_empty_code);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * [显示图片验证码]
     */
    private void showVerifyCode(){
        // Setting the static flag changes later behaviour too. validateInput then requires a typed
        // code, and onResume empties codeEdit instead of filling it. onDestroy and goToMain reset
        // the flag.
        AppSession.verifyCodeShown=true;
        picVerifyLayout.setVisibility(View.VISIBLE);
        codeEdit.setText("");
    }

    /**
     * Attaches every listener. It also reads the stored gesture value and the last-login date.
     * onCreate relies on this to have set loginTime before computeDaysSinceLogin parses it.
     */
    private void bindListeners() {
        codeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the code image requests a new code; refreshVerifyCode also empties
                // codeEdit at once.
                refreshVerifyCode();

            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and its flag cleared before validation, so any tip is not
                // covered by the keyboard and Back finishes as usual afterwards.
                keyboardHelper.hide();
                keyboardShown = false;
                if (validateInput()) {
                    submitLogin();
                }
            }

        });

        mianLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MianLoginActivity.class);
                startActivity(intent);

            }
        });

        forgetPwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHelper.hide();
                // Password recovery opens only when AppConfig.configLoaded is 1; any other value
                // shows a load-failure tip.
                if (AppConfig.configLoaded == 1) {
                    Intent intent = new Intent(LoginActivity.this, NewFindUserPwdOneActivity.class);
                    startActivity(intent);
                } else {
                    Toaster.showTip(LoginActivity.this, "加载配置数据失败", TipType.WRONG);
                }
            }
        });

        usernameEdit.setTextIsSelectable(true);
        usernameEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        usernameEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch after onCreate restored a masked name empties the field. The
                // text watcher then sets usernameInput to "" as well, so masked text is never
                // submitted as the name.
                if (clearUsernameOnTouch) {
                    usernameEdit.setText("");
                    clearUsernameOnTouch = false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // On ACTION_UP a new SafeKeyboard is bound to this field. The field's input
                    // type is read before show() and written back afterwards, so the field keeps
                    // its own type whatever show() does to it.
                    keyboardHelper = new SafeKeyboard(activity, context,
                            usernameEdit);
                    keyboardHelper.configure(true, false, false, 0);
                    int inputType = usernameEdit.getInputType();
                    keyboardHelper.show();
                    keyboardShown = true;
                    usernameEdit.setInputType(inputType);
                }

                // Returning false lets the EditText go on with its normal handling of the touch,
                // such as placing the cursor and taking focus.
                return false;
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // This keeps usernameInput equal to the visible text after every edit. onCreate
                // relies on it firing during setText and then overwrites usernameInput right
                // after.
                usernameInput = usernameEdit.getEditableText()
                        .toString();

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        passwordEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        passwordEdit.setTextIsSelectable(true);
        passwordEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inputType = passwordEdit.getInputType();

                    // Same pattern as the username field: a new keyboard bound to the password
                    // field, with its input type kept across show().
                    keyboardHelper = new SafeKeyboard(activity, context,
                            passwordEdit);
                    keyboardHelper.configure(true, false, false, 0);
                    keyboardHelper.show();
                    keyboardShown = true;
                    passwordEdit.setInputType(inputType);
                }
                return false;
            }
        });
        codeEdit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        codeEdit.setTextIsSelectable(true);
        codeEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inputType = codeEdit.getInputType();

                    keyboardHelper = new SafeKeyboard(activity, context,
                            codeEdit);
                    keyboardHelper.configure(true, false, false, 0);
                    keyboardHelper.show();
                    keyboardShown = true;
                    codeEdit.setInputType(inputType);
                }

                return false;
            }
        });
        // Gaining focus on the code field starts a thread that sleeps 500 ms and then posts
        // message 0. The handler's default branch scrolls scrollView to the position (width,
        // height). The delay happens on a background thread, so the UI is not blocked.
        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                codeEdit.setClearIconVisible(hasFocus);

                if (hasFocus == true) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(500);
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();
                }
            }
        });
        // A click repeats the delayed scroll. This covers taps on a field that already has focus,
        // which would not trigger the focus listener again.
        codeEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();
            }
        });

        passwordCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHelper.hide();
            }
        });
        loginCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHelper.hide();
            }
        });

        loginByMsgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is passed on only when the unmasked name passes PhoneValidator.
                // "mobile_hiden" carries the field's visible text, which may be the masked form.
                username = usernameInput.toString();
                Intent intent = new Intent(LoginActivity.this,
                        LoginByMsgActivity.class);
                if (PhoneValidator.isPhoneNumber(username)) {

                    intent.putExtra("mobile", username);
                    intent.putExtra("mobile_hiden",
                            usernameEdit.getEditableText().toString());
                }
                startActivity(intent);
            }
        });
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegisterStepOneActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The session user is cleared before finishing, so backing out of this screen
                // leaves no signed-in user in AppSession.
                AppSession.setUser(null);
                finish();

            }
        });

        inputCodePrefs = getSharedPreferences("inputCode",
                MODE_PRIVATE);
        loginGesturePrefs = getSharedPreferences("LoginGuesture",
                MODE_PRIVATE);
        inputCodeSpf = inputCodePrefs.getString("inputCode_spf", "").toString();
        loginTime = loginGesturePrefs.getString("str_time", "").toString();

        // gesturePwdDecrypted stays null when nothing is stored or decryption throws. The
        // gesture-login link below uses that null to decide that no gesture password is set.
        if (inputCodeSpf != null && inputCodeSpf != "") {
            try {
                gesturePwdDecrypted = CryptoUtil.decrypt(inputCodeSpf, encryptKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gestureLoginText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果用户没有设置手势密码，提示先设置
                if (gesturePwdDecrypted == null) {
                    // With no gesture password, an explanatory dialog is shown. When more than 30
                    // days have passed since the last recorded login, a second dialog follows.
                    // Example: daysSinceLogin = 31 shows both dialogs; 30 shows only the first.
                    DialogHelper
                            .showSingleButtonDialog(LoginActivity.this,
                                    "您尚未设置手势密码，请登录后前往首页→我的e宝→设置→手势密码设置进行设置",
                                    null);
                    if (daysSinceLogin > 30) {
                        DialogHelper
                                .showSingleButtonDialog(LoginActivity.this,
                                        "请使用用户名密码登录",
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                    }
                } else {
                    Intent intent = new Intent(LoginActivity.this,
                            GestureVerifyActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Taken from the launching intent in onCreate. They are passed on to ModifyUserPwdActivity,
     * IntentHelper.openModule and the number-relation screens, so the caller's requested
     * destination survives the login.
     */
    private String method, url;

    /**
     * Runs after every successful login path. It sets the startup flags (startupStep = 1 makes
     * later onCreate calls skip SysStatusTask), then either forces a password change or opens the
     * requested module. It then resets the session flags, starts push, notifies the user-settings
     * screen and finishes this activity.
     */
    private void goToMain() {
        // 正式登录
        MyApplication.initFlagD = 0;
        MyApplication.startupStep = 1;

        // A password change is demanded only when the plaintext password is all digits, a user is
        // in the session, and that user's source code is "23". Otherwise IntentHelper.openModule
        // routes to method and url.
        if (PasswordStrength.isNumeric(password) && (AppSession.getUser() != null) && "23".equals(AppSession.getUser().getSourceCode())) {
            DialogHelper
                    .showSingleButtonDialog(LoginActivity.this,
                            "您设置的登录密码过于简单，为切实保护您的合法权益，请您修改后登录。",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            LoginActivity.this,
                                            ModifyUserPwdActivity.class);
                                    intent.putExtra("method", method);
                                    intent.putExtra("flag", "login");
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            });
        } else {
            // 直接跳转到对应的模块
            IntentHelper.openModule(
                    this, method, url);

        }

        AppSession.loginStateCode = 0;
        AppSession.verifyCodeShown = false;
        PushManager.start(this);
        // settingsHandler is a static handler on UserSettingsUedActivity; it is sent message 0
        // only when it has been set.
        if (UserSettingsUedActivity.settingsHandler != null) {
            UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
        }
        if (method != null && method.equals("UserSetting")) {
            IntentHelper.sendCloseActivityBroadcast(
                    this, UserSettingsUedActivity.class);
        }
        finish();
    }

    private void setCheckboxListener() {
        // Checking the login box also checks the password box, so remember type "1" always comes
        // with a saved password. Unchecking the login box leaves the password box as it is.
        loginCheckBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            passwordCheckBox.setChecked(true);
                        }
                    }
                });
    }

    private void dismissLoading() {
        this.loadingDialog.dismiss();
    }

    // 在pad上需要monitor移动的事件
    private void initHandler() {
        // dispatchMessage is overridden, so the switch runs for every message after the default
        // dispatch. What 0 covers is any value other than 1 and 2, so it scrolls. 2 moves focus
        // from name to password to code, with a tip when the focused field is empty. 1 does
        // nothing.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                        String username_t = usernameEdit.getText().toString();
                        Logger.info("ebz", "username_t = " + username_t);
                        String password_t = passwordEdit.getText().toString();
                        String code_t = codeEdit.getText().toString();
                        if (usernameEdit.isFocused()) {
                            // username填写完之后，直接跳转到password
                            if (!TextUtils.isEmpty(username_t)) {
                                // 软键盘关闭
                                keyboardHelper.hide();
                                passwordEdit.requestFocus();
                                // The cursor is placed after any text already in the password
                                // field. The keyboard stays hidden here, while the
                                // password-to-code step below shows it again.
                                passwordEdit.setSelection(password_t.length());

                            } else {
                                Toaster.showTip(LoginActivity.this,
                                        R.string.alert_msg_empty_username,
                                        TipType.WRONG);
                            }
                        } else if (passwordEdit.isFocused()) {
                            if (!TextUtils.isEmpty(password_t)) {
                                keyboardHelper.hide();
                                codeEdit.requestFocus();
                                codeEdit.setSelection(code_t.length());
                                keyboardHelper.show();
                            } else {
                                Toaster.showTip(LoginActivity.this,
                                        R.string.alert_msg_empty_password,
                                        TipType.WRONG);
                            }
                        } else if (codeEdit.isFocused()) {
                            // 最后需要用户直接点击登陆按钮
                            if (!TextUtils.isEmpty(code_t)) {
                                keyboardHelper.hide();
                            } else {
                                Toaster.showTip(LoginActivity.this,
                                        R.string.alert_msg_empty_code,
                                        TipType.WRONG);
                            }
                        }

                        break;
                    default:
                        scrollView.scrollTo(scrollView.getWidth(),
                                scrollView.getHeight());
                        break;
                }
            }
        };
    }

    /**
     * Gesture-path login with the credentials decrypted by gestureReceiver. With no verify code it
     * only requests one and returns, and nothing retries the login when the code arrives. Success
     * and failure are handled like submitLogin, except that a failure never makes the code field
     * visible.
     */
    private void sendLoginRequest() {
        LoginWithPushTask loginTask = new LoginWithPushTask(this,
                new LoginWithPushTask.LoginResultCallback() {
                    @Override
                    public void onResult(ResponseResult result) {
                        if (result != null && result.isSuccess()) {

                            if (PhoneValidator.isPhoneNumber(gestureUsername)) {
                                goToMain();
                            } else {
                                // 直接跳转到对应的模块
                                Map<String, Object> map = result.getData();
                                // 判断是否直接登陆
                                // 手势密码的登陆 0 直接登录 1 需重新绑定
                                String isRepeat = (String) map.get("isRepeat");
                                if (map.containsKey("isRepeat")) {
                                    if (isRepeat.equals("0")) {
                                        // 直接登录
                                        goToMain();
                                    } else if (isRepeat.equals("1")) {

                                        DialogHelper
                                                .showCustomConfirmDialog(LoginActivity.this,
                                                        "您的手机号存在多个用户，请重新进行绑定，绑定后可使用手机号登录",
                                                        new OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                Intent intent = new Intent(
                                                                        LoginActivity.this,
                                                                        LoginNumberRelationThreeActivity.class);
                                                                intent.putExtra(
                                                                        "method",
                                                                        method);
                                                                intent.putExtra(
                                                                        "url",
                                                                        url);

                                                                startActivity(intent);
                                                            }
                                                        },
                                                        new OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                goToMain();
                                                            }
                                                        }, "去绑定", "下次再说");

                                    }
                                } else {
                                    goToMain();
                                }
                            }

                        } else {
                            if (result == null) {
                                Toaster.showTip(LoginActivity.this,
                                        AppSession.getContext().getString(
                                                R.string.pub_network_error),
                                        TipType.WRONG);
                                refreshVerifyCode();
                            } else {
                                // Apart from the multi-user message, which opens the
                                // number-relation screen, every failure shows the same fixed tip
                                // and requests a new code.
                                if (result
                                        .getMessage()
                                        .equals("您的手机号存在多个用户，请使用用户名、身份证等方式进行验证，验证后可使用手机号登录")) {
                                    Intent intent = new Intent(
                                            LoginActivity.this,
                                            LoginNumberRelationOneActivity.class);
                                    intent.putExtra("method", method);
                                    intent.putExtra("url", url);

                                    startActivity(intent);
                                } else if (result.getMessage().contains("用户名或密码错误")) {
                                    Toaster.showTip(LoginActivity.this,
                                            "请使用用户名密码登录", TipType.WRONG);
                                    refreshVerifyCode();
                                } else {
                                    Toaster.showTip(LoginActivity.this,
                                            "请使用用户名密码登录", TipType.WRONG);
                                    refreshVerifyCode();
                                }

                            }
                        }
                    }
                });
        Logger.info("ebz", "我是登录界面获取的JPRegistrationID ===" + jpRegistrationId);
        Logger.info("ebz", "我是登录界面获取的t_codeText ===" + verifyCode);
        Logger.info("ebz", "我是登录界面获取的gesture_password ===******");
        Logger.info("ebz", "我是登录界面获取的gesture_username ===" + gestureUsername);
        Logger.info("ebz", "我是登录界面获取的nameType_Gesture ===" + nameType);

        // 验证码为空时重新获取验证码
        if (TextUtils.isEmpty(verifyCode)) {
            refreshVerifyCode();
        } else {

            loginTask
                    .execute(new String[]{gestureUsername, gesturePassword,
                            verifyCode, nameType, jpRegistrationId});
        }
    }

    /**
     * Starts a VerifyCodeTask that draws into codeText and, on completion, stores the returned
     * code and dismisses the loading dialog. codeEdit is emptied straight away, before the task
     * has returned.
     */
    private void refreshVerifyCode(){
        new VerifyCodeTask(codeText,new VerifyCodeTask.OnVerifyCodeListener(){
            @Override
            public void onVerifyCodeLoaded(String verifyCode) {
                LoginActivity.this.verifyCode=verifyCode;
                LoginActivity.this.loadingDialog.dismiss();
            }
        },this).execute("");
        codeEdit.setText("");
    }


    /**
     * [用户名密码登录]
     */
    protected void submitLogin() {
        // 正常登陆的情况
        if (AppSession.sn != null) {
            // Nothing is saved or sent while AppSession.sn is null. The remember-me rules match
            // gestureReceiver, but the stored values come from passwordEdit and usernameInput.
            if (loginCheckBox.isChecked() && passwordCheckBox.isChecked()) {

                AppPreferences.saveLoginPassword(passwordEdit.getText().toString());
                AppPreferences.saveLoginUserName(usernameInput.toString());
                AppPreferences.setRememberType("1");
            } else if (passwordCheckBox.isChecked()) {
                AppPreferences.saveLoginPassword(passwordEdit.getText().toString());
                AppPreferences.saveLoginUserName(usernameInput.toString());
                AppPreferences.setRememberType("2");
            } else {
                AppPreferences.setRememberType(null);
                AppPreferences.saveLoginUserName(usernameInput.toString());
                AppPreferences.saveLoginPassword(null);
            }

            // username is refreshed from usernameInput here. The success callback later encrypts
            // it and tests it with PhoneValidator.
            username = usernameInput.toString();
            if (PhoneValidator.isPhoneNumber(username)) {
                loginType = "phone";
            } else {
                loginType = "others";
            }

            // 与服务器交互获取用户信息
            LoginWithPushTask loginTask = new LoginWithPushTask(this,
                    new LoginWithPushTask.LoginResultCallback() {
                        @Override
                        public void onResult(ResponseResult result) {
                            // On success, the current password is encrypted into
                            // "encrypt_login_pwd" in the "inputCode" file, where gestureReceiver
                            // reads it. The "LoginGuesture" file is then rewritten with the
                            // encrypted name and password, today's date and the encrypted ecNo.
                            // Those are what computeDaysSinceLogin and autoGestureVerify read on
                            // the next launch.
                            if (result != null && result.isSuccess()) {

                                // 网络请求成功之后获取手势用户名密码等信息（加密），同时储存到本地
                                loginGesturePrefs = getSharedPreferences("inputCode",
                                        MODE_PRIVATE);

                                encryptLoginPwd = loginGesturePrefs.getString(
                                        "encrypt_login_pwd", "").toString();
                                if (encryptLoginPwd != null) {
                                    try {
                                        gesturePassword = CryptoUtil.decrypt(encryptLoginPwd,
                                                encryptKey);
                                        Logger.info("ebz", "我是修改密码后存储的用户名密码 gesture_password ******");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    SharedPreferences inputCodePrefs = getSharedPreferences(
                                            "inputCode", MODE_PRIVATE);

                                    // 把加密的密码存起来
                                    Editor customEditor = inputCodePrefs.edit();
                                    try {
                                        encryptedPassword = CryptoUtil.encrypt(password, encryptKey);
                                        Logger.info("ebz", "我是登录页面输入的密码   encrypt_login_pwd  ====******");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    customEditor.putString("encrypt_login_pwd",
                                            encryptedPassword);
                                    // commit() writes synchronously, so this value is stored
                                    // before the next editor is opened.
                                    customEditor.commit();

                                    // 存储加密之后的登录名和密码，在登录之后登录点上重置时间
                                    SharedPreferences mPerferenceB = getSharedPreferences(
                                            "LoginGuesture", MODE_PRIVATE);
                                    Editor _Editor = mPerferenceB.edit();
                                    // Editor.clear() is applied before any puts in the same edit,
                                    // so after apply() only the keys written below remain in
                                    // "LoginGuesture".
                                    _Editor.clear();
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    String str_time = format.format(new Date(System
                                            .currentTimeMillis()));

                                    // If the name or password is null or empty, the two encrypted
                                    // fields keep whatever they held before, and those values are
                                    // what get written.
                                    if (username != null && username != ""
                                            && password != null && password != "") {
                                        try {
                                            encryptedPassword = CryptoUtil.encrypt(password,
                                                    encryptKey);
                                            encryptedUsername = CryptoUtil.encrypt(username,
                                                    encryptKey);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    _Editor.putString("encrypt_login_pwd",
                                            encryptedPassword);
                                    _Editor.putString("encrypt_login_username",
                                            encryptedUsername);

                                    _Editor.putString("str_time", str_time);

                                    // 存入用户ecNo
                                    String ec_no = "";
                                    try {
                                        if (AppSession.getUser() != null) {
                                            ec_no = CryptoUtil.encrypt(AppSession
                                                    .getUser().getEcNo(), encryptKey);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    _Editor.putString("encrypt_ecNo", ec_no);

                                    // apply() writes asynchronously, unlike the commit() above.
                                    _Editor.apply();

                                    // 直接跳转到对应的模块
                                    if (PhoneValidator.isPhoneNumber(username)) {
                                        goToMain();
                                    } else {

                                        Map<String, Object> map = result.getData();
                                        // 判断是否直接登陆

                                        String isRepeat = (String) map.get("isRepeat");
                                        if (map.containsKey("isRepeat")) {
                                            if (isRepeat.equals("0")) {
                                                // 直接登录
                                                goToMain();
                                            } else if (isRepeat.equals("1")) {

                                                DialogHelper
                                                        .showCustomConfirmDialog(LoginActivity.this,
                                                                "您的手机号存在多个用户，请重新进行绑定，绑定后可使用手机号登录",
                                                                new OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        Intent intent = new Intent(
                                                                                LoginActivity.this,
                                                                                LoginNumberRelationThreeActivity.class);
                                                                        intent.putExtra(
                                                                                "method",
                                                                                method);
                                                                        intent.putExtra(
                                                                                "url",
                                                                                url);

                                                                        startActivity(intent);
                                                                    }
                                                                },
                                                                new OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        goToMain();
                                                                    }
                                                                }, "去绑定", "下次再说");

                                            }
                                        } else {
                                            goToMain();
                                        }
                                    }
                                }

                            } else {
                                // Every failure other than the multi-user message requests a new
                                // code and makes the code field visible. From then on
                                // validateInput requires the user to type the code.
                                if (result == null) {
                                    Toaster.showTip(LoginActivity.this,
                                            AppSession
                                                    .getContext()
                                                    .getString(
                                                            R.string.pub_network_error),
                                            TipType.WRONG);
                                    refreshVerifyCode();
                                    showVerifyCode();
                                } else {
                                    if (result
                                            .getMessage()
                                            .equals("您的手机号存在多个用户，请使用用户名、身份证等方式进行验证，验证后可使用手机号登录")) {
                                        // 多个手机号请求验证页面
                                        Intent intent = new Intent(
                                                LoginActivity.this,
                                                LoginNumberRelationOneActivity.class);
                                        intent.putExtra("method", method);
                                        intent.putExtra("url", url);
                                        startActivity(intent);

                                    } else {
                                        Toaster.showTip(LoginActivity.this,
                                                result.getMessage(),
                                                TipType.WRONG);
                                        refreshVerifyCode();
                                        showVerifyCode();
                                    }
                                }
                            }
                        }
                    });
            // The argument order (name, password, code, type, push id) matches the array built in
            // sendLoginRequest.
            loginTask.execute(new String[]{username, password, verifyCode,
                    loginType, jpRegistrationId});
        }
    }

    /**
     * A null result shows the network-error tip. On success, status "1" shows the server's notice
     * and dismisses the loading dialog when it is confirmed; any other status dismisses it at
     * once. A failed result shows its message.
     */
    public void handleLoginResult(ResponseResult result) {
        if (result == null) {
            Toaster.showTip(this,
                    R.string.pub_network_error,
                    TipType.WRONG);
        } else {
            if (result.isSuccess()) {
                String status = (String) result.getValue("status");
                if (status.equals("1")) {
                    String notice = (String) result.getValue("notice");
                    DialogHelper.showSingleButtonDialog(this, notice, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissLoading();
                        }
                    });
                } else {
                    dismissLoading();
                }
            } else {
                Toaster.showTip(this,
                        result.getMessage(),
                        TipType.WRONG);
            }
        }
    }

    /**
     * Exposes the handler so code holding a reference to this activity can post the messages
     * handled in initHandler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Order matters here. setContentView and autoGestureVerify run before super.onCreate. context
     * and activity are set before bindViews. bindListeners runs before computeDaysSinceLogin. The
     * receiver is registered here and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取JPRegistrationID
        jpRegistrationId = AppSession.getJPushRegistrationId();
        Logger.info("ebz", "JPRegistrationID" + " == " + jpRegistrationId);

        setContentView(R.layout.ebz_login_activity);

        // 手势密码验证
        autoGestureVerify();

        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays while
        // credentials are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        keyboardView = findViewById(R.id.include_keyboard_view_common);
        keyboardView.setVisibility(View.VISIBLE);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        context = this;
        activity = this;
        keyboardShown = false;

        // 其它模块调用首页登陆
        method = getIntent().getStringExtra("method");
        url = getIntent().getStringExtra("url");

        registerGestureReceiver();


        bindViews();
        bindListeners();
        computeDaysSinceLogin();

        // 恢复上次输入的用户名
        String username_saved = AppPreferences.getLoginUserName();
        if (username_saved != null) {


            // The saved name is shown masked, for example "1380***1111" for an 11-character name.
            // setText fires the text watcher, which sets usernameInput to the masked text. The
            // next line then replaces it with the real name, so this order must be kept.
            String username_saved_remove = maskMiddle(username_saved);

            usernameEdit.setText(username_saved_remove);
            usernameInput = username_saved;

            clearUsernameOnTouch = true;
        }
        // There are three start-up cases. With initFlagD at 1 a code is requested and the dialog
        // dismissed. A user already in the session is forwarded to user settings or the policy
        // screen and this activity finishes. Otherwise a fresh code is loaded, and a non-empty
        // code triggers SysStatusTask while startupStep is still 0.
        if (MyApplication.initFlagD == 1) {
            refreshVerifyCode();
            loadingDialog.dismiss();
        } else if (AppSession.getUser() != null) {

            if (method != null && method.equals("UserSetting")) {
                // 进入用户设置界面
                Intent intent = new Intent(LoginActivity.this,
                        UserSettingsUedActivity.class);
                intent.putExtra("method", method);
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, PolicyActivity.class);
                intent.putExtra("method", method);
                startActivity(intent);
            }
            finish();

            loadingDialog.dismiss();

        } else {
            setCheckboxListener();

            new VerifyCodeTask(codeText,new VerifyCodeTask.OnVerifyCodeListener(){
                @Override
                public void onVerifyCodeLoaded(String verifyCode) {
                    LoginActivity.this.loadingDialog.dismiss();
                    LoginActivity.this.verifyCode=verifyCode;

                    // An empty code skips both branches, but the loading dialog has already been
                    // dismissed above.
                    if (!"".equals(verifyCode)) {
                        if (MyApplication.startupStep == 0) {
                            // 登录界面新增系统检查
                            new SysStatusTask(LoginActivity.this)
                                    .execute("");
                        } else {
                            dismissLoading();
                        }
                    }

                }
            },this).execute("");
        }

    }

    @Override
    protected void onDestroy() {
        // The receiver is removed here, and the static verifyCodeShown flag is reset so the next
        // instance starts with the code field hidden.
        super.onDestroy();
        unregisterReceiver(gestureReceiver);
        AppSession.verifyCodeShown = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible SafeKeyboard and returns false. Only a Back press with no
        // keyboard showing finishes the activity and reports the key as consumed. Other keys go to
        // the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardShown) {
                keyboardShown = false;
                keyboardHelper.hide();
            } else {
                finish();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The keyboard is hidden whenever the activity leaves the foreground, so it is not left
        // open over another screen.
        keyboardHelper.hide();

    }

    private boolean skipNextResume;

    @Override
    protected void onResume() {
        super.onResume();

        // loginStateCode 5 disables and greys out the gesture-login link, the same state in which
        // autoGestureVerify does nothing.
        if (AppSession.loginStateCode == 5L) {
            gestureLoginText.setEnabled(false);
            gestureLoginText.setTextColor(getResources().getColor(R.color.gray1));
        } else {
            gestureLoginText.setEnabled(true);
            gestureLoginText.setTextColor(getResources().getColor(R.color.button_default));
        }
        // Unless skipNextResume is set, each resume rebuilds the keyboard on the password field,
        // empties the password and fetches a new code. With the code field hidden, the fetched
        // code is put into codeEdit; once it is visible, codeEdit is emptied so the user types the
        // new code.
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            keyboardHelper = new SafeKeyboard(activity, context, passwordEdit);
            keyboardHelper.configure(true, false, false, 0);

            passwordEdit.setText("");
            new VerifyCodeTask(codeText,new VerifyCodeTask.OnVerifyCodeListener() {
                @Override
                public void onVerifyCodeLoaded(String verifyCode) {
                    LoginActivity.this.verifyCode=verifyCode;
                    LoginActivity.this.loadingDialog.dismiss();
                    if(AppSession.verifyCodeShown){
                        LoginActivity.this.codeEdit.setText("");
                    }else{
                        LoginActivity.this.codeEdit.setText(verifyCode);
                    }

                }
            },this).execute("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
