package com.eldevan.ebz.task2;

import android.content.Context;

import com.eldevan.ebz.common.net.ResponseResult;

import java.util.Map;

/** Binds the user to a referee or teller (execute: referee type, user or channel number, referee code). */
public class BindTellerTask extends UserRequestTask {
	private final BindTellerCallback callback;

	public BindTellerTask(Context context, BindTellerCallback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	String path() {
		return "mobile/business/salePersonAction.do?method=bindTeller";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("refereesType", a[0], "ecNo", a[1], "refereesNumber", a[2]);
	}

	@Override
	void deliver(ResponseResult result) {
		callback.onResult(result);
	}

	public interface BindTellerCallback {
		void onResult(ResponseResult response);
	}
}
