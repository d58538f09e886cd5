/*
 * Queries the handling path of a claim and fills the list that the activity passed in. Each step
 * of the reply becomes a ClaimDisposePath, and ClaimDisposePathActivity.onDataLoaded gets the
 * result.
 */
package com.eldevan.ebz.claim.task;

import com.eldevan.ebz.claim.model.ClaimDisposePath;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.claim.ClaimDisposePathActivity;

import java.util.List;
import java.util.Map;

/** Loads the handling steps of a claim (execute: claim number) into the given list. */
public class ClaimDisposePathTask extends ClaimRequest {
	private final List<ClaimDisposePath> pathList;
	private final ClaimDisposePathActivity activity;

	public ClaimDisposePathTask(List<ClaimDisposePath> pathList, ClaimDisposePathActivity activity) {
		super(activity);
		this.pathList = pathList;
		this.activity = activity;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimPath";
	}

	@Override
	Map<String, Object> params(String... args) {
		return map("claimNo", args[0]);
	}

	@Override
	void parse(ResponseResult result) {
		// Clearing first keeps a reload from appending a second copy of the steps.
		pathList.clear();
		for (Map<String, Object> m : list(result, "pathList")) {
			// String.valueOf turns an absent value into the text "null", not "".
			pathList.add(new ClaimDisposePath(String.valueOf(m.get("procStatusCode")),
					String.valueOf(m.get("procDate"))));
		}
		// The object is the caller's own list, already filled.
		result.setObject(pathList);
	}

	@Override
	void deliver(ResponseResult result) {
		activity.onDataLoaded(result);
	}
}
