/*
 * Checks an email verification code for the reset-password email operation. The code and address
 * go to the checkVerifyCode1 endpoint on a background thread while a loading dialog is shown. The
 * server response, or ApiClient.failure() when the post returns null or throws IOException, goes
 * back to the caller's ResultCallback on the main thread.
 */
package com.eldevan.ebz.password.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CheckEmailCodeTask extends AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Outcome delivered to the callback; doInBackground overwrites it with the server response or
	 * with a failure result.
	 */
	private ResponseResult result = new ResponseResult();
	private LoadingDialog progressDialog;
	private ResultCallback callback;
	private Activity activity;


	public CheckEmailCodeTask(Context context, ResultCallback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
		this.activity = (Activity) context;
	}

	public interface ResultCallback {
		void onResult(ResponseResult result);
	}


	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> reqParams = new HashMap<>();
		String emailCode = params[0];
		String email = params[1];
		reqParams.put("operationName", "RET-PWD-EMAIL-CODE");
		reqParams.put("email", email);
		reqParams.put("emailCode", emailCode);
		try {
			result = ApiClient.post("mobile/vCode.do?method=checkVerifyCode1", reqParams);
            if (result == null) {
                result = ApiClient.failure();
                return null;
            }
		} catch (IOException e) {
            result = ApiClient.failure();
            return null;
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		if (activity != null & !activity.isFinishing()) {
			progressDialog.dismiss();
			// This passes the field rather than the parameter, so the null-returning failure paths
			// still deliver the failure result. If the activity is finishing, neither the dismiss
			// nor the callback runs.
			callback.onResult(this.result);
		}
	}

}
