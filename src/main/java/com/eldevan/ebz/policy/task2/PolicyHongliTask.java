package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;

/**
 * Trial of the bonus payout, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyHongliTask extends MtnTrialTask {

	private HongliListener listener;

	public PolicyHongliTask(Activity activity, HongliListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialHongli", "hongli");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	public static interface HongliListener {

		void result(ResponseResult response);
	}
}
