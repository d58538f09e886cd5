/*
 * SMS-code login screen: a mobile number is validated and sent through SendVerifyCodeTask, and a
 * countdown runs on the button that requested the code. The screen also loads a captcha image
 * through VerifyCodeTask, and each input opens a CustomKeyboard added as its own window. The
 * number can arrive in the intent both as a real value and as a masked value for display. The
 * field shows the masked form, while the mobile field holds the number that is actually sent.
 * keyboardView and windowManager track the one popup that is open, and every show is preceded by a
 * dismiss so the old window is removed first.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.keyboard.CustomKeyboard;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.marketing.SendVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.log.Logger;

import java.util.Date;

public class LoginByMsgActivity extends BaseActivity {

    private ClearEditText codeInput;
    private TextView codeView;

    private Button mobileCodeButton;
    private CountdownButton countdown;

    /**
     * Copied from its input by the confirm button and by validateTrendsCode; starts empty so it is
     * never null.
     */
    private String trendsCode = "";
    private EditText trendsCodeInput;

    private EditText mobileInput;
    /**
     * Masked form of initialMobile from the "mobile_hiden" extra, shown in the field instead of
     * the real number.
     */
    private String hiddenMobile;
    private String initialMobile;
    /**
     * Number that is sent for an SMS code; kept in step with the field by the text watcher and by
     * validateMobile.
     */
    private String mobile = "";
    private String smsCode = "";

    /**
     * 自定义键盘 及添加\删除 用到的变量
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View keyboardView;
    private CustomKeyboard keyboardPopup;

    /**
     * Must run before bindListeners: the masked text set here does not reach the text watcher, so
     * mobile keeps the real initialMobile.
     */
    private void initViews() {

        trendsCodeInput = (EditText) findViewById(R.id.trendsCode_text);
        mobileInput = (EditText) findViewById(R.id.mobile_text_login);
        if (initialMobile != null) {
            mobileInput.setText(hiddenMobile);
            mobile = initialMobile;
        }

        mobileCodeButton = (Button) findViewById(R.id.mobileCode_btn);
        countdown = new CountdownButton(mobileCodeButton);

        codeInput = (ClearEditText) findViewById(R.id.edit_code);
        codeView = (TextView) this.findViewById(R.id.code);
    }

    /**
     * 绑定按钮监听器
     */
    private void bindListeners() {

        // 获取验证码按钮监听器
        mobileCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 输入校验
                if (!validateMobile())
                    return;
                // validateMobile has just updated mobile from the field, keeping the prefilled real
                // number while the field still shows its masked form.
                new SendVerifyCodeTask(LoginByMsgActivity.this, new SendVerifyCodeTask.SendVerifyCodeCallback() {
                    @Override
                    public void result(final ResponseResult result) {
                        LoginByMsgActivity.this.handleSmsResult(result);
                    }
                }).execute(mobile);
            }
        });

        // Validates only the SMS code field, then copies the SMS code and the captcha text into
        // fields; nothing further is started here.
        findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!validateTrendsCode()) {
                    return;
                }
                smsCode = codeInput.getEditableText().toString();
                trendsCode = trendsCodeInput.getEditableText().toString();
                Logger.debug("ebz", "mobile_t=" + mobile);
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing on touch, makes mobile follow the visible text, so
                // the prefilled real number is dropped once the user types.
                mobile = mobileInput.getEditableText().toString();
            }
        });

        // 重新获取验证码录入校验
        this.codeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is removed before the captcha refreshes, so it cannot stay over the
                // reloaded image.
                dismissKeyboardPopup();
                new VerifyCodeTask(codeView, LoginByMsgActivity.this).execute("");
            }
        });

        codeInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each listener returns false, so the EditText still handles the touch itself; the
                // popup is rebuilt only on ACTION_UP, which fires once per tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Dismissing first removes the current window; otherwise keyboardView would be
                    // replaced and the old window could no longer be removed.
                    dismissKeyboardPopup();
                    keyboardPopup = new CustomKeyboard(LoginByMsgActivity.this, codeInput, true, true, 1);
                    keyboardView = keyboardPopup.createKeyboardView(false);
                    showKeyboardPopup();
                }
                return false;
            }
        });

        mobileInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, not only ACTION_UP, so any touch empties the field
                // and the watcher then sets mobile to "".
                mobileInput.setText("");
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissKeyboardPopup();
                    keyboardPopup = new CustomKeyboard(LoginByMsgActivity.this, mobileInput, true, true, 1);
                    keyboardView = keyboardPopup.createKeyboardView(false);
                    showKeyboardPopup();
                }
                return false;
            }
        });

        trendsCodeInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissKeyboardPopup();
                    keyboardPopup = new CustomKeyboard(LoginByMsgActivity.this, trendsCodeInput, true, true, 1);
                    keyboardView = keyboardPopup.createKeyboardView(false);
                    showKeyboardPopup();
                }
                return false;
            }
        });

    }

    private boolean validateTrendsCode() {
        trendsCode = trendsCodeInput.getText().toString();
        if (TextUtils.isEmpty(trendsCode)) {
            Toaster.showTip(this, "请填写动态短信验证码", TipType.WRONG);
            return false;
        }
        return true;
    }

    /**
     * validate mobile
     */
    private boolean validateMobile() {
        // When a prefilled number exists and the field still shows exactly its masked text, mobile
        // is left as it is; any other text replaces it. For example, with "138****0000" still
        // shown, the real number is kept.
        String shown = mobileInput.getText().toString();
        if (initialMobile == null || !shown.equals(hiddenMobile)) {
            mobile = shown;
        }
        if (TextUtils.isEmpty(mobile)) {
            Toaster.showTip(this, "请填写手机号码", TipType.WRONG);
            return false;
        }
        if (!PhoneValidator.isValidMobile(mobile)) {
            Toaster.showTip(this, "手机号码格式不正确", TipType.WRONG);
            return false;
        }
        return true;
    }

    /**
     * 显示自定义键盘
     */
    private void showKeyboardPopup() {
        // The popup is full width and wraps its height at the bottom of the screen.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the keyboard reach the activity, so other
        // fields stay tappable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
                // Looked up again on each show, because dismissKeyboardPopup sets it to null.
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(keyboardView, layoutParams);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void dismissKeyboardPopup() {
        // keyboardView being non-null is the only sign that a popup is attached, so repeated calls
        // are harmless no-ops.
        if (keyboardView != null) {
            windowManager.removeView(keyboardView);
            keyboardView = null;
            windowManager = null;
            layoutParams = null;
        }
    }

    public void handleSmsResult(ResponseResult result) {
        // The countdown starts for every outcome and is cancelled again on a null or failed
        // result, so it stays running only after a successful send.
        countdown.startCountdown();

        try {
            if (result == null) {
                countdown.cancelCountdown();
                Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
                // A null result is shown as a network error and closes the screen.
                finish();
            } else if (result.isSuccess()) {
                // Records when the code was sent, keyed by this class's name string.
                AppSession.saveTimestamp(LoginByMsgActivity.class.toString(), new Date().getTime());
                Toaster.showTip(this, R.string.sms_code_sent, TipType.RIGHT);
            } else {
                countdown.cancelCountdown();
                Toaster.showTip(this, result.getMessage(), TipType.WRONG);
            }

        } catch (Exception e) {
            Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_login_by_msg);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        initialMobile = intent.getStringExtra("mobile");
        hiddenMobile = intent.getStringExtra("mobile_hiden");

        this.initViews();
        this.bindListeners();
        new VerifyCodeTask(codeView, this).execute("");

    }

    @Override
    protected void onDestroy() {
        // The popup is a separate window, so it is removed here before the activity goes away.
        dismissKeyboardPopup();
        super.onDestroy();
    }
}
