package com.eldevan.ebz.task2;

import android.content.Context;

import com.eldevan.ebz.common.net.ResponseResult;

import java.util.Map;

/**
 * Asks whether the user has set a service password; the answer ("true" or "false") is the
 * result's value "hasCustPwd".
 */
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
		if (result != null && result.isSuccess() && result.getData() != null) {
			Object has = result.getData().get("hasCustPwd");
			result.put("hasCustPwd", has == null ? null : has.toString());
		}
		callback.result(result);
	}

	public interface CheckPwdCallback {
		void result(ResponseResult result);
	}
}
