/*
 * Runs the policy renewal charge off the main thread: onPreExecute shows the loading dialog,
 * doInBackground maps the six positional arguments to request keys and posts them, and
 * onPostExecute dismisses the dialog before handing the reply to the screen. An IOException is
 * turned into ApiClient's network error response, so the screen receives a result rather than an
 * exception.
 */
package com.eldevan.ebz.task.charge;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargeStepTwoActivity;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 续期交费（银行卡）: sends, in this order, the id type, id number, account name, bank code, account
 * number and policy number, and hands the reply to the screen's onChargeResult.
 */
public class PolicyChargeTask extends AsyncTask<String, Integer, ResponseResult> {

	private PolicyChargeStepTwoActivity activity;

	private LoadingDialog progressDialog;

	public PolicyChargeTask(PolicyChargeStepTwoActivity activity) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		// Callers must pass at least six strings; with fewer, the index reads throw in the
		// background thread.
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("idType", params[0]);
		requestParams.put("idNo", params[1]);
		requestParams.put("accountName", params[2]);
		requestParams.put("bankCode", params[3]);
		requestParams.put("accountNo", params[4]);
		requestParams.put("polNo", params[5]);
		try {
			return ApiClient.request("mobile/business/payment.do?method=chargeByPolicy", requestParams);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		progressDialog.dismiss();
		activity.onChargeResult(result);
	}
}
