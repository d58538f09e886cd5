/*
 * Handles the answer of the user lookup: it takes the contact bound for the chosen verify type,
 * shows it masked in contactEdit, and then sends a code to it, starting the countdown only when
 * that send succeeds. A null result means no network answer; an unsuccessful result, or one
 * without data, shows the server's message and stops there.
 */
package com.eldevan.ebz.ui.loginandregister;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.password.task.QueryRegisterInfoTask;
import com.eldevan.ebz.password.task.SendVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;

import java.util.Map;

/**
 * 查询到用户后显示其绑定的手机/邮箱，并向所选方式发送动态验证码
 */
class FindUserCallback implements QueryRegisterInfoTask.ResultCallback {
    private final NewFindUserPwdActivity activity;

    FindUserCallback(NewFindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResponseResult result) {
        if (result == null) {
            DialogUtil.show(activity, activity.getString(R.string.toast_net_null));
            return;
        }
        if (!result.isSuccess() || result.getData() == null) {
            DialogUtil.show(activity, result.getErrorMessage());
            return;
        }
        Map<String, Object> data = result.getData();
        boolean email = "email".equals(activity.verifyType);
        // 绑定信息为加密串，发送验证码时原样提交
        activity.contactValue = (String) data.get(email ? "email" : "mobile");
        // The decrypted value only feeds this check and the masked display; a null or empty value
        // means nothing is bound, so no code is sent.
        String plain = CryptoUtil.decrypt(activity.contactValue, activity.userInfoKey);
        if (plain == null || plain.length() == 0) {
            DialogUtil.show(activity, email ? "该账号未绑定邮箱" : "该账号未绑定手机号");
            return;
        }
        activity.contactEdit.setText(email ? MaskUtil.maskEmail(plain) : MaskUtil.maskPhone(plain));
        // The email path sends to the text typed in emailEdit, the mobile path to the encrypted
        // contactValue as stored.
        String target = email ? activity.emailEdit.getText().toString() : activity.contactValue;
        new SendVerifyCodeTask(activity, new SendVerifyCodeTask.ResultCallback() {
            @Override
            public void onResult(ResponseResult sent) {
                if (sent != null && sent.isSuccess()) {
                    activity.codeSent = true;
                    activity.emailChanged = false;
                    activity.countDownHelper.startCountdown();
                    DialogUtil.show(activity, activity.getString(
                            "email".equals(activity.verifyType) ? R.string.hint_email : R.string.hint_mobile));
                } else {
                    // A failed or unanswered send cancels any countdown and shows the server
                    // message, or the network message when sent is null.
                    activity.countDownHelper.cancelCountdown();
                    DialogUtil.show(activity, sent == null
                            ? activity.getString(R.string.toast_net_null) : sent.getErrorMessage());
                }
            }
        }).execute(activity.verifyType, target);
    }
}
