package com.eldevan.ebz.ui.usersettings;

import com.eldevan.ebz.R;
import com.eldevan.ebz.account.task.AccountInfoTask;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.DialogUtil;

import java.util.Map;

/** Shows the account information, one "name: value" line per field, or why it could not be had. */
class AccountInfoListener implements AccountInfoTask.AccountInfoCallback {
	private final UserSettingsActivity activity;

	AccountInfoListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ResponseResult result) {
		if (result == null) {
			DialogUtil.show(activity, activity.getString(R.string.net_error));
		} else if (!result.isSuccess()) {
			DialogUtil.show(activity, result.getMessage());
		} else {
			StringBuilder text = new StringBuilder();
			Map<String, Object> data = result.getData();
			if (data != null) {
				for (Map.Entry<String, Object> field : data.entrySet()) {
					text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
				}
			}
			DialogUtil.show(activity, text.toString().trim());
		}
	}
}
