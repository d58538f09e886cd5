/*
 * Fetches one claim case by claim number, accident person's name and flag. It parses the whole
 * reply data into a ClaimInfo and hands the result to ClaimInforQueryActivity.
 */
package com.eldevan.ebz.claim.task;

import com.eldevan.ebz.claim.model.ClaimInfo;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.ClaimInforQueryActivity;

import java.util.Map;

/** Loads one claim case (execute: claim number, accident person's name, flag). */
public class ClaimInfoQueryTask extends ClaimRequest {
	private final ClaimInforQueryActivity activity;

	public ClaimInfoQueryTask(ClaimInforQueryActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimInfo";
	}

	@Override
	Map<String, Object> params(String... args) {
		// Execute needs three args in exactly this order; fewer throws.
		return map("claimNo", args[0], "opsnName", args[1], "flag", args[2]);
	}

	@Override
	void parse(ResponseResult result) {
		// The whole data map is read as one claim, operations included.
		result.setObject(ClaimInfo.fromMap(result.getData()));
	}

	@Override
	void deliver(ResponseResult result) {
		activity.onQueryResult(result);
	}
}
