/*
 * First step of linking an account: a login name, password and captcha are entered on a secure
 * keyboard, checked locally, and then sent by LoginTask with the "others" marker. On success,
 * handleLoginResult copies registerTime, personName and mobile from the result data into an intent
 * for LoginNumberRelationTwoActivity. The method and url extras received by this screen are passed
 * on to that activity unchanged. onCreate has to set activity and context before bindKeyboards,
 * because every SafeKeyboard is built from them.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.Map;

public class LoginNumberRelationOneActivity extends BaseActivity {

    private EditText usernameInput;
    private EditText passwordInput;

    private ClearEditText codeInput;
    private TextView codeView;

    private Button nextButton;

    /**
     * Filled by validateInput and passed to LoginTask.
     */
    private String verifyCode;
    private String username;
    private String password;
    /**
     * Received from the intent extras and only forwarded to the next step.
     */
    private String url;
    private String method;

    /**
     * 安全键盘
     */
    private SafeKeyboard keyboardHelper;
    /**
     * Included layout for the keyboard; onCreate makes it visible.
     */
    private View keyboardView;

    private Context context;
    private Activity activity;

    /**
     * ui初始化
     */
    private void initViews() {
        usernameInput = (EditText) this.findViewById(R.id.edit_username);
        passwordInput = (EditText) this.findViewById(R.id.edit_password);
        codeInput = (ClearEditText) this.findViewById(R.id.edit_code);
        codeView = (TextView) this.findViewById(R.id.code);

        nextButton = (Button) this.findViewById(R.id.btn_next);
    }

    /**
     * 绑定键盘
     */
    private void bindKeyboards() {

        // 登录用户名绑定安全键盘
        usernameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        usernameInput.setTextIsSelectable(true);
        // keyboardHelper always holds the most recently created helper; each field's setup here
        // and each tap replaces it.
        keyboardHelper = new SafeKeyboard(activity, context, usernameInput);
        usernameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The input type is read before show() and written back afterwards, so the
                    // field keeps the type it had before the keyboard opened.
                    int inputType = usernameInput.getInputType();
                    keyboardHelper = new SafeKeyboard(activity, context, usernameInput);
                    keyboardHelper.configure(true, false, false, 0);
                    keyboardHelper.show();
                    usernameInput.setInputType(inputType);
                }
                return false;
            }
        });

        // 登录密码绑定安全键盘
        passwordInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        passwordInput.setTextIsSelectable(true);
        keyboardHelper = new SafeKeyboard(activity, context, passwordInput);
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inputType = passwordInput.getInputType();
                    keyboardHelper = new SafeKeyboard(activity, context, passwordInput);
                    keyboardHelper.configure(true, false, false, 0);
                    keyboardHelper.show();
                    passwordInput.setInputType(inputType);
                }
                return false;
            }
        });

        // 验证码绑定安全键盘
        codeInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        codeInput.setTextIsSelectable(true);
        keyboardHelper = new SafeKeyboard(activity, context, codeInput);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inputType = codeInput.getInputType();
                    keyboardHelper = new SafeKeyboard(activity, context, codeInput);
                    keyboardHelper.configure(true, false, false, 0);
                    keyboardHelper.show();
                    codeInput.setInputType(inputType);
                }
                return false;
            }
        });

    }

    /**
     * validate input
     */
    private boolean validateInput() {
        // Reads all three inputs into fields before any check, so LoginTask gets exactly what was
        // validated. The first failing check shows a tip and returns false.
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        verifyCode = codeInput.getText().toString();
        // 用户名录入校验
        if (TextUtils.isEmpty(username)) {
            Toaster.showTip(LoginNumberRelationOneActivity.this, "登录名不能为空", TipType.WRONG);
            return false;
        } else if (PhoneValidator.isValidMobile(username)) {
            Toaster.showTip(LoginNumberRelationOneActivity.this, "用户名不能为手机号", TipType.WRONG);
            return false;
        } else if (!username
                .matches("^(([a-zA-Z_]{1}(\\w){5,22})|([0-9a-zA-Z_][-_\\.0-9a-zA-Z-]{0,63}@([0-9a-zA-Z][0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4})|([0-9a-zA-Z]{19}[0-9]{1})|([0-9]{14}[Xx0-9])|([0-9]{17}[Xx0-9]))$")) {
            Toaster.showTip(LoginNumberRelationOneActivity.this, "登录名账号格式不正确", TipType.WRONG);
            return false;
        }
        // 密码录入校验
        if (TextUtils.isEmpty(password)) {
            Toaster.showTip(LoginNumberRelationOneActivity.this, "密码不能为空", TipType.WRONG);
            return false;
        } else if (!IdCardValidator.isValidFormat(password)) {
            Toaster.showTip(LoginNumberRelationOneActivity.this, "密码格式不正确", TipType.WRONG);
            return false;
        }
        // 验证码录入校验
        if (TextUtils.isEmpty(verifyCode)) {
            Toaster.showTip(LoginNumberRelationOneActivity.this, R.string.alert_msg_empty_code, TipType.WRONG);
            return false;
        }
        return true;
    }

    private void bindListeners() {
        // 重新获取验证码录入校验
        this.codeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new com.eldevan.ebz.common.task.VerifyCodeTask(codeView, LoginNumberRelationOneActivity.this)
                        .execute("");
            }
        });

        // 下一步，开启线程
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Arguments are the login name, password, captcha and the fixed string
                    // "others".
                    new com.eldevan.ebz.login.task.LoginTask(LoginNumberRelationOneActivity.this).execute(username,
                            password, verifyCode, "others");
                }
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void handleLoginResult(final ResponseResult result) {

        // A null result means no response and shows the shared network-error string; a failed
        // result shows its own message.
        if (result == null || !result.isSuccess()) {
            if (result == null) {
                Toaster.showTip(this, AppSession.getInstance().getString(R.string.pub_network_error), TipType.WRONG);
            } else {
                Toaster.showTip(this, result.getMessage(), TipType.WRONG);
            }
        } else {
            // get name/mobile.
            Map<String, Object> map = result.getData();

            // Values from the result map are cast to String; a missing key gives a null extra.
            String registerTime = (String) map.get("registerTime");
            String personName = (String) map.get("personName");
            String mobile = (String) map.get("mobile");

            Intent intent = new Intent(LoginNumberRelationOneActivity.this, LoginNumberRelationTwoActivity.class);
            intent.putExtra("registerTime", registerTime);
            intent.putExtra("personName", personName);
            intent.putExtra("mobile", mobile);
            intent.putExtra("method", method);
            intent.putExtra("url", url);

            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView is called before super.onCreate, so the layout exists when the base class
        // runs.
        setContentView(R.layout.ebz_login_number_relation1);
        super.onCreate(savedInstanceState);
        keyboardView = findViewById(R.id.include_keyboard_view_common_number_relation1);
        keyboardView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        method = intent.getStringExtra("method");
        url = intent.getStringExtra("url");

        // Both fields point at this activity and must be set before bindKeyboards, which passes
        // them to every SafeKeyboard.
        activity = this;
        context = LoginNumberRelationOneActivity.this;
        initViews();
        bindKeyboards();
        bindListeners();
        // Loads the first captcha when the screen opens; the listener does nothing with the loaded
        // code.
        new VerifyCodeTask(codeView, new VerifyCodeTask.OnVerifyCodeListener() {
            @Override
            public void onVerifyCodeLoaded(String verifyCode) {
            }
        }, this).execute("");
    }

}
