/*
 * Starts the set-new-password screen with the checked code and contact, then finishes this screen
 * so back does not return to it.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.content.Intent;
import android.view.View;

/**
 * 验证通过后提交：进入设置新密码页面
 */
class FindPwdSubmitListener implements View.OnClickListener {
    private final NewFindUserPwdActivity activity;

    FindPwdSubmitListener(NewFindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean email = "email".equals(activity.verifyType);
        Intent intent = new Intent(activity, NewFindUserPwdThreeActivity.class);
        intent.putExtra("verifycode", activity.verifyCode);
        // verifyType is sent as exactly "email" or "mobile", and str1_telORemail carries
        // emailValue on the email path and the stored contactValue otherwise.
        intent.putExtra("verifyType", email ? "email" : "mobile");
        intent.putExtra("str1_telORemail", email ? activity.emailValue : activity.contactValue);
        activity.startActivity(intent);
        activity.finish();
    }
}
