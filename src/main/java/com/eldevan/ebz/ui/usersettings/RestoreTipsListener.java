package com.eldevan.ebz.ui.usersettings;

import android.view.View;

import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.ui.dialog.DialogUtil;

/** Restores the default tips once confirmed: the start guide shows again on the next start. */
class RestoreTipsListener implements View.OnClickListener {
	private final UserSettingsActivity activity;

	RestoreTipsListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppPreferences.setStartingGuideShowed(false);
		DialogUtil.show(activity, "已恢复默认提示");
	}
}
