package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;

/**
 * Trial of a policy loan, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyJiekuanTask extends MtnTrialTask {

	private JiekuanListener listener;

	public PolicyJiekuanTask(Activity activity, JiekuanListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialJiekuan", "jiekuan");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	public static interface JiekuanListener {

		void result(ResponseResult response);
	}
}
