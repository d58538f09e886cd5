package com.eldevan.ebz.claim.task;

import com.eldevan.ebz.claim.model.ClaimInfo;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.ClaimAfterLoginByOpsnActviity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the claims of an accident person (execute: name, sex, birthday, id type, id number,
 * start date, end date, count).
 */
public class ClaimListTask extends ClaimRequest {
	private final ClaimAfterLoginByOpsnActviity activity;

	public ClaimListTask(ClaimAfterLoginByOpsnActviity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimListByOpsn";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("opsnName", a[0], "opsnSex", a[1], "opsnBirthDay", a[2], "opsnIdType", a[3],
				"opsnIdNo", a[4], "startDate", a[5], "endDate", a[6], "queryCount", a[7]);
	}

	@Override
	void parse(ResponseResult result) {
		List<ClaimInfo> claims = new ArrayList<ClaimInfo>();
		for (Map<String, Object> m : list(result, "claimList")) {
			claims.add(ClaimInfo.fromMap(m));
		}
		result.setObject(claims);
	}

	@Override
	void deliver(ResponseResult result) {
		// The screen reads the result without a null check: no answer counts as a failure.
		activity.onDataLoaded(result == null ? ApiClient.failure() : result);
	}
}
