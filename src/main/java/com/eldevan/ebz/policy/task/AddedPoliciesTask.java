/*
 * Fetches the added policies of one policy and branch on a background thread. It turns each
 * returned row into an AddedPolicy and stores the resulting list in PolicyCache. A loading dialog
 * is shown in onPreExecute and dismissed once the request is done, and then the callback receives
 * the response. The response travels through the result field rather than the AsyncTask return
 * value: queryAddedPolicies writes the field and returns null, and handleResult reads the field.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.AddedPolicy;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddedPoliciesTask extends AsyncTask<String, Void, ResponseResult> {
	/**
	 * The background method assigns this field, and handleResult, running on the UI thread, passes
	 * it to the callback.
	 */
	private ResponseResult result = new ResponseResult();
	private AddedStopCallback callback;
	private LoadingDialog dialog;

	public AddedPoliciesTask(Context context, AddedStopCallback callback) {
		this.dialog = new LoadingDialog(context);
		this.callback = callback;
	}

	/**
	 * Expects param[0] to be the policy number and param[1] the branch number; with fewer than two
	 * entries the method throws.
	 */
	protected ResponseResult queryAddedPolicies(String... param) {
		String polNo = param[0];
		String branchNo = param[1];

		Map<String, Object> mapquerylpo = new HashMap<String, Object>();
		mapquerylpo.put("polNo", polNo);
		mapquerylpo.put("branchNo", branchNo);

		try {
			result = ApiClient.request("mobile/business/policyQuery.do?method=queryAddedPolList", mapquerylpo);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}

		if (result != null && result.isSuccess()) {
			// On success the data map must contain an addedPolicys list whose entries are string
			// maps, one key per AddedPolicy field.
			ArrayList<HashMap<String, String>> addedPolicysList = (ArrayList<HashMap<String, String>>) result.getData()
					.get("addedPolicys");
			List<AddedPolicy> addedPolicies = new ArrayList<AddedPolicy>();
			for (int i = 0; i < addedPolicysList.size(); i++) {

				String divType = addedPolicysList.get(i).get("divType");
				String duration = addedPolicysList.get(i).get("duration");
				String effDate = addedPolicysList.get(i).get("effDate");
				String faceAmount = addedPolicysList.get(i).get("faceAmount");
				String nextPayDate = addedPolicysList.get(i).get("nextPayDate");
				String paymentAmount = addedPolicysList.get(i).get("paymentAmount");
				String polCode = addedPolicysList.get(i).get("polCode");

				String polName = addedPolicysList.get(i).get("polName");
				String polNo1 = addedPolicysList.get(i).get("polNo");

				String polStatus = addedPolicysList.get(i).get("polStatus");
				// A missing polStatus becomes an empty string, while every other missing key stays
				// null.
				polStatus = (addedPolicysList.get(i).get("polStatus") == null) ? "" : polStatus;

				String polStatusName = addedPolicysList.get(i).get("polStatusName");
				String province = addedPolicysList.get(i).get("province");
				String termCode = addedPolicysList.get(i).get("termCode");
				String termDate = addedPolicysList.get(i).get("termDate");

				AddedPolicy addedPolicy = new AddedPolicy(divType, duration, effDate, faceAmount, nextPayDate,
						paymentAmount, polCode, polName, polNo1, polStatus, polStatusName, province, termCode,
						termDate);
				// Each policy also records the branch number that was queried and its own
				// custType.
				addedPolicy.setBranch(branchNo, addedPolicysList.get(i).get("custType"));
				addedPolicies.add(addedPolicy);
			}
			// The cache is replaced only on success, so a failed query leaves the earlier cached
			// entries in place.
			PolicyCache.setAddedPolicies(addedPolicies);
		}
		return null;
	}

	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		this.dialog.dismiss();

		// this.result is passed here because the parameter received from doInBackground is null.
		this.callback.result(this.result);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryAddedPolicies(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

	public static interface AddedStopCallback {

		public void result(ResponseResult result);

	}

}
