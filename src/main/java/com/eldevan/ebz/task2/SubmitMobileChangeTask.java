package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.UserMobileAmendActivity;

import java.util.Map;

/** Changes the user's mobile once both codes were checked (execute: current mobile, new mobile). */
public class SubmitMobileChangeTask extends UserRequestTask {
	private final UserMobileAmendActivity activity;

	public SubmitMobileChangeTask(UserMobileAmendActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=modifyMobile";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("oldMobile", a[0], "newMobile", a[1]);
	}

	@Override
	void deliver(ResponseResult result) {
		// The screen reads the result without a null check: no answer counts as a failure.
		activity.onSubmitResult(result == null ? ApiClient.failure() : result);
	}
}
