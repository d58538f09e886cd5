/*
 * Runs a password-recovery form where the user enters a user name or ID card number, picks mobile
 * or email verification, and then supplies a dynamic code and a picture captcha. onCreate binds
 * the views and hands the activity to the listener and handler objects, so those can call back
 * into the package-private methods here. doCheckUserType decides whether the input is an ID number
 * and starts QueryRegisterInfoTask. validateMobileStep or validateEmailStep then caches the form
 * values and checks them, and submitVerifyCode or submitEmailVerify sends the cached values to a
 * checking task with a callback. The codeSent flag drives the two text watchers, which make the
 * user fetch a new code after editing the user name or email; resetForm clears all of this state.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.password.task.CheckEmailCodeTask;
import com.eldevan.ebz.password.task.QueryRegisterInfoTask;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.password.task.CheckVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;

/**
 * 找回密码
 */
public class NewFindUserPwdActivity extends BaseActivity {

    LinearLayout mainLayout, secondLayout;
    TextView hintText;
    Button submitButton, cancelButton;
    EditText userNameEdit, contactEdit, emailEdit, verifyCodeEdit, captchaEdit;
    TextView captchaView;
    RadioGroup userTypeGroup;
    private Button getCodeButton;
    private Button nextStepButton;
    /**
     * isIdCard is decided by doCheckUserType. emailChanged is set by emailWatcher once a code was
     * sent, blocks validateEmailStep, and is cleared only by resetForm.
     */
    boolean isIdCard = false, emailChanged = false;
    CountdownButton countDownHelper;
    Handler handler;
    /**
     * userKey is "idNo" or "userName" and tells the query which argument holds the input.
     * verifyType is "mobile", "email" or "" and picks the code type in submitVerifyCode.
     */
    String userKey = "", verifyType = "", userInput, codeType, contactValue, emailValue, verifyCode, captchaCode;
    /**
     * When true, editing the user name empties the contact field and editing the email sets
     * emailChanged.
     */
    boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.new_page_find_pwd_main);
        super.onCreate(savedInstanceState);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        secondLayout = (LinearLayout) findViewById(R.id.ll_main_sec);
        submitButton = (Button) findViewById(R.id.btn_submit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        userNameEdit = (EditText) findViewById(R.id.et_userName);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        hintText = (TextView) findViewById(R.id.tv_hint);
        userTypeGroup = (RadioGroup) findViewById(R.id.rg_userType);
        emailEdit = (EditText) findViewById(R.id.et_email);
        verifyCodeEdit = (EditText) findViewById(R.id.et_code);
        captchaEdit = (EditText) findViewById(R.id.et_captcha);
        getCodeButton = (Button) findViewById(R.id.btn_getCode);
        captchaView = (TextView) findViewById(R.id.tv_captcher);
        nextStepButton = (Button) findViewById(R.id.btn_next);
        // Wraps the get-code button; resetForm calls cancelCountdown on it.
        countDownHelper = new CountdownButton(getCodeButton);
        // The form starts on the first layout with the second hidden.
        mainLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        handler = new FindPwdHandler(this);
        userNameEdit.addTextChangedListener(userNameWatcher);
        emailEdit.addTextChangedListener(emailWatcher);
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The selected state is the inverse of focus, so the field shows as selected only
                // while it is not focused.
                if (b) {
                    userNameEdit.setSelected(false);
                } else {
                    userNameEdit.setSelected(true);
                }
            }
        });
        submitButton.setOnClickListener(new FindPwdSubmitListener(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userTypeGroup.setOnCheckedChangeListener(new FindPwdTypeChangeListener(this));
        getCodeButton.setOnClickListener(new FindPwdGetCodeListener(this));
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the captcha view runs VerifyCodeTask on it again, as onCreate does
                // once at start.
                new VerifyCodeTask(captchaView, NewFindUserPwdActivity.this).execute("");
            }
        });
        nextStepButton.setOnClickListener(new FindPwdNextListener(this));

        // 刷新验证码
        new VerifyCodeTask(captchaView, NewFindUserPwdActivity.this).execute("");

    }

    /* 按身份证号或用户名查询用户，验证方式取自所选的单选按钮 */
    void doCheckUserType() {
        // If neither radio button is checked, verifyType keeps its earlier value rather than being
        // reset.
        int checkedId = userTypeGroup.getCheckedRadioButtonId();
        userInput = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userInput)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写用户名/身份证号");
        } else {
            if (checkedId == R.id.rb_mobile) {
                verifyType = "mobile";
            } else if (checkedId == R.id.rb_email) {
                verifyType = "email";
            }
            // Matches 18 digits, or 17 digits followed by X or x. Both tests must pass,
            // otherwise the input is sent as a user name.
            isIdCard = userInput.matches("^(?:\\d{18}|\\d{17}[Xx])$") && IdCardValidator.isValid(userInput);
            QueryRegisterInfoTask task = new QueryRegisterInfoTask(this, new FindUserCallback(this));
            String idNo = "";
            String userName = "";
            if (isIdCard) {
                idNo = userInput;
                userKey = "idNo";
            } else {
                userName = userInput;
                userKey = "userName";
            }
            // Argument order is userName, mobile, email, idNo, key, picture code. Exactly one of
            // userName and idNo is non-empty, and userKey names which one.
            task.execute(new String[]{userName, "", "", idNo, userKey, captchaEdit.getText().toString()});
        }
    }

    /**
     * Returns every input field and flag to its starting value, stops the countdown and requests a
     * fresh captcha. The layout visibility and the radio selection are left as they are.
     */
    void resetForm() {
        userNameEdit.setText("");
        contactEdit.setText("");
        userInput = "";
        contactValue = "";
        isIdCard = false;
        verifyType = "";
        codeSent = false;
        codeType = "";
        emailEdit.setText("");
        emailValue = "";
        emailChanged = false;
        verifyCodeEdit.setText("");
        captchaEdit.setText("");
        countDownHelper.cancelCountdown();
        new VerifyCodeTask(captchaView, this).execute("");
        verifyCode = "";
        captchaCode = "";
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. The cached userInput,
     * verifyCode and captchaCode are what submitVerifyCode later relies on, so this must run
     * first.
     */
    boolean validateMobileStep() {
        boolean isPass = false;
        userInput = userNameEdit.getText().toString();
        verifyCode = verifyCodeEdit.getText().toString();
        captchaCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(userInput)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写用户名/身份证号");
        } else if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请获取验证邮箱或手机");
        } else if (TextUtils.isEmpty(verifyCode)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写动态验证码");
        } else if (TextUtils.isEmpty(captchaCode)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写图片验证码");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Maps verifyType to the code type: "email" gives "emailCode" and "mobile" gives "mobileCode".
     * Any other value sends an empty type.
     */
    void submitVerifyCode() {
        CheckVerifyCodeTask task = new CheckVerifyCodeTask(this, new VerifyCodeCallback(this));
        String typeCode = "";
        if (verifyType.equals("email")) {
            typeCode = "emailCode";
        } else if (verifyType.equals("mobile")) {
            typeCode = "mobileCode";
        }
        // Argument order is code type, dynamic code, verify type, contact value.
        task.execute(new String[]{typeCode, verifyCode, verifyType, contactValue});
        Logger.debug("typecode", "typecode = " + typeCode
                + ",verifyType = " + verifyType + ",str1_telORemail = " + contactValue);
    }

    /**
     * Caches emailValue, verifyCode and captchaCode for submitEmailVerify, then checks the fields
     * in order and reports only the first failure.
     */
    boolean validateEmailStep() {
        boolean isPass = false;
        emailValue = emailEdit.getText().toString();
        verifyCode = verifyCodeEdit.getText().toString();
        captchaCode = captchaEdit.getText().toString();
        // This check comes first, so a code obtained for a different address is rejected even when
        // every field is filled in.
        if (emailChanged) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "您修改了验证邮箱，请重新获取验证码");
        } else if (TextUtils.isEmpty(emailValue)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写邮箱");
        } else if (!PhoneValidator.isValidEmail(emailValue)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "您填写的电子邮箱不正确");
        } else if (TextUtils.isEmpty(verifyCode)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写动态验证码");
        } else if (TextUtils.isEmpty(captchaCode)) {
            MessageType type = MessageType.WRONG;
            DialogUtil.show(this, "请填写图片验证码");
        } else {
            isPass = true;
        }
        return isPass;
    }

    void submitEmailVerify() {
        // Sends the verifyCode and emailValue cached by validateEmailStep, so that method must
        // have run just before this one.
        new CheckEmailCodeTask(this, new EmailVerifyCallback(this)).execute(new String[]{verifyCode, emailValue});
        Logger.debug("ebz", "str2_email = " + emailValue);
    }

    boolean pending = false;
    String userInfoKey = "userInfoMobileAE";

    String tempText = null, tempValue = null;
    private TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // After a code was sent, changing the user name empties the contact field, so
            // validateMobileStep fails until a contact is fetched again.
            if (codeSent) {
                contactEdit.setText("");
                contactEdit.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps the latest user name text in tempText.
            tempText = editable.toString();
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (codeSent) {
                // Marks the sent code as stale for the edited address; only resetForm clears the
                // mark.
                emailChanged = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps the latest email text in tempValue.
            tempValue = editable.toString();
        }
    };

}
