package com.eldevan.ebz.claim.task;

import android.content.Context;

import com.eldevan.ebz.claim.model.ClaimPolicyItem;
import com.eldevan.ebz.common.net.ResponseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads what a closed claim paid under each policy (execute: claim number). The items go to
 * ClaimPolicyItem's list; the result's object is the list of check flags, "N" where a policy's
 * payment is not yet confirmed.
 */
public class ClaimDetailTask extends ClaimRequest {
	private final ResultCallback callback;

	public ClaimDetailTask(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	String path() {
		return "mobile/claim/claimQuery.do?method=queryClaimDetail";
	}

	@Override
	Map<String, Object> params(String... args) {
		return map("claimNo", args[0]);
	}

	@Override
	void parse(ResponseResult result) {
		List<ClaimPolicyItem> items = new ArrayList<ClaimPolicyItem>();
		List<String> checkNo = new ArrayList<String>();
		for (Map<String, Object> m : list(result, "policyList")) {
			items.add(ClaimPolicyItem.fromMap(m));
			checkNo.add(m.get("checkFlag") == null ? "" : m.get("checkFlag").toString());
		}
		ClaimPolicyItem.setItems(items);
		result.setObject(checkNo);
	}

	@Override
	void deliver(ResponseResult result) {
		callback.onResult(result);
	}

	public interface ResultCallback {
		void onResult(ResponseResult response);
	}
}
