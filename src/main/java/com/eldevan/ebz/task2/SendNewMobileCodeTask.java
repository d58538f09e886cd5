package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.UserMobileAmendActivity;

import java.util.Map;

/** Sends a verification code to the new mobile (execute: new mobile). */
public class SendNewMobileCodeTask extends UserRequestTask {
	private final UserMobileAmendActivity activity;

	public SendNewMobileCodeTask(UserMobileAmendActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=sendNewMobileCode";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("mobile", a[0]);
	}

	@Override
	void deliver(ResponseResult result) {
		// The screen reads the result without a null check: no answer counts as a failure.
		activity.onSendNewCodeResult(result == null ? ApiClient.failure() : result);
	}
}
