package com.eldevan.ebz.ui.usersettings;

import android.content.DialogInterface;

import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.ui.dialog.DialogUtil;

/** Restores the default tips once confirmed: the start guide shows again on the next start. */
class RestoreTipsListener implements DialogInterface.OnClickListener {
	private final UserSettingsActivity activity;

	RestoreTipsListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppPreferences.setStartingGuideShowed(false);
		DialogUtil.show(activity, "已恢复默认提示");
	}
}
