package com.eldevan.ebz.task2;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.usersettings.TestCodeIdentityActivity;

import java.util.Map;

/** Sends the identity check's SMS code once the identity elements were accepted (execute: mobile, birth date, gender, id number, id type, name). */
public class VerifyIdentityTask extends UserRequestTask {
	private final TestCodeIdentityActivity activity;

	public VerifyIdentityTask(TestCodeIdentityActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=sendIdentityCode";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("mobile", a[0], "birthDate", a[1], "gender", a[2], "idNo", a[3], "idType", a[4], "name", a[5]);
	}

	@Override
	void deliver(ResponseResult result) {
		activity.onSmsCodeResult(result);
	}
}
