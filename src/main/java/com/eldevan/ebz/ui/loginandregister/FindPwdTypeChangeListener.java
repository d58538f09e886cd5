/*
 * Resets the form whenever the verify type changes, so entries made for one type do not carry over
 * to the other.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.view.View;
import android.widget.RadioGroup;

import com.eldevan.ebz.R;

/**
 * 切换验证方式（手机/邮箱）：清空已填信息，邮箱方式显示邮箱输入框
 */
class FindPwdTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final NewFindUserPwdActivity activity;

    FindPwdTypeChangeListener(NewFindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.resetForm();
        // The email field shows only for rb_email; any other checked id hides it.
        activity.emailEdit.setVisibility(checkedId == R.id.rb_email ? View.VISIBLE : View.GONE);
    }
}
