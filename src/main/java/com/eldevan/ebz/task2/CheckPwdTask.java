package com.eldevan.ebz.task2;

import android.content.Context;

import com.eldevan.ebz.common.net.ResponseResult;

import java.util.Map;

/** Asks whether the user has set a service password; the answer is in the result's data. */
public class CheckPwdTask extends UserRequestTask {
	private final CheckPwdCallback callback;

	public CheckPwdTask(CheckPwdCallback callback, Context context) {
		super(context);
		this.callback = callback;
	}

	@Override
	String path() {
		return "mobile/business/servicePassword.do?method=checkHasCustPwd";
	}

	@Override
	Map<String, Object> params(String... args) {
		return map();
	}

	@Override
	void deliver(ResponseResult result) {
		callback.reslut(result);
	}

	public interface CheckPwdCallback {
		void reslut(ResponseResult result);
	}
}
