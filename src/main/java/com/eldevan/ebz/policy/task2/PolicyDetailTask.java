package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;

/**
 * Trial of the maturity benefit, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyDetailTask extends MtnTrialTask {

	private MaturityListener listener;

	public PolicyDetailTask(Activity activity, MaturityListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialManqi", "manqi");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	public static interface MaturityListener {

		void result(ResponseResult response);
	}
}
