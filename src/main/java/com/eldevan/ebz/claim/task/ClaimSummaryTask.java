package com.eldevan.ebz.claim.task;

import android.content.Context;

import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.claim.model.ClaimSummary;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.entity.claim.ClaimReportStore;

import java.util.List;
import java.util.Map;

/**
 * Loads the summary of a claim shown in a claim list (execute: row index, "yes" for the user's
 * own list or "no" for the one found by service number, the claim number) into ClaimSummary.
 */
public class ClaimSummaryTask extends ClaimRequest {
	private final ResultCallback callback;

	public ClaimSummaryTask(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimSummary";
	}

	@Override
	Map<String, Object> params(String... args) {
		int index = Integer.parseInt(args[0]);
		List<ClaimDetail> reports = "yes".equals(args[1]) ? ClaimReportStore.getMineReports()
				: ClaimReportStore.getOtherReports();
		// Opened from a claim's operations there is no list index: the claim number comes third.
		String claimNo = index >= 0 && index < reports.size() ? reports.get(index).getClaimNo()
				: args.length > 2 && args[2] != null ? args[2] : "";
		return map("claimNo", claimNo);
	}

	@Override
	void parse(ResponseResult result) {
		ClaimSummary.load(result.getData());
	}

	@Override
	void deliver(ResponseResult result) {
		callback.onResult(result);
	}

	public interface ResultCallback {
		void onResult(ResponseResult response);
	}
}
