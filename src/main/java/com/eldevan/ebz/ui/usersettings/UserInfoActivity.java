/*
 * Shows and edits the signed-in user's profile held in AppSession. Username, mobile and email are
 * editable for every account; name, gender, ID type, ID number and birthday are editable only for
 * type "0" accounts that are not verified and not of rank "E" or "C". onCreate loads the UserInfo,
 * fills the views, binds listeners and unlocks the identity fields. Editing mobile or email
 * reveals a code row whose button requests a code through PreModifyUserInfoTask. Saving runs
 * validateInput, which copies view text into the new* fields; unchanged contact values are
 * blanked, eleven strings go to ModifyUserInfoTask, and onSaveResult writes the non-blank values
 * back into the session profile.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.task2.PreModifyUserInfoTask;
import com.eldevan.ebz.task2.PreModifyUserInfoTask.PreModifyCallback;
import com.eldevan.ebz.task2.ModifyUserInfoTask;
import com.eldevan.ebz.task2.CheckPwdTask;
import com.eldevan.ebz.task2.CheckPwdTask.CheckPwdCallback;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.DatePickerDialog.OnDateSelectedListener;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 * 个人资料
 */
public class UserInfoActivity extends com.eldevan.ebz.common.ui.BaseActivity {

    private EditText usernameEdit, emailEdit, mobileEdit, nameEdit, idNumberEdit;
    private TextView idTypeView;
    private TextView birthdayView;
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Working copies of the edited contact values and the typed codes. validateInput fills them
     * from the views, and the save click then replaces unchanged contact values with empty strings
     * before sending.
     */
    private String newUsername, newEmail, newMobile,mobileCode ,emailCode;
    private Button  getMobileCodeButton, getEmailCodeButton;
    private Button changePasswordButton, servicePasswordButton;
    private Button identityAuthButton;
    private TextView identityLevelText;
    private LinearLayout nameShadow, genderShadow, idTypeShadow, idNumberShadow, birthdayShadow;
    private RelativeLayout mobileCodeLayout,emailCodeLayout;
    private CountdownButton mobileCountdown, emailCountdown;
    private EditText mobileCodeInput, emailCodeInput;
    /**
     * Identity values. onCreate preloads them from FiveElements, the gender listener updates
     * newGender, and validateInput overwrites the rest from the views. newIdType holds a display
     * name until the save click converts it to a code.
     */
    private String newName, newIdNumber, newIdType, newBirthday, newGender;
    /**
     * Unmasked ID number from the profile. The field only ever shows a masked form, so the save
     * click substitutes this value when the displayed text still ends in "****".
     */
    private String fullIdNumber;
    /**
     * Read from UserInfo.getCount in onCreate and used only to pick the level label: above 4,
     * exactly 4, exactly 3, or below 3.
     */
    private int authLevel;
    private UserInfo userProfile;
    private String accountType;//综指类型
    private String authFlag;//实名验证状态
    private String customerType;
    /**
     * Recomputed by validateInput: "N" when both mobile and email match the profile, otherwise
     * "Y". It is sent as the sixth request parameter.
     */
    private String infoChanged = "N"; //修改过的为Y


