package com.eldevan.ebz.policy.task;

import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.MyClaimServeActivity;

/**
 * The policy query of PolicyQueryTask2 (all policies, no method), which also fills PolicyCache's
 * insured persons, with its result handed to MyClaimServeActivity for the list of insured persons.
 */
public class InsuredPersonQueryTask extends PolicyQueryTask2 {

	private MyClaimServeActivity activity;

	public InsuredPersonQueryTask(MyClaimServeActivity activity, int refreshType) {
		super(activity, refreshType, null);
		this.activity = activity;
	}

	@Override
	protected void deliverResult(ResponseResult result) {
		super.deliverResult(result);
		activity.handleQueryResult(result);
	}
}
