/*
 * Sends the miItrvl value for one policy and branch to mtnMdfItrvlStep1 on a background thread
 * while a loading dialog is shown. On success it copies stdPrem from the response data into the
 * response's object slot. The whole response then goes back to PolicyMtnMdfItrvlStep1Activity.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyMtnMdfItrvlStep1Activity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PolicyIntervalTask extends AsyncTask<String, Void, ResponseResult> {
	private PolicyMtnMdfItrvlStep1Activity activity;
	private LoadingDialog dialog;

	private String miItrvl, polNo;

	public PolicyIntervalTask(PolicyMtnMdfItrvlStep1Activity activity) {
		this.activity = activity;
		this.dialog = DialogHelper.createLoadingDialog(activity, null);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return submitStep1(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	/**
	 * params must hold the interval, the policy number and the branch number, in that order.
	 */
	protected ResponseResult submitStep1(String... params) {
		ResponseResult result = null;

		miItrvl = params[0];// 缴费频率
		polNo = params[1];// 保单号

		String branchNo = params[2];

		Map<String, Object> body = new HashMap<String, Object>();
		body.put("polNo", polNo);
		body.put("branchNo", branchNo);
		body.put("miItrvl", miItrvl);
		try {
			result = ApiClient.request("mobile/business/mtnMdfItrvl.do?method=mtnMdfItrvlStep1", body);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}

		if (result != null && result.isSuccess()) {
			// stdPrem is cast to String, so the server must send it as a string or leave it out; a
			// numeric value would throw ClassCastException.
			result.setObject((String) result.getData().get("stdPrem"));
		}
		return result;
	}

	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		this.dialog.dismiss();
		// Runs on the UI thread after the dialog closes; the activity receives failed and error
		// responses as well as successful ones.
		this.activity.onPolicyMtnMdfItrvlStep1Response(result);
	}
}
