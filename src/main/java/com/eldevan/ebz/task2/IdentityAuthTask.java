package com.eldevan.ebz.task2;

import android.content.Context;

import com.eldevan.ebz.common.net.ResponseResult;

import java.util.Map;

/**
 * Raises the logged-in user to the middle authority by the identity the server already holds
 * (bank card or UnionPay checked); the server knows the user from the session.
 */
public class IdentityAuthTask extends UserRequestTask {
	private final IdentityVerifyCallback callback;

	public IdentityAuthTask(Context context, IdentityVerifyCallback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	String path() {
		return "mobile/business/userInfo.do?method=identityAuthMiddle";
	}

	@Override
	Map<String, Object> params(String... args) {
		return map();
	}

	@Override
	void deliver(ResponseResult result) {
		callback.onResult(result);
	}

	public interface IdentityVerifyCallback {
		void onResult(ResponseResult result);
	}
}
