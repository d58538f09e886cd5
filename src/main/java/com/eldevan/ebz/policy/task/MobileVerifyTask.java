/*
 * Checks a mobile number with verifyMobile in the background and reports the outcome through
 * MobileVerifyCallback. The number is params[0]. The response is kept in the response field
 * because verifyMobile returns null. onPostExecute dismisses the loading dialog, then hands that
 * field to the callback.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MobileVerifyTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult response;
	private LoadingDialog progressDialog;
	private MobileVerifyCallback callback;

	public MobileVerifyTask(MobileVerifyCallback callback, Context context) {
		this.callback = callback;
		progressDialog = new LoadingDialog(context);
	}

	/**
	 * Receives the server response on the UI thread after the loading dialog is dismissed.
	 */
	public interface MobileVerifyCallback {
		void selected(ResponseResult response);
	}

	/**
	 * 校验手机号
	 */
	protected ResponseResult verifyMobile(String... params) {
		// Requires at least one param; an empty array throws ArrayIndexOutOfBoundsException.
		String mobile = params[0];
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("mobile", mobile);// 设置参数

		try {
			response = ApiClient.request("mobile/business/policyBinding.do?method=verifyMobile", request);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		if (response.isSuccess()) {

		}
		return null;
	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		progressDialog.dismiss();
		// Passes the field because the doInBackground result is always null.
		callback.selected(this.response);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return verifyMobile(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