    /**
     * Shows the mobile code row while the typed number differs from the profile's number, and
     * hides it again when the text is edited back to the original. It is attached only after
     * initViews fills the field, so the initial text does not open the row.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mobileEdit.getText().toString().equals(userProfile.getMobile())) {
                mobileCodeLayout.setVisibility(View.VISIBLE);

            } else {
                mobileCodeLayout.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Same toggle as mobileWatcher, applied to the email field and the email code row.
     */
    private TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!emailEdit.getText().toString().equals(userProfile.getEmail())) {
                emailCodeLayout.setVisibility(View.VISIBLE);

            } else {
                emailCodeLayout.setVisibility(View.GONE);
            }
        }

    };

    /**
     * 判断字符长度，中文+2，英文+1
     */
    private String truncateText(CharSequence str, int max) {

        // Weights each char: chars in the CJK range U+4E00–U+9FA5 count 2, and any other char
        // counts 1. As soon as the running weight passes max, the text is cut just before the char
        // that overflowed; otherwise the whole string comes back. Example with max 5: "张三abc"
        // reaches 2, 4, 5, then 6 at 'b', so the result is "张三a".
        String tmp = str.toString();
        int len = 0;
        String ch;

        char[] chars = str.toString().toCharArray();
        for (int i = 0, charlen = chars.length; i < charlen; i++) {
            ch = String.valueOf(chars[i]);
            if (ch.matches("[\u4e00-\u9fa5]")) {
                len = len + 2;
            } else {
                len = len + 1;
            }

            if (len > max) {
                tmp = str.toString().substring(0, i);
                break;
            }
        }

        return tmp;
    }

    /**
     * Looks up the views, seeds the contact fields and hides the code rows. It reads userProfile
     * directly, so onCreate calls it only after confirming the profile is not null.
     */
    private void initViews() {

        usernameEdit = (EditText) findViewById(R.id.username_text);
        emailEdit = (EditText) findViewById(R.id.email_text);
        mobileEdit = (EditText) findViewById(R.id.mobile_text);
        nameEdit = (EditText) findViewById(R.id.name_text);
        idNumberEdit = (EditText) findViewById(R.id.idtypeno_text);
        idTypeView = (TextView) findViewById(R.id.idtype_text);
        birthdayView = (TextView) findViewById(R.id.birthday_text);
        changePasswordButton = (Button) findViewById(R.id.btn_changepassword);
        servicePasswordButton = (Button) findViewById(R.id.btn_servicepassword);
        genderGroup = (RadioGroup) findViewById(R.id.radioGender);
        maleRadio = (RadioButton) findViewById(R.id.radioGender_male);
        femaleRadio = (RadioButton) findViewById(R.id.radioGender_female);
        nameShadow = (LinearLayout) findViewById(R.id.name_text_shadow);
        genderShadow = (LinearLayout) findViewById(R.id.gender_group_shadow);
        idTypeShadow = (LinearLayout) findViewById(R.id.idtype_text_shadow);
        idNumberShadow = (LinearLayout) findViewById(R.id.idtypeno_text_shadow);
        birthdayShadow = (LinearLayout) findViewById(R.id.birthday_text_shadow);

        // The contact fields are filled before the watchers are added further down, so these
        // setText calls do not reveal the code rows.
        emailEdit.setText(userProfile.getEmail());
        mobileEdit.setText(userProfile.getMobile());
        usernameEdit.setText(userProfile.getUserAccount());

        mobileCodeLayout = (RelativeLayout)findViewById(R.id.mobileCode);
        emailCodeLayout = (RelativeLayout)findViewById(R.id.emailCode);
        mobileCodeInput = (EditText)findViewById(R.id.edit_mobile_code);
        emailCodeInput = (EditText)findViewById(R.id.edit_email_code);
        getMobileCodeButton = (Button) findViewById(R.id.btnGetmobileCode);
        getEmailCodeButton = (Button) findViewById(R.id.btnGetemailCode);
        // Each CountdownButton wraps its request button. The request callbacks start it and cancel
        // it again on failure.
        emailCountdown = new CountdownButton(getEmailCodeButton);
        mobileCountdown = new CountdownButton(getMobileCodeButton);
        emailEdit.addTextChangedListener(emailWatcher);
        mobileEdit.addTextChangedListener(mobileWatcher);
        mobileCodeLayout.setVisibility(View.GONE);
        emailCodeLayout.setVisibility(View.GONE);
        identityAuthButton = (Button) findViewById(R.id.identity_auth_btn);
        identityLevelText = (TextView) findViewById(R.id.identity_text);

    }

    /**
     * Lists the entries of the jt_id_type array and writes the chosen display name into
     * idTypeView. The save click later maps that name to a code through CodeTable, and the
     * AutoFillIdWatcher on idTypeView reacts to the change.
     */
    private void showIdTypePicker(View view) {
        new OptionsDialog(this, view, "请选择证件类型", R.array.jt_id_type, new StringSelectListener() {

            @Override
            public void onSelected(String value) {
                idTypeView.setText(value);
            }

        }).show();
    }

    private void bindListeners() {

        // Requests a code for a new mobile number. A number equal to the profile's is replaced by
        // an empty string before PhoneValidator.isMobile, so the stored number itself is never
        // submitted for a code.
        getMobileCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mobileString = mobileEdit.getText().toString();
                if (!mobileString.equals(userProfile.getMobile())) {
                    mobileString = mobileEdit.getText().toString();

                } else {
                    mobileString = "";
                }

                if (PhoneValidator.isMobile(mobileString)) {
                	PreModifyUserInfoTask task = new PreModifyUserInfoTask(UserInfoActivity.this, new PreModifyCallback() {
                        @Override
                        public void onResult(ResponseResult response) {
                            //开始倒计时
                            mobileCountdown.start();
                            // The countdown starts for every response. It is cancelled right away
                            // when the response is null (network error) or not successful, so it
                            // keeps running only after a successful send.
                            if (response == null) {
                                Toaster.showTip(UserInfoActivity.this, R.string.pub_network_error,
                                        TipType.WRONG);
                                //如果发送失败，则关闭倒计时
                                mobileCountdown.cancel();
                            } else if (response != null && response.isSuccess()) {
                                Toaster.showTip(UserInfoActivity.this, "短信验证码已发送至您的手机，请注意查收", TipType.RIGHT);
                            } else {
                                //如果发送失败，则关闭倒计时
                                mobileCountdown.cancel();
                                Toaster.showTip(UserInfoActivity.this,
                                        response != null ? response.getMessage() : "验证码发送失败",
                                        TipType.WRONG);
                            }
                        }
                    });
                    // The mobile number goes in the first task argument and the email slot is left
                    // blank; the email button fills only the second slot.
                    task.execute(mobileString, "");
                } else {
                    Toaster.showTip(UserInfoActivity.this, "请输入正确的手机号码",
                            TipType.WRONG);
                    return;

                }
            }
        });

        // Mirrors the mobile button for email. An unchanged address becomes an empty string before
        // PhoneValidator.isEmail, and the address is passed as the second task argument.
        getEmailCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String emailString = emailEdit.getText().toString();
                if (!emailString.equals(userProfile.getEmail())) {
                    emailString = emailEdit.getText().toString();
                } else{
                    emailString = "";
                }

                if (PhoneValidator.isEmail(emailString)) {
                	PreModifyUserInfoTask task = new PreModifyUserInfoTask(UserInfoActivity.this, new PreModifyCallback() {
                        @Override
                        public void onResult(ResponseResult response) {
                            //开始倒计时
                            emailCountdown.start();
                            if (response == null) {
                                Toaster.showTip(UserInfoActivity.this, R.string.pub_network_error,
                                        TipType.WRONG);
                                //如果发送失败，则关闭倒计时
                                emailCountdown.cancel();
                            } else if (response != null && response.isSuccess()) {
                                //邮件发送成功
                                Toaster.showTip(UserInfoActivity.this, R.string.emil_code_sent, TipType.RIGHT);
                            } else {
                                //如果发送失败，则关闭倒计时
                                emailCountdown.cancel();
                                Toaster.showTip(UserInfoActivity.this,
                                        response != null ? response.getMessage() : "验证码发送失败",
                                        TipType.WRONG);
                            }
                        }
                    });
                    task.execute("", emailString);
                } else {
                    Toaster.showTip(UserInfoActivity.this, "请输入正确的邮箱地址",
                            TipType.WRONG);
                    return;

                }
            }
        });

        // The gender radio group and the ID type and birthday rows get listeners only for type "0"
        // accounts whose state is not "Y". This test does not include the customerType condition
        // that onCreate and validateInput add.
        if("0".equals(accountType) && !"Y".equals(authFlag)){//未实名注册
            genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Gender is stored as "1" for male and "2" for female, the same codes onCreate
                    // uses to preselect a radio button. Any other id leaves newGender unchanged.
                    switch (checkedId) {
                        case R.id.radioGender_male:
                            newGender = "1";
                            break;
                        case R.id.radioGender_female:
                            newGender = "2";
                            break;
                        default:
                            break;
                    }
                }
            });

            // RelativeLayout1 opens the ID type picker and RelativeLayout2 opens the birthday
            // picker; each picker is given the clicked view.
            findViewById(R.id.RelativeLayout1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showIdTypePicker(v);
                }
            });

            findViewById(R.id.RelativeLayout2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showBirthdayPicker(v);
                }
            });
        }
        identityAuthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, IdentityAuthenticationChoiceActivity.class);
                startActivity(intent);
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyUserPwdActivity.class);
                startActivity(intent);
            }
        });

        servicePasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Service password screens open only when the state flag is "Y". CheckPwdTask runs
                // first, and its "hasCustPwd" value is passed on as the extra of the same name.
                if (!TextUtils.isEmpty(authFlag) && "Y".equals(authFlag)) {

                    CheckPwdTask task = new CheckPwdTask(new CheckPwdCallback() {
                        @Override
                        public void result(ResponseResult rr) {

                            Intent intent = new Intent(UserInfoActivity.this,
                                    ValidateHasCustomerPwdActivity.class);
                            intent.putExtra("hasCustPwd", (String) rr.getValue("hasCustPwd"));
                            startActivity(intent);
                        }
                    }, UserInfoActivity.this);
                    task.execute("");

                } else {
                    Toaster.showTip(UserInfoActivity.this, "您尚未进行身份认证，无法进行服务密码操作",
                            TipType.WRONG);
                    return;
                }

            }

        });
        // Save runs validateInput first. That call both checks the input and copies every view
        // into the new* fields, and the steps below depend on those values.
        findViewById(R.id.userinfo_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    return;
                }
                // Unchanged username, mobile and email are sent as empty strings, so the request
                // carries only changed contact values. onSaveResult uses the same emptiness to
                // decide which of them to store.
                if (newUsername.equals(userProfile.getUserAccount())) {
                    newUsername = "";
                }
                if (newMobile.equals(userProfile.getMobile())) {
                    newMobile = "";
                }
                if (newEmail.equals(userProfile.getEmail())) {
                    newEmail = "";
                }
                // The picker leaves a display name in the field; CodeTable turns it into the
                // JTIDTYPE code before sending.
                if (!TextUtils.isEmpty(newIdType)) {// 转换为集团证件类型代码
                    newIdType = CodeTable.getCode(CodeType.JTIDTYPE,
                            newIdType);
                }

                // A value still ending in "****" is taken to be the untouched masked number, so
                // the full number kept from the profile is sent instead.
                if (newIdNumber.endsWith("****")) {// 未编辑证件号码，取原证件号码
                    newIdNumber = fullIdNumber;
                }

                // Parameter order: username, mobile, email, mobile code, email code, change flag,
                // name, gender, ID type code, ID number, birthday.
                String[] param = {newUsername,newMobile,newEmail,mobileCode,emailCode,
                		infoChanged,newName, newGender, newIdType, newIdNumber, newBirthday};
                ModifyUserInfoTask modifyUserInfoTask = new ModifyUserInfoTask(UserInfoActivity.this);
                modifyUserInfoTask.execute(param);

            }
        });
    }

    /**
     * Opens the date picker seeded with the birthday currently shown and writes the chosen string
     * back into birthdayView. validateInput later reads that text as newBirthday.
     */
    private void showBirthdayPicker(View view) {
        new DatePickerDialog(this, view, new OnDateSelectedListener() {

            @Override
            public void selected(String date) {
                birthdayView.setText(date);
            }
        }, birthdayView.getText().toString()).show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a tip. The view values are
     * copied into the fields before any check runs, so the fields are updated even when validation
     * fails.
     */
    private boolean validateInput() {
        newUsername = usernameEdit.getText().toString();
        newEmail = emailEdit.getText().toString();
        newMobile = mobileEdit.getText().toString();

        newName = nameEdit.getText().toString();
        newIdNumber = idNumberEdit.getText().toString();
        newIdType = idTypeView.getText().toString();
        newBirthday = birthdayView.getText().toString();
        mobileCode = mobileCodeInput.getText().toString();
        emailCode = emailCodeInput.getText().toString();

        // Fails only when username, email and mobile are all empty.
        if (TextUtils.isEmpty(newUsername) && TextUtils.isEmpty(newEmail) && TextUtils.isEmpty(newMobile)) {
            Toaster.showTip(this, "您未填写要修改的信息", TipType.WRONG);
            return false;
        }

        // For unverified type "0" accounts, it also fails when name, gender and birthday are all
        // empty. newGender may still hold the gender preloaded from the profile here.
        if ("0".equals(accountType) && !"Y".equals(authFlag)) {//未进行实名认证
            if (TextUtils.isEmpty(newName) && TextUtils.isEmpty(newGender) && TextUtils.isEmpty(newBirthday)) {
                Toaster.showTip(this, "您未填写要修改的信息", TipType.WRONG);
                return false;
            }
        }

        //校验是否修改
        if ("0".equals(accountType) && !"Y".equals(authFlag)&&  !"E".equals(customerType) && !"C".equals(customerType)) {
            // For unverified individual accounts, the edit counts as no change only when name,
            // gender, birthday and all three contact values equal the stored ones.
            // TextUtils.equals is used for gender because newGender can be null. A missing
            // FiveElements skips this check.
            FiveElements elements = userProfile.getFiveElements();
            if(elements != null && newName.equals(elements.getName())
                    && TextUtils.equals(newGender, elements.getGender())
                    && newBirthday.equals(elements.getBirthday())
                    && newUsername.equals(userProfile.getUserAccount())
                    && newMobile.equals(userProfile.getMobile())
                    && newEmail.equals(userProfile.getEmail())){
                Toaster.showTip(this, "您未进行修改", TipType.WRONG);
                return false;
            }

        } else {
            // Other accounts can change only contact values, so only those three are compared.
            if (newUsername.equals(userProfile.getUserAccount())
                    && newMobile.equals(userProfile.getMobile())
                    && newEmail.equals(userProfile.getEmail())) {
                Toaster.showTip(this, "您未进行修改", TipType.WRONG);
                return false;
            }
        }

        //校验用户名
        if (TextUtils.isEmpty(newUsername)) {
            Toaster.showTip(this, "请您填写姓名", TipType.WRONG);
            return false;
        }
        // The username needs a leading letter or underscore followed by 5 to 15 word characters, 6
        // to 16 in total. "a12345" passes, "1abcde" fails on its first char, and "ab1" is too
        // short.
        if (!newUsername.matches("^[a-zA-Z_]{1}\\w{5,15}$")) {
            Toaster.showTip(this, R.string.illegal_username_tips, TipType.WRONG);
            return false;
        }
        //校验邮箱
        if (TextUtils.isEmpty(newEmail)||newEmail.equals(userProfile.getEmail())) {
        	// An empty or unchanged email needs no code, so its row is hidden. A changed email
        	// requires a typed code.
        	emailCodeLayout.setVisibility(View.GONE);
        }else {
        	if(TextUtils.isEmpty(emailCode)){
        		Toaster.showTip(this, "请输入邮箱验证码", TipType.WRONG);
        		return false;
        	}
        }

        // Mobile is mandatory and must pass PhoneValidator.isMobile. A changed number also needs a
        // typed code.
        if (TextUtils.isEmpty(newMobile)) {
            Toaster.showTip(this, "请填写注册手机号", TipType.WRONG);
            return false;
        } else if (!TextUtils.isEmpty(newMobile) && !PhoneValidator.isMobile(newMobile)) {
            Toaster.showTip(this, "手机号码格式不正确", TipType.WRONG);
            return false;
           
        }
        if (!newMobile.equals(userProfile.getMobile())) {
        	if(TextUtils.isEmpty(mobileCode)){
        		Toaster.showTip(this, "请输入手机验证码", TipType.WRONG);
        		return false;
        	}
        } else {
            mobileCodeLayout.setVisibility(View.GONE);

        }
        //邮箱或手机号码有变动时标记为Y
        if(newEmail.equals(userProfile.getEmail())
        		&&newMobile.equals(userProfile.getMobile())){
        	infoChanged = "N";
        }else{
        	infoChanged = "Y";
        }
        if ("0".equals(accountType) && !"Y".equals(authFlag)
            && !"E".equals(customerType) && !"C".equals(customerType)) {
            // 客户未实名用户，可以进行更改姓名等信息
            if (TextUtils.isEmpty(newName)) {
                // Only for unverified individual accounts: name and gender must be present, the
                // name must fit the weight limit, and a birthday is required.
                Toaster.showTip(this, "请您填写姓名", TipType.WRONG);
                return false;
            }

            if(TextUtils.isEmpty(newGender)){
            	Toaster.showTip(this, "请您选择性别", TipType.WRONG);
            	return false;
            }

            // truncateText returns the input unchanged only when its total weight is at most 50.
            // For example, 25 ideographs weigh exactly 50 and pass, while 26 weigh 52 and fail.
            if (!newName.equals(truncateText(newName, 50))) {
                Toaster.showTip(this, "姓名长度不能超过25个汉字或50个字符", TipType.WRONG);
                return false;
            }

            if (TextUtils.isEmpty(newBirthday)) {
                Toaster.showTip(this, "请您填写出生日期", TipType.WRONG);
                return false;
            }
        }

        return true;
    }

    /**
     * Handles the save response. On success it shows a tip, broadcasts a close for
     * UserInfoActivity, and updates the UserInfo held by AppSession. Only contact values the save
     * click left non-empty, which are the changed ones, are written, so blanked unchanged values
     * never overwrite stored ones.
     */
    public void onSaveResult(ResponseResult response) {
        if (response != null && response.isSuccess()) {
            Toaster.showTip(this, "个人资料修改成功", TipType.RIGHT);
            IntentHelper.sendCloseActivityBroadcast(this, UserInfoActivity.class);
            // 更新 AppSession 中的用户资料
            UserInfo newProfile = AppSession.getUserInfo();
            if (!TextUtils.isEmpty(newUsername)) {
                newProfile.setUserAccount(newUsername);
            }
            if (!TextUtils.isEmpty(newMobile)) {
                newProfile.setMobile(newMobile);
            }
            if (!TextUtils.isEmpty(newEmail)) {
                newProfile.setEmail(newEmail);
            }

            if ("0".equals(accountType) && !"Y".equals(authFlag)
                && !"E".equals(customerType) && !"C".equals(customerType)) {
                // 客户未实名用户，可以进行更改姓名等信息
                FiveElements elements = newProfile.getFiveElements();
                if (elements == null) {
                    elements = new FiveElements();
                }
                elements.setName(newName);
                elements.setGender(newGender);
                elements.setIdType(newIdType);
                elements.setIdNo(newIdNumber);
                elements.setBirthday(newBirthday);
                newProfile.setFiveElements(elements);
            }
            AppSession.setUserInfo(newProfile);
        } else if (response == null) {
            Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
        }else{
            Toaster.showTip(this, response.getMessage(), TipType.WRONG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_userinfo_list);
        super.onCreate(savedInstanceState);
        // Without a profile in AppSession the activity finishes at once. The return also skips the
        // AutoFillIdWatcher setup at the end of this method.
        userProfile = AppSession.getUserInfo();
        if (userProfile != null) {
            // Type, state flag and rank select which fields are editable, and count selects the
            // level label.
            accountType = userProfile.getType();
            authFlag = userProfile.getState();
            customerType = userProfile.getUserRank();
            authLevel = userProfile.getCount();
            initViews();
            bindListeners();
            //认证用户禁止修改姓名，性别，证件类型，证件号码，出生日期
            if ("0".equals(accountType) && !"Y".equals(authFlag)
                && !"E".equals(customerType) && !"C".equals(customerType)) {
                // 客户未实名用户，可以进行更改姓名等信息
                nameEdit.setFocusable(true);
                // For unverified type "0" accounts outside ranks "E" and "C", the identity inputs
                // become focusable or clickable and every shadow layout over them is hidden. For
                // other accounts they stay as the layout defines them.
                nameEdit.setFocusableInTouchMode(true);
                maleRadio.setClickable(true);
                femaleRadio.setClickable(true);
                idNumberEdit.setFocusable(true);
                idNumberEdit.setFocusableInTouchMode(true);
                nameShadow.setVisibility(View.GONE);
                genderShadow.setVisibility(View.GONE);
                idTypeShadow.setVisibility(View.GONE);
                idNumberShadow.setVisibility(View.GONE);
                birthdayShadow.setVisibility(View.GONE);
            }

            // newGender is changed only by the radio listener, so validateInput sees the stored
            // gender unless the user picks another one. fullIdNumber keeps the unmasked number for
            // the save click.
            FiveElements elements = userProfile.getFiveElements();
            if (elements != null) {
            	 newBirthday = elements.getBirthday();
     	        newGender = elements.getGender();
     	        fullIdNumber = elements.getIdNo();
     	        newIdType = elements.getIdType();
     	        newName = elements.getName();
			}

            // A count of 5 or more shows 高级权限 and disables and greys the identity button. A count
            // of 4 shows 中级权限, 3 shows 初级权限, and anything below 3 shows 未认证.
            if(authLevel>4){
            	//高级权限
            	identityLevelText.setText("高级权限");
            	identityAuthButton.setEnabled(false);
            	identityAuthButton.setBackgroundColor(Color.parseColor("#BFBFBF"));
            }else if(authLevel==4){
            	//中级权限
            	identityLevelText.setText("中级权限");
            }else if(authLevel==3){
            	//初级权限
            	identityLevelText.setText("初级权限");
            }else if(authLevel<3){
            	identityLevelText.setText("未认证");
            }

            birthdayView.setText(TextUtils.isEmpty(newBirthday)? "" : newBirthday);
            // The stored ID type code is shown as its display name, and the ID number is shown
            // through MaskUtil.maskLastFour. The save click depends on that masked text to detect
            // an untouched number.
            idTypeView.setText(TextUtils.isEmpty(newIdType)? "" :
                               CodeTable.getName(CodeType.JTIDTYPE, newIdType));
            idNumberEdit.setText(TextUtils.isEmpty(fullIdNumber)? ""
                                     : MaskUtil.maskLastFour(fullIdNumber));

            // Checking a radio here fires the gender listener when it is bound, and the listener
            // writes back the same code.
            if ("1".equals(newGender)) {
                maleRadio.setChecked(true);
            } else if ("2".equals(newGender)) {
                femaleRadio.setChecked(true);
            }

            nameEdit.setText(TextUtils.isEmpty(newName) ? "" : newName);

        } else {
            this.finish();
            return;
        }
        // Auto-fill watchers are added only after the initial texts are set, so populating the
        // screen does not trigger them. The ID number field and the ID type field each get their
        // own watcher built over the same views.
        idNumberEdit.addTextChangedListener(new AutoFillIdWatcher(idNumberEdit, idTypeView, birthdayView, maleRadio, femaleRadio));
        idTypeView.addTextChangedListener(new AutoFillIdWatcher(idNumberEdit, idTypeView, birthdayView, maleRadio, femaleRadio));
    }
}
