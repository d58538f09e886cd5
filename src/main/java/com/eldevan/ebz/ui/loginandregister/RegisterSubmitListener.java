/*
 * Only when validateInput passes does it open RegisterStepOneActivity and finish this screen; a
 * failed check leaves the user on the form.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.content.Intent;
import android.view.View;

/**
 * 注册提交：输入校验通过后进入完整注册页面（RegisterStepOneActivity）完成注册
 */
class RegisterSubmitListener implements View.OnClickListener {
    private final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.startActivity(new Intent(activity, RegisterStepOneActivity.class));
            activity.finish();
        }
    }
}
