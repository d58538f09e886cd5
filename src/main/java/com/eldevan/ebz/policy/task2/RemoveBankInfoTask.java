/*
 * Asks the bank service to remove the bank record whose id is passed as the first execute
 * argument, showing a loading dialog meanwhile. removeBankInfo keeps the reply, or ApiClient's
 * network-error response on IOException, in the response field. deliverResult then dismisses the
 * dialog and passes that field to the listener.
 */
package com.eldevan.ebz.policy.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RemoveBankInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult response = new ResponseResult();

	private LoadingDialog dialog;

	private RemoveBankListener listener;

	/**
	 * Takes any Context rather than an Activity, since the context is used only to build the
	 * loading dialog.
	 */
	public RemoveBankInfoTask(Context context, RemoveBankListener listener) {
		this.dialog = new LoadingDialog(context);
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return removeBankInfo(params);
	}

	protected ResponseResult removeBankInfo(String... params) {
		// params[0] is the record id; an execute call with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		String id = params[0];

		Map<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("id", id);

		try {
			response = ApiClient.request("mobile/business/bank.do?method=removeBankInfo", requestBody);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}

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
		// Hands over the response field, because the result argument is always null.
		this.listener.getResponseEntity(response);
	}

	/**
	 * 删除银行卡回调
	 */
	public static interface RemoveBankListener {

		void getResponseEntity(ResponseResult response);
	}

}
