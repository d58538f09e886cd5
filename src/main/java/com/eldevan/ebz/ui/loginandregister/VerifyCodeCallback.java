/*
 * Acts on the code check: success swaps the first layout for the second and sets the submit hint;
 * a null or failed result shows a message and starts over with a new image code.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.password.task.CheckVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;

/**
 * 动态验证码核对结果：通过则显示第二步（提交进入设置新密码），否则提示并刷新图片验证码
 */
class VerifyCodeCallback implements CheckVerifyCodeTask.ResultCallback {
    private final NewFindUserPwdActivity activity;

    VerifyCodeCallback(NewFindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResponseResult result) {
        if (result != null && result.isSuccess()) {
            activity.mainLayout.setVisibility(View.GONE);
            activity.secondLayout.setVisibility(View.VISIBLE);
            activity.hintText.setText("验证成功，请提交后设置新密码");
        } else {
            // A null result means no answer came back, so the network message is shown instead of
            // the server's.
            DialogUtil.show(activity, result == null
                    ? activity.getString(R.string.toast_net_null) : result.getErrorMessage());
            // The old captcha entry is cleared before a new image is requested into captchaView,
            // so it is not reused against the new image.
            activity.captchaEdit.setText("");
            new com.eldevan.ebz.common.task.VerifyCodeTask(activity.captchaView, activity).execute("");
        }
    }
}
