package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.UserMobileAmendActivity;

import java.util.Map;

/** Checks the code sent to the current mobile (execute: code). */
public class VerifyOldMobileCodeTask extends UserRequestTask {
	private final UserMobileAmendActivity activity;

	public VerifyOldMobileCodeTask(UserMobileAmendActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=checkOldMobileCode";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("verifyCode", a[0]);
	}

	@Override
	void deliver(ResponseResult result) {
		// The screen reads the result without a null check: no answer counts as a failure.
		activity.onVerifyOldCodeResult(result == null ? ApiClient.failure() : result);
	}
}
