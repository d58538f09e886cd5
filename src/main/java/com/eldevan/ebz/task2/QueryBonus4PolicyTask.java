/*
 * Queries bonus details for one policy in the background and reports the reply through a callback.
 * The reply is kept in the response field rather than returned, so doInBackground yields null and
 * deliverResult passes the field, not its argument, to the callback. The field starts as an empty
 * ResponseResult.
 */
package com.eldevan.ebz.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 保单分红信息查询
 * 
 */
public class QueryBonus4PolicyTask extends AsyncTask {

	private QueryBonus4PolicyCallback callback;
	private LoadingDialog progressDialog;
	private ResponseResult response = new ResponseResult();

	public QueryBonus4PolicyTask(QueryBonus4PolicyCallback callback,
			Context context) {
		this.callback = callback;
		progressDialog = new LoadingDialog(context);
	}

	/**
	 * Needs at least two arguments, the policy number and then the branch number. The return value
	 * is always null, and the outcome travels in response.
	 */
	protected ResponseResult requestBonus4Policy(String... strings) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {

			String polNo = strings[0];
			String branchNo = strings[1];
			params.put("polNo", polNo);
			params.put("branchNo", branchNo);
			response = ApiClient
					.post("/mobile/business/queryAccessWeChatUrl.do?method=queryBonus4Policy",
							params);
		} catch (IOException e) {
			e.printStackTrace();
			// On IOException, the value returned by release replaces response.
			response = ApiClient.release();
		}
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		callback.result(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast succeeds only if the array reaching doInBackground is a String[] at runtime,
		// for example execute((Object[]) new String[] {polNo, branchNo}).
		return requestBonus4Policy((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	public static interface QueryBonus4PolicyCallback {

		void result(ResponseResult response);

	}

}
