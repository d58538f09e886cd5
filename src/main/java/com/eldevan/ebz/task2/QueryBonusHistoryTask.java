/*
 * Fetches bonus history with an empty parameter map and delivers the reply, held in the response
 * field, to a callback once the background request ends. The context given to the constructor must
 * be an Activity, because it is cast to one for the lifecycle check before the dialog is shown.
 * deliverResult dismisses the dialog when it exists and then calls back with the field, not with
 * the null that doInBackground returns.
 */
package com.eldevan.ebz.task2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

/**
 * 查询历史分红信息
 * 
 */
public class QueryBonusHistoryTask extends AsyncTask {

	private QueryBonusHistoryCallback callback;
	private LoadingDialog progressDialog;
	private ResponseResult response = new ResponseResult();
	private Activity activity;

	public QueryBonusHistoryTask(QueryBonusHistoryCallback callback,
			Context context) {
		this.callback = callback;
		progressDialog = new LoadingDialog(context);
		// A Context that is not an Activity throws ClassCastException here, at construction.
		this.activity = (Activity) context;
	}

	protected ResponseResult requestBonusHistory(String... strings) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			response = ApiClient
					.post("/mobile/business/queryAccessWeChatUrl.do?method=queryBonusHistory",
							params);
		} catch (IOException e) {
			e.printStackTrace();
			response = ApiClient.release();
		}
		// Always null; callers read the outcome only through the callback.
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		callback.result(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestBonusHistory((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// super.onPreExecute runs regardless of state. A finishing activity only skips showing the
		// dialog, and the request still runs.
		if (this.activity != null && !activity.isFinishing()) {
			progressDialog.show();
		}
	}

	public static interface QueryBonusHistoryCallback {

		void result(ResponseResult response);

	}

}
