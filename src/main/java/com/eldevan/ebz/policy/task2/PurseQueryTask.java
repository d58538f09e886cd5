/*
 * Fetches purse account information from the server, optionally narrowed to one policy and branch,
 * while a loading dialog is shown. queryPurse stores the reply, or ApiClient's network-error
 * response on IOException, in the response field. deliverResult then dismisses the dialog and
 * passes that field to the listener.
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

public class PurseQueryTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult response = new ResponseResult();

	private LoadingDialog dialog;

	private Activity activity;

	private PurseQueryListener listener;

	public PurseQueryTask(Activity activity, PurseQueryListener listener) {
		this.dialog = new LoadingDialog(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryPurse(params);
	}

	protected ResponseResult queryPurse(String... params) {
		Map<String, Object> requestBody = new HashMap<String, Object>();
		// polNo and branchNo are added only when at least two params are given. With zero or one
		// param the body stays empty, so a lone value is dropped, and any params beyond the second
		// are ignored. For example, ("P1") sends {} and ("P1", "B1") sends both keys.
		if (params.length > 1) {
			String polNo = params[0];
			String branchNo = params[1];
			requestBody.put("polNo", polNo);
			requestBody.put("branchNo", branchNo);
		}

		try {
			response = ApiClient.request("mobile/business/purseAction.do?method=queryPurse", requestBody);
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
		// Delivers the stored response field; the null result argument is not used.
		this.listener.result(response);
	}

	/**
	 * 资金账户信息回调
	 */
	public static interface PurseQueryListener {

		void result(ResponseResult response);
	}

}
