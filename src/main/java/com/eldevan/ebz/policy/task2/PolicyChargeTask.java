package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;

/**
 * Trial of a policy loan repayment, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyChargeTask extends MtnTrialTask {

	private HuankuanListener listener;

	public PolicyChargeTask(Activity activity, HuankuanListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialHuankuan", "huankuan");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	public static interface HuankuanListener {

		void result(ResponseResult response);
	}
}
