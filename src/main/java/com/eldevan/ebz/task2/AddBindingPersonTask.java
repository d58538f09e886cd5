/*
 * Posts a single pid to the binding endpoint on a background thread and hands the reply to a
 * caller-supplied callback on the UI thread. AsyncTask drives the order: onPreExecute shows a
 * loading dialog only while the activity is alive, and doInBackground copies the untyped arguments
 * into a String array for requestBinding. onPostExecute then goes through deliverResult, which
 * dismisses the dialog before invoking the callback. The callback receives null whenever the post
 * threw IOException or returned nothing.
 */
package com.eldevan.ebz.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定经理人
 * 
 */
public class AddBindingPersonTask extends AsyncTask {
	private LoadingDialog progressDialog;
	private Activity activity;

	private AddBindingPersonCallback callback;

	public AddBindingPersonTask(Activity activity,
			AddBindingPersonCallback callback) {
		this.callback = callback;
		this.activity = activity;
		progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * Expects at least one argument, and strings[0] becomes the pid, so calling execute with no
	 * arguments throws ArrayIndexOutOfBoundsException here.
	 */
	protected ResponseResult requestBinding(String... strings) {
		String pid = strings[0];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", pid);
		try {
			ResponseResult result = ApiClient.post(
					"/mobile/business/salePersonAction.do?method=addBindingPersonInfo",
					params);
			if (null == result) {
				ApiClient.release();
				return null;
			} else {
				return result;
			}
		} catch (IOException e) {
			ApiClient.release();
			return null;
		}
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		callback.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Arrays.copyOf with String[].class turns the Object[] into a String[], and throws
		// ArrayStoreException if any argument is not a String.
		return requestBinding(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (null == activity || activity.isFinishing()) {
			return;
		} else {
			super.onPreExecute();
			progressDialog.show();
		}
	}

	public static interface AddBindingPersonCallback {

		void onResult(ResponseResult response);

	}

}
