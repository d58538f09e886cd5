package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;

import java.util.Map;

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

	/** The advanced premium and its interest, with the amount, count and risk code to repay. */
	@Override
	void fill(Map<String, Object> data) {
		DisplayConfig.setMafpAmount((String) data.get("mafpAmnt"));
		DisplayConfig.setMafpInterest((String) data.get("mafpInterest"));
		DisplayConfig.setChargeAmount((String) data.get("chargeAmount"));
		DisplayConfig.setChargeCount((String) data.get("chargeCount"));
		DisplayConfig.setRiskCode((String) data.get("riskCode"));
	}

	public static interface AdvanceListener {

		void result(ResponseResult response);
	}
}
