/*
 * Lets the user rename their account. The screen shows the current name from AppSession, and on OK
 * it starts ModifyUserNameTask with the typed name. onModifyResult turns the response into a tip
 * and closes the page on success; Cancel simply closes it.
 */
package com.eldevan.ebz.ui.usersettings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task2.ModifyUserNameTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

public class ModifyUserNameActivity extends BaseActivity
        implements
        View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // Only a non-empty name is sent. With no login info the click does nothing and
                // shows no tip.
                if (newUsernameInput.getText().length() > 0) {
                    if (AppSession.getLoginInfo() != null) {
                        new ModifyUserNameTask(ModifyUserNameActivity.this).execute(newUsernameInput.getText().toString());
                    }
                } else {
                    Toaster.showTip(ModifyUserNameActivity.this, "请填写新用户名", TipType.WRONG);
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    /**
     * 修改用户名回调
     */
    public void onModifyResult(ResponseResult response) {
        // There are three outcomes: success shows a tip and closes the page, a failed response
        // shows its own message, and a null response shows a generic failure text.
        if (response != null && response.isSuccess()) {
            Toaster.showTip(this, "修改成功", TipType.RIGHT);
            this.finish();
        } else if (response != null) {
            Toaster.showTip(this, response.getMessage(), TipType.WRONG);
        } else {
            Toaster.showTip(this, "修改失败", TipType.WRONG);
        }
    }

    private void initViews() {
        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        newUsernameInput = (EditText) findViewById(R.id.txtNewUsername);
        currentUsernameView = (TextView) findViewById(R.id.textCurrentUsername);
    }

    /**
     * 显示当前用户名
     */
    private void showCurrentUsername() {
        // Clears any typed name, so the input starts empty each time this runs.
        currentUsernameView.setText(AppSession.getUserInfo().getUserName());
        newUsernameInput.setText("");
    }


    private EditText newUsernameInput;
    private TextView currentUsernameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_user_settings_modify_username);
        super.onCreate(savedInstanceState);

        // initViews must run first, since showCurrentUsername writes to the views it looks up.
        initViews();
        showCurrentUsername();
    }

}
