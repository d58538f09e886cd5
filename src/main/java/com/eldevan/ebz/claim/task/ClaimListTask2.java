/*
 * Queries the logged-in user's claim services. parse keeps the new rows aside, and deliver copies
 * them into the activity's list and ClaimReportStore together, so both change at the same moment.
 */
package com.eldevan.ebz.claim.task;

import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.claim.entity.ClaimServe;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.entity.claim.ClaimReportStore;
import com.eldevan.ebz.ui.claim.ClaimServeQueryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the claim services of the logged-in user into the given list; their details, in the same
 * order, become ClaimReportStore's own reports, which the detail screen reads by the row's index.
 */
public class ClaimListTask2 extends ClaimRequest {
	private final ClaimServeQueryActivity activity;
	private final List<ClaimServe> claimList;
	/**
	 * These hold the parsed rows from parse until deliver. When parse never ran, they stay null
	 * and nothing shared changes.
	 */
	private List<ClaimServe> parsedServes;
	private List<ClaimDetail> parsedDetails;

	public ClaimListTask2(ClaimServeQueryActivity activity, List<ClaimServe> claimList) {
		super(activity);
		this.activity = activity;
		this.claimList = claimList;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimServeList";
	}

	@Override
	Map<String, Object> params(String... args) {
		// No arguments are sent; the query takes none from the caller.
		return map();
	}

	@Override
	void parse(ResponseResult result) {
		List<ClaimServe> serves = new ArrayList<ClaimServe>();
		List<ClaimDetail> details = new ArrayList<ClaimDetail>();
		for (Map<String, Object> m : list(result, "claimList")) {
			serves.add(ClaimServe.fromMap(m));
			details.add(ClaimDetail.fromMap(m));
		}
		parsedServes = serves;
		parsedDetails = details;
		// The object is the caller's list, which still holds the old rows at this point; deliver
		// refills it.
		result.setObject(claimList);
	}

	@Override
	void deliver(ResponseResult result) {
		// On a failed reply these are null, so the previous list and stored reports are kept.
		if (parsedServes != null) {
			claimList.clear();
			claimList.addAll(parsedServes);
			// Same order as the list, so a row's index finds its report.
			ClaimReportStore.setMineReports(parsedDetails);
			// Clearing them keeps a later deliver from applying the same rows again.
			parsedServes = null;
			parsedDetails = null;
		}
		activity.onQueryResult(result);
	}
}
