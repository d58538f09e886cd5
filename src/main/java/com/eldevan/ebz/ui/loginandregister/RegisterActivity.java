/*
 * Runs the first registration step, collecting the user name, ID card number, mobile, password and
 * its confirmation, an authorization code and a picture captcha. onCreate binds the views, runs
 * VerifyCodeTask on agreementView at start and on each tap, and hands the activity to
 * RegisterSubmitListener. validateInput copies the fields into members and checks them in a fixed
 * order, showing only the first failing message and moving focus to that field.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;
import com.eldevan.ebz.util.IdCardValidator;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    private EditText userNameEdit, idCardEdit, mobileEdit, passwordEdit, confirmPasswordEdit, captchaEdit, authCodeEdit;

    private Button submitButton, cancelButton;

    TextView agreementView;

    /**
     * Filled by validateInput each time it runs. Only the password is trimmed, so these members
     * hold the values as last validated.
     */
    private String userName, idCard, mobile, password, confirmPassword, authCode;

    /**
     * Its body is empty, so calling it changes nothing.
     */
    public static void resetState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_first_step);
        super.onCreate(savedInstanceState);
        userNameEdit = (EditText) findViewById(R.id.et_reg_userName);
        idCardEdit = (EditText) findViewById(R.id.et_idCard);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirmPassword);
        captchaEdit = (EditText) findViewById(R.id.et_reg_captcha);
        authCodeEdit = (EditText) findViewById(R.id.et_authCode);
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        submitButton = (Button) findViewById(R.id.btn_reg_submit);
        cancelButton = (Button) findViewById(R.id.btn_reg_cancel);
        /* 刷新验证码 */
        new VerifyCodeTask(agreementView, RegisterActivity.this).execute("");
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerifyCodeTask(agreementView, RegisterActivity.this).execute("");
            }
        });
        submitButton.setOnClickListener(new RegisterSubmitListener(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Declared final, so subclasses cannot change the checks. The match test comes last, which
     * means a mismatch is reported only once every field is filled in.
     */
    protected final boolean validateInput() {
        userName = userNameEdit.getText().toString();
        idCard = idCardEdit.getText().toString();
        mobile = mobileEdit.getText().toString();
        authCode = authCodeEdit.getText().toString();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString();
        boolean isPass = false;
        if ("".equals(userName) || userName == null) {
            DialogUtil.show(this, R.string.et_username, MessageType.WRONG);
            userNameEdit.requestFocus();
        } else if ("".equals(idCard) || idCard == null) {
            DialogUtil.show(this, R.string.et_idcard, MessageType.WRONG);
            idCardEdit.requestFocus();
        } else if ("".equals(mobile) || mobile == null) {
            DialogUtil.show(this, R.string.et_mobile, MessageType.WRONG);
            mobileEdit.requestFocus();
        } else if ("".equals(password) || password == null) {
            DialogUtil.show(this, R.string.et_password, MessageType.WRONG);
            passwordEdit.requestFocus();
        } else if (!IdCardValidator.isValidFormat(password)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "您的密码格式不正确");
            passwordEdit.requestFocus();
        } else if (TextUtils.isEmpty(authCode)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写授权码");
            authCodeEdit.requestFocus();

        } else if ("".equals(confirmPassword) || confirmPassword == null) {
            DialogUtil.show(this, R.string.et_confirmpwd, MessageType.WRONG);
            confirmPasswordEdit.requestFocus();
        } else if ("".equals(captchaEdit.getText().toString()) || captchaEdit.getText().toString() == null) {
            DialogUtil.show(this, R.string.shurucaptcha, MessageType.WRONG);
            captchaEdit.requestFocus();
        } else if (!password.equals(confirmPassword)) {
            DialogUtil.show(this, R.string.password_diff, MessageType.WRONG);
            confirmPasswordEdit.requestFocus();
        } else {
            isPass = true;
        }
        return isPass;
    }

}
