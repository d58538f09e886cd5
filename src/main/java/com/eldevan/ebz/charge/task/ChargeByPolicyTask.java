/*
 * Runs the per-policy premium-due query off the main thread. onPreExecute shows a loading dialog.
 * doInBackground posts the policy and branch numbers and, on a successful reply with data, turns
 * the data map into a ChargeByPolicyInfo set as the response's object. onPostExecute dismisses the
 * dialog and hands the response to the activity that built the task.
 */
package com.eldevan.ebz.charge.task;

import android.os.AsyncTask;

import com.eldevan.ebz.charge.entity.ChargeByPolicyInfo;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 续期交费查询: sends the policy number and branch number (the two params) and, on success, puts
 * the premiums due into a ChargeByPolicyInfo as the reply's object before the screen gets it.
 */
public class ChargeByPolicyTask extends AsyncTask<String, Integer, ResponseResult> {

	private PolicyChargeAboutActivity activity;

	private LoadingDialog progressDialog;

	public ChargeByPolicyTask(PolicyChargeAboutActivity activity) {
		this.activity = activity;
		// The dialog is shown in onPreExecute and dismissed in onPostExecute, so it stays up for
		// exactly one request.
		this.progressDialog = new LoadingDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		// Execute needs at least two params, the policy number first and the branch number second;
		// fewer throws in the background thread.
		requestParams.put("polNo", params[0]);
		requestParams.put("branchNo", params[1]);
		ResponseResult response;
		try {
			response = ApiClient.request("mobile/business/payment.do?method=queryChargeByPolicy",
					requestParams);
		} catch (IOException e) {
			// A network failure returns ApiClient's network-error response instead of throwing, so
			// onPostExecute still runs and the dialog is dismissed.
			return ApiClient.networkErrorResponse();
		}
		// A reply that failed or carries no data is passed through unchanged, with no object set;
		// a null response reaches the activity as null.
		if (response != null && response.isSuccess() && response.getData() != null) {
			Map<String, Object> data = response.getData();
			ChargeByPolicyInfo info = new ChargeByPolicyInfo();
			info.setPolNo((String) data.get("polNo"));
			info.setAmount((String) data.get("amount"));
			// Each entry of "items" is cast to a map and its values to String. A missing or null
			// list leaves the item list empty.
			List<?> items = (List<?>) data.get("items");
			if (items != null) {
				for (Object o : items) {
					Map<?, ?> item = (Map<?, ?>) o;
					info.getItems().add(new ChargeByPolicyInfo.ChargeItem((String) item.get("itemName"),
							(String) item.get("payAmount"), (String) item.get("payDate"),
							(String) item.get("polName")));
				}
			}
			response.setObject(info);
		}
		return response;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		progressDialog.dismiss();
		// The dialog is dismissed before the callback, so the activity can show its own views or
		// dialogs over the screen.
		activity.onChargeByPolicyResponse(result);
	}
}
