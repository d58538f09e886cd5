package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;

/**
 * Trial of the premium advance (automatic premium loan) repayment, behind a loading dialog.
 * Params: policy number, then the branch number or the policy's index (not read: the policy is
 * found in PolicyCache by its number).
 */
public class PolicyAdvanceTask extends MtnTrialTask {

	private AdvanceListener listener;

	public PolicyAdvanceTask(Activity activity, AdvanceListener listener) {
		super(activity, "mobile/business/policyMtn.do?method=policyMtnTrialDianfu", "dianfu");
		this.listener = listener;
	}

	@Override
	void deliver(ResponseResult response) {
		this.listener.result(response);
	}

	public static interface AdvanceListener {

		void result(ResponseResult response);
	}
}
