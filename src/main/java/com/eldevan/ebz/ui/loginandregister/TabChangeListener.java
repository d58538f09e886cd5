/*
 * Highlights the chosen find-password tab: tab id "left" gets mobile_check with email_uncheck on
 * the right, and any other id gets the reverse, so exactly one side looks selected.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.widget.TabHost;

import com.eldevan.ebz.R;

/**
 * 找回密码两种方式的选项卡切换：选中一侧的下划线高亮
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
    private final FindUserPwdManagerActivity activity;

    TabChangeListener(FindUserPwdManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        boolean left = "left".equals(tabId);
        activity.leftTabView.setBackgroundResource(left ? R.drawable.mobile_check : R.drawable.mobile_uncheck);
        activity.rightTabView.setBackgroundResource(left ? R.drawable.email_uncheck : R.drawable.email_check);
    }
}
