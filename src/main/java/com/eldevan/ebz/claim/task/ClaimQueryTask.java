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
 * Lists the claims of a person of the user's policies (execute: name, birthday, gender). The
 * result's object is the list of ClaimDetail; the list as the screen shows it (filtered) becomes
 * ClaimReportStore's own reports, and each claim also goes into the given service list.
 */
public class ClaimQueryTask extends ClaimRequest {
	private final List<ClaimServe> serveItems;
	private final ClaimQueryCallback callback;

	public ClaimQueryTask(Context context, List<ClaimServe> serveItems, ClaimQueryCallback callback) {
		super(context);
		this.serveItems = serveItems;
		this.callback = callback;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimListByPerson";
	}

	@Override
	Map<String, Object> params(String... a) {
		return map("opsnName", a[0], "opsnBirthDate", a[1], "opsnSex", a[2]);
	}

	@Override
	void parse(ResponseResult result) {
		List<ClaimDetail> details = new ArrayList<ClaimDetail>();
		for (Map<String, Object> m : list(result, "claimList")) {
			details.add(ClaimDetail.fromMap(m));
		}
		List<ClaimDetail> shown = new ArrayList<ClaimDetail>(details);
		ClaimListHelper.filterClaims(shown);
		ClaimReportStore.setMineReports(shown);
		result.setObject(details);
	}

	@Override
	void deliver(ResponseResult result) {
		if (result != null && result.isSuccess()) {
			serveItems.clear();
			for (ClaimDetail d : ClaimReportStore.getMineReports()) {
				serveItems.add(new ClaimServe(d.getClaimNo(), d.getOpsnName()));
			}
		}
		callback.onResult(result);
	}

	public interface ClaimQueryCallback {
		void onResult(ResponseResult result);
	}
}
