package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;

/**
 * Trial of the survival benefit payout, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyShengcunTask extends MtnTrialTask {

	private ShengcunListener listener;

	public PolicyShengcunTask(Activity activity, ShengcunListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialShengcun", "shengcun");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	public static interface ShengcunListener {

		void result(ResponseResult response);
	}
}
