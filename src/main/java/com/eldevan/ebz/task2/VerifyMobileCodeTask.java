package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.TestCodeIdentityActivity;

import java.util.Map;

/** Completes the identity check with the SMS code or the service password (execute: name, gender, id type, id number, birth date, SMS code, service password). */
public class VerifyMobileCodeTask extends UserRequestTask {
	private final TestCodeIdentityActivity activity;

	public VerifyMobileCodeTask(TestCodeIdentityActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=identityAuth";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("name", a[0], "gender", a[1], "idType", a[2], "idNo", a[3], "birthDate", a[4], "verifyCode", a[5], "servicePassword", a[6]);
	}

	@Override
	void deliver(ResponseResult result) {
		activity.onIdentityResult(result);
	}
}
