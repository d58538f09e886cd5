/*
 * Maps the chosen receive way onto a tab: only the first arr_type entry picks tv_type_1, and any
 * other value picks tv_type_2.
 */
package com.eldevan.ebz.ui.loginandregister;

import com.eldevan.ebz.R;
import com.eldevan.ebz.ui.dialog.OptionsDialog;

/**
 * 选择验证码接收方式：短信接收同点“短信”页签，其余同点“邮件”页签
 */
class ReceiveWayListener implements OptionsDialog.StringSelectListener {
    private final FindUserPwdActivity activity;

    ReceiveWayListener(FindUserPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String value) {
        String[] ways = activity.getResources().getStringArray(R.array.arr_type);
        int tab = ways[0].equals(value) ? R.id.tv_type_1 : R.id.tv_type_2;
        // performClick runs that tab's own click handling, just as a tap would.
        activity.findViewById(tab).performClick();
    }
}
