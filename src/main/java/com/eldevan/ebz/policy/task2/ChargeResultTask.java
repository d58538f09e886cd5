/*
 * Asks the server for the result of a charge, given its charge number, and runs the request off
 * the UI thread behind a loading dialog. doInBackground calls queryChargeResult, which stores the
 * reply in the response field. onPostExecute then dismisses the dialog and passes that field to
 * the listener.
 */
package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChargeResultTask extends AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Carries the outcome from the background thread to deliverResult, which runs on the UI
	 * thread. It holds the server reply, or ApiClient's network-error response when the request
	 * throws IOException.
	 */
	private ResponseResult response = new ResponseResult();

	private LoadingDialog dialog;

	private Activity activity;

	private ChargeResultListener listener;

	public ChargeResultTask(Activity activity, ChargeResultListener listener) {
		this.dialog = new LoadingDialog(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryChargeResult(params);
	}

	protected ResponseResult queryChargeResult(String... params) {
		// params[0] must be the charge number; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		String chargeNo = params[0];

		Map<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("chargeNo", chargeNo);

		try {
			response = ApiClient.request("mobile/business/payment.do?method=queryChargeResult", requestBody);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		if (response != null && response.isSuccess()) {
		}

		// The listener is fed from the response field, so this null return value plays no part in
		// delivery.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		this.dialog.dismiss();
		this.listener.onChargeResult(response);
	}

	/**
	 * 确认充值结果回调
	 */
	public static interface ChargeResultListener {

		void onChargeResult(ResponseResult response);
	}

}
