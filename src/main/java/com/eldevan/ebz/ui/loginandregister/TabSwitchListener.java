/*
 * Keeps the title and underlines in step with the login/register tabs: "left" shows 登录 and checks
 * the left tab, while any other tab id shows 注册 and checks the right one.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.widget.TabHost;

import com.eldevan.ebz.R;

/**
 * 登录/注册选项卡切换：标题跟随选项卡，选中一侧的下划线高亮
 */
class TabSwitchListener implements TabHost.OnTabChangeListener {
    private final LoginManagerActivityGroup activity;

    TabSwitchListener(LoginManagerActivityGroup activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        boolean left = "left".equals(tabId);
        activity.titleView.setText(left ? "登录" : "注册");
        activity.leftTabView.setBackgroundResource(left ? R.drawable.mobile_check : R.drawable.mobile_uncheck);
        activity.rightTabView.setBackgroundResource(left ? R.drawable.email_uncheck : R.drawable.email_check);
    }
}
