/*
 * Runs a claim query by service number: params keeps the name and birthday for parse, parse builds
 * the claim details, one service row per claim and the matching subset, and deliver copies the
 * service rows into the caller's list on the main thread before calling back.
 */
package com.eldevan.ebz.claim.task;

import android.content.Context;

import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.claim.entity.ClaimListHelper;
import com.eldevan.ebz.claim.entity.ClaimServe;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.entity.claim.ClaimReportStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds claims by claim service number (execute: service number, accident person's name,
 * birthday). The result's object is the list of ClaimDetail; those whose name and birthday match,
 * in the screen's order, become ClaimReportStore's other reports.
 */
public class ClaimServeQueryTask extends ClaimRequest {
	private final List<ClaimServe> claimList;
	private final ClaimServeQueryCallback callback;

	public ClaimServeQueryTask(Context context, List<ClaimServe> claimList,
			ClaimServeQueryCallback callback) {
		super(context);
		this.claimList = claimList;
		this.callback = callback;
	}

	/**
	 * Written by params and read by parse; doInBackground calls both on the same thread, params
	 * first, so parse compares claims against this execution's arguments.
	 */
	private String name, birthday;
	/**
	 * Set by parse on the background thread and read by deliver on the main thread; it stays null
	 * when the request failed and parse never ran, so a failed query leaves the caller's list as
	 * it was.
	 */
	private volatile List<ClaimServe> parsedServes;

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimListByServeNo";
	}

	@Override
	Map<String, Object> params(String... a) {
		name = a[1];
		birthday = a[2];
		return map("claimServeNo", a[0], "opsnName", a[1], "opsnBirthDate", a[2]);
	}

	@Override
	void parse(ResponseResult result) {
		List<ClaimDetail> details = new ArrayList<ClaimDetail>();
		List<ClaimDetail> matched = new ArrayList<ClaimDetail>();
		List<ClaimServe> serves = new ArrayList<ClaimServe>();
		for (Map<String, Object> m : list(result, "claimList")) {
			ClaimDetail d = ClaimDetail.fromMap(m);
			details.add(d);
			serves.add(new ClaimServe(d.getClaimNo(), d.getOpsnName()));
			// Only claims whose birthday and name both equal the execute arguments count as
			// matches; every claim still goes into details and serves.
			if (d.getBirthday().equals(birthday) && d.getOpsnName().equals(name)) {
				matched.add(d);
			}
		}
		// Sorted before storing, so the other reports are in the order the screen shows them;
		// ClaimSummaryTask picks a claim from this list by its row index.
		ClaimListHelper.sortClaims(matched);
		ClaimReportStore.setOtherReports(matched);
		result.setObject(details);
		parsedServes = serves;
	}

	@Override
	void deliver(ResponseResult result) {
		List<ClaimServe> serves = parsedServes;
		if (serves != null) {
			parsedServes = null;
			// The list is replaced, not appended to, so afterwards it holds exactly this
			// response's rows, one per returned claim, in server order.
			claimList.clear();
			claimList.addAll(serves);
		}
		callback.onResult(result);
	}

	public interface ClaimServeQueryCallback {
		void onResult(ResponseResult rr);
	}
}
