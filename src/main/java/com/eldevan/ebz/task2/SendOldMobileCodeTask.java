package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.UserMobileAmendActivity;

import java.util.Map;

/** Sends a verification code to the user's current mobile (execute: mobile). */
public class SendOldMobileCodeTask extends UserRequestTask {
	private final UserMobileAmendActivity activity;

	public SendOldMobileCodeTask(UserMobileAmendActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=sendOldMobileCode";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("mobile", a[0]);
	}

	@Override
	void deliver(ResponseResult result) {
		// The screen reads the result without a null check: no answer counts as a failure.
		activity.onSendOldCodeResult(result == null ? ApiClient.failure() : result);
	}
}
