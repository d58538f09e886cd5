/*
 * Receives the CheckPwdTask answer: no answer or a failed one ends in a dialog, a successful one
 * opens ValidateHasCustomerPwdActivity.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.task2.CheckPwdTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;

/** Opens the service password screen with whether the user already has one ("hasCustPwd"). */
class ServicePasswordListener implements CheckPwdTask.CheckPwdCallback {
	private final UserSettingsActivity activity;

	ServicePasswordListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void result(ResponseResult result) {
		if (result == null) {
			// A null result means no answer at all and gets the generic network-error text.
			DialogUtil.show(activity, activity.getString(R.string.net_error));
		} else if (!result.isSuccess()) {
			DialogUtil.show(activity, result.getMessage());
		} else {
			Intent intent = new Intent(activity, ValidateHasCustomerPwdActivity.class);
			// The "hasCustPwd" value is cast to String and forwarded unchanged under the same key.
			intent.putExtra("hasCustPwd", (String) result.getValue("hasCustPwd"));
			activity.startActivity(intent);
		}
	}
}
