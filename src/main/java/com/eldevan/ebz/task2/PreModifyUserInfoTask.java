/*
 * Sends a mobile number and an email to the server ahead of a profile change and passes the
 * response to a PreModifyCallback. onPreExecute shows the loading dialog, and deliverResult
 * dismisses it before the callback runs. Unlike the tasks that keep a result field, this one
 * carries the response in the AsyncTask return value.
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

public class PreModifyUserInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog loadingDialog;
	/**
	 * Package-private, so other classes in this package can read or replace it before the task
	 * finishes.
	 */
	PreModifyCallback callback;

	public PreModifyUserInfoTask(Context context, PreModifyCallback callback) {
		this.callback = callback;
		loadingDialog = new LoadingDialog(context);
	}

	protected ResponseResult request(String... value) {
		ResponseResult result;
		// value[0] is the mobile number and value[1] the email; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		String mobile = value[0];
		String email = value[1];

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("email", email);

		try {
			result = ApiClient.send("mobile/business/userinfo.do?method=beforceModifyUserInfo", map);
		} catch (IOException e) {
			// An IOException becomes ApiClient.errorResult(), so the exception never reaches the
			// callback.
			result = ApiClient.errorResult();
		}

		return result;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		callback.onResult(result);
	}

	@Override
	protected ResponseResult doInBackground(String... value) {
		return request(value);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only delegates; no shown code publishes progress.
		super.onProgressUpdate(values);
	}

	public interface PreModifyCallback {
		public void onResult(ResponseResult result);
	}
}
