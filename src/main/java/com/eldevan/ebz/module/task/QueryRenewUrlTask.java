/*
 * Looks up the renewal page address for a short-term policy. onPreExecute shows a loading dialog,
 * doInBackground posts polNo and branchNo through ApiClient, and onPostExecute dismisses the
 * dialog before passing the reply to the callback. As with any AsyncTask, an instance can be
 * executed only once.
 */
package com.eldevan.ebz.module.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 短期险续保页面地址查询: sends the policy number and branch number (the first two params) and
 * hands the reply, whose data holds the page "url", to the callback.
 */
public class QueryRenewUrlTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog progressDialog;

	private QueryRenewUrlCallback callback;

	public QueryRenewUrlTask(QueryRenewUrlCallback callback, Context context) {
		this.callback = callback;
		this.progressDialog = new LoadingDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("polNo", params[0]);
		requestParams.put("branchNo", params[1]);
		try {
			return ApiClient.request("/mobile/business/queryAccessWeChatUrl.do?method=queryRenewUrl",
					requestParams);
		} catch (IOException e) {
			// An IOException becomes ApiClient's network-error response, so the callback receives
			// a result instead of the exception.
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		// Dismissing first means the callback runs with the dialog already gone.
		progressDialog.dismiss();
		callback.result(result);
	}

	public interface QueryRenewUrlCallback {
		void result(ResponseResult result);
	}
}
