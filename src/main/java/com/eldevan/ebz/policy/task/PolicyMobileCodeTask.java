/*
 * Asks the mtnHldCustInfoMobileCode endpoint to send a verification code to a mobile number while
 * a loading dialog is shown. The response is kept in the result field, and sendMobileCode returns
 * null. handleResult therefore passes the field, not its own parameter, to onMobileCodeResponse.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoCodeActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PolicyMobileCodeTask extends AsyncTask<String, Void, ResponseResult> {
	private PolicyMtnHldCustInfoCodeActivity activity;
	private LoadingDialog dialog;
	/**
	 * Starts as an empty ResponseResult and is replaced by either the request's response or the
	 * network-error response.
	 */
	private ResponseResult result = new ResponseResult();

	public PolicyMobileCodeTask(PolicyMtnHldCustInfoCodeActivity activity) {
		this.activity = activity;
		this.dialog = new LoadingDialog(activity);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return sendMobileCode(params);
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

	protected ResponseResult sendMobileCode(String... params) {
		// Only params[0], the mobile number, is sent.
		String mobile = params[0];
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("mobile", mobile);
		try {
			result = ApiClient.request("mobile/business/mtnCustInfo.do?method=mtnHldCustInfoMobileCode", body);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}
		if (result != null && result.isSuccess() && result != null) {
			result.getData();
		}
		return null;
	}

	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		// The activity is notified before the dialog is dismissed.
		this.activity.onMobileCodeResponse(this.result);
		this.dialog.dismiss();
	}
}
