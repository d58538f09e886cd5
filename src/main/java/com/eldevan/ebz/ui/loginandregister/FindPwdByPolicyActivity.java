/*
 * Runs a password-recovery form. It identifies the user by name, ID type and number, birthday,
 * gender and mobile, and asks for an SMS code, a new password entered twice and a verification
 * code shown in its own view. onCreate inflates the layout, initViews binds the widgets and routes
 * clicks to onClick, and one verification-code request is sent at start. The ID-type and birthday
 * pickers write their choice into text views, which collectInputs later copies into string fields
 * along with the typed inputs. Gender is the exception: the radio-group listener keeps it current
 * instead.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.task.VerifyCodeTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;

/**
 * The activity is its own click listener for five views, and onClick dispatches on the view id.
 */
public class FindPwdByPolicyActivity extends BaseActivity implements
        View.OnClickListener {
    EditText usernameInput;
    RelativeLayout idTypeLayout;
    TextView idTypeText;
    EditText idNoInput;
    RelativeLayout birthdayLayout;
    TextView birthdayText;
    RadioGroup genderGroup;
    RadioButton maleButton, femaleButton;
    EditText mobileInput;
    EditText smsCodeInput;
    EditText newPwdInput, confirmPwdInput;
    EditText verifyCodeInput;
    TextView verifyCodeView;
    Button submitButton;

    /**
     * These fields hold a snapshot of the form taken by collectInputs. Gender is set only by the
     * radio listener and stays null until a button is checked.
     */
    String username, idType, idNo, birthday, gender, mobile, smsCode, newPwd,
            confirmPwd, verifyCode;

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. A missing
     * id leaves a null field, which the listener setup below would then dereference.
     */
    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.find_pwd_policy_username);
        idTypeLayout = (RelativeLayout) findViewById(R.id.find_pwd_policy_idtype_layout);
        idTypeText = (TextView) findViewById(R.id.find_pwd_policy_idtype);
        idNoInput = (EditText) findViewById(R.id.find_pwd_policy_idno);
        birthdayLayout = (RelativeLayout) findViewById(R.id.find_pwd_policy_birthday_layout);
        birthdayText = (TextView) findViewById(R.id.find_pwd_policy_birthday);
        genderGroup = (RadioGroup) findViewById(R.id.find_pwd_policy_gender);
        maleButton = (RadioButton) findViewById(R.id.find_pwd_policy_gender_male);
        femaleButton = (RadioButton) findViewById(R.id.find_pwd_policy_gender_female);
        mobileInput = (EditText) findViewById(R.id.find_pwd_policy_mobile);
        smsCodeInput = (EditText) findViewById(R.id.find_pwd_policy_smscode);
        newPwdInput = (EditText) findViewById(R.id.find_pwd_policy_newpwd);
        confirmPwdInput = (EditText) findViewById(R.id.find_pwd_policy_confirmpwd);
        verifyCodeView = (TextView) findViewById(R.id.find_pwd_policy_verifycode_view);
        verifyCodeInput = (EditText) findViewById(R.id.find_pwd_policy_verifycode);
        submitButton = (Button) findViewById(R.id.btn_submit);

        idTypeLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        smsCodeInput.setOnClickListener(this);
        verifyCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        genderGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any other id, including -1 when the group is cleared, leaves gender at
                        // its previous value.
                        switch (checkedId) {
                        case R.id.find_pwd_policy_gender_male:
                            gender = "M";
                            break;
                        case R.id.find_pwd_policy_gender_female:
                            gender = "F";
                            break;
                        }
                    }
                });
    }

    /**
     * Creates a fresh task on each call and hands it the view that displays the code and this
     * activity. The empty string is the only argument passed.
     */
    private void sendVerifyCode() {
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(verifyCodeView, this);
        verifyCodeTask.execute("");
    }

    private boolean isSmsCodeValid() {
        return false;
    }

    /**
     * Reads the pickers' text views as well as the edit texts. ID type and birthday therefore hold
     * whatever a picker last wrote, or the views' initial text if nothing was chosen.
     */
    private boolean collectInputs() {
        username = usernameInput.getText().toString();
        idType = idTypeText.getText().toString();
        idNo = idNoInput.getText().toString();
        birthday = birthdayText.getText().toString();
        mobile = mobileInput.getText().toString();

        smsCode = smsCodeInput.getText().toString();
        newPwd = newPwdInput.getText().toString();
        confirmPwd = confirmPwdInput.getText().toString();
        verifyCode = verifyCodeInput.getText().toString();

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.find_pwd_policy_idtype_layout:
            // Options come from the jt_id_type array resource. The chosen string replaces
            // idTypeText and is not stored anywhere else until collectInputs runs.
            OptionsDialog optionsDialog = new OptionsDialog(this, v,
                    "请选择证件类型", R.array.jt_id_type,
                    new OptionsDialog.StringSelectListener() {
                        @Override
                        public void onSelected(String value) {
                            idTypeText.setText(value);
                        }
                    });
            optionsDialog.show();
            break;
        case R.id.find_pwd_policy_birthday_layout:
            // The current birthday text is passed as the last argument, so each opening of the
            // picker receives the previous selection.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, v,
                    new DatePickerDialog.OnDateSelectedListener() {
                        @Override
                        public void selected(String value) {
                            birthdayText.setText(value);
                        }
                    }, birthdayText.getText().toString());
            datePickerDialog.show();
            break;
        case R.id.find_pwd_policy_smscode:
            if (isSmsCodeValid()) {
            }
            break;
        case R.id.find_pwd_policy_verifycode_view:
            // Repeats the steps of sendVerifyCode: tapping the code view requests a new code into
            // that same view.
            VerifyCodeTask verifyCodeTask = new VerifyCodeTask(verifyCodeView, this);
            verifyCodeTask.execute("");
            break;
        case R.id.btn_submit:
            if (collectInputs()) {
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_find_pwd_by_policy);
        super.onCreate(savedInstanceState);
        // initViews must come before sendVerifyCode, which hands verifyCodeView to the task.
        // Called earlier, the task would receive null.
        initViews();

        sendVerifyCode();
    }
}
