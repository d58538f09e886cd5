package com.eldevan.ebz.policy.task2;

import android.app.Activity;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;

import java.util.Map;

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

	/** The loan the policy allows, with its interest, rate, term, repay date and the borrower. */
	@Override
	void fill(Map<String, Object> data) {
		DisplayConfig.setLoanAmount((String) data.get("loanAmnt"));
		DisplayConfig.setLoanInterest((String) data.get("loanIntAmnt"));
		DisplayConfig.setLoanRate((String) data.get("loanRate"));
		DisplayConfig.setLoanTerm((String) data.get("loanTerm"));
		DisplayConfig.setRepayDate((String) data.get("rtnDate"));
		DisplayConfig.setCustName((String) data.get("custName"));
		DisplayConfig.setIdType((String) data.get("idType"));
		DisplayConfig.setIdNo((String) data.get("idNo"));
	}

	public static interface JiekuanListener {

		void result(ResponseResult response);
	}
}
