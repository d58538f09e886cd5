/*
 * Sends a purse status update request with an empty body in the background while a loading dialog
 * is shown. The reply, or a network-error response on IOException, is kept in the response field.
 * deliverResult then dismisses the dialog and hands that field to the listener.
 */
package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public class PurseStatusUpdateTask extends AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Starts as an empty ResponseResult and is replaced by the server reply or the network-error
	 * response before deliverResult reads it.
	 */
	private ResponseResult response = new ResponseResult();

	private LoadingDialog dialog;

	private Activity activity;

	private PurseStatusListener listener;

	public PurseStatusUpdateTask(Activity activity, PurseStatusListener listener) {
		this.dialog = new LoadingDialog(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return updatePurseStatus(params);
	}

	protected ResponseResult updatePurseStatus(String... params) {
		// Execute arguments are not read, and the request carries no parameters.
		HashMap<String, Object> requestBody = new HashMap<String, Object>();

		try {
			response = ApiClient.request("mobile/business/purseAction.do?method=updatePurseStatus", requestBody);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		if (response != null && response.isSuccess()) {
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
		this.listener.result(response);
	}

	/**
	 * 充值状态修改回调
	 */
	public static interface PurseStatusListener {

		void result(ResponseResult response);
	}

}
