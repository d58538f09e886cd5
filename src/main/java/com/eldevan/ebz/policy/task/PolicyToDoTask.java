/*
 * Requests pending policy to-do items with an empty body and passes the unparsed response to a
 * PolicyToDoCallback. The context is cast to Activity so the task can check isFinishing. The
 * loading dialog is shown only if the activity is alive at start. On completion the dialog is
 * dismissed if showing, and the callback runs only if the activity is still alive.
 */
package com.eldevan.ebz.policy.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

/**
 * 保单待办事项任务
 */

public class PolicyToDoTask extends AsyncTask<String, Integer, ResponseResult> {
	private PolicyToDoCallback callback;
	private ResponseResult response;
	private LoadingDialog progressDialog;
	private Activity activity;

	public PolicyToDoTask(Context context, PolicyToDoCallback cb) {
		this.callback = cb;
		progressDialog = new LoadingDialog(context);
		// A context that is not an Activity throws ClassCastException.
		activity = (Activity) context;
	}

	public interface PolicyToDoCallback {
		void onResult(ResponseResult response);
	}

	/**
	 * 待办事项
	 */
	protected ResponseResult queryPolicyToDo(String... params) {

		HashMap<String, Object> request = new HashMap<String, Object>();
		try {
			response = ApiClient.request("/mobile/business/queryAccessWeChatUrl.do?method=queryPolicyToDo", request);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		return response;
	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		if (activity != null && !activity.isFinishing()) {
			// The isShowing check covers a start where onPreExecute skipped show because the
			// activity was already finishing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The response may be null or the network error response from ApiClient.
			callback.onResult(response);
		}
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryPolicyToDo(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null && !activity.isFinishing()) {
			progressDialog.show();
		}
	}
}
