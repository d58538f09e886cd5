/*
 * Posts an empty request to queryPolicyBProj in the background and returns the unparsed response
 * to a PolicyBProjCallback. A loading dialog is shown first. The context must be an Activity,
 * because the constructor casts it. The dialog is dismissed and the callback run only while that
 * activity is not finishing.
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
 * B项目保单查询
 */

public class PolicyBProjTask extends AsyncTask<String, Integer, ResponseResult> {
	private PolicyBProjCallback callback;
	private ResponseResult response;
	private LoadingDialog progressDialog;
	private Activity activity;

	public PolicyBProjTask(Context context, PolicyBProjCallback cb) {
		this.callback = cb;
		progressDialog = new LoadingDialog(context);
		// A context that is not an Activity throws ClassCastException here.
		activity = (Activity) context;
	}

	public interface PolicyBProjCallback {
		void onResult(ResponseResult response);
	}

	protected ResponseResult queryPolicyBProj(String... params) {

		HashMap<String, Object> request = new HashMap<String, Object>();
		try {
			response = ApiClient.request("/mobile/business/queryAccessWeChatUrl.do?method=queryPolicyBProj", request);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		// No parsing is done; the callback reads the response itself, and a null from
		// ApiClient.request is passed through.
		return response;
	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		// When the activity is finishing, the dialog is left as is and the callback is not called.
		if (null != activity & !activity.isFinishing()) {
			progressDialog.dismiss();
			callback.onResult(response);
		}
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryPolicyBProj(params);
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
