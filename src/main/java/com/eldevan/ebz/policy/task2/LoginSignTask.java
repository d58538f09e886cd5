/*
 * Requests a login signature from the purse service in the background while a loading dialog is
 * shown. fetchLoginSign stores the reply in the response field, or a network-error response on
 * IOException. deliverResult later dismisses the dialog and hands that field to the listener on
 * the UI thread.
 */
package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public class LoginSignTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult response = new ResponseResult();

	private LoadingDialog dialog;

	private Activity activity;

	private LoginSignListener listener;

	public LoginSignTask(Activity activity, LoginSignListener listener) {
		this.dialog = new LoadingDialog(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return fetchLoginSign(params);
	}

	/**
	 * Execute arguments are ignored, and the request body is always an empty map.
	 */
	protected ResponseResult fetchLoginSign(String... params) {
		HashMap<String, Object> requestBody = new HashMap<String, Object>();

		try {
			response = ApiClient.request("mobile/business/purseAction.do?method=getLoginSign", requestBody);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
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
		// Passes the response field rather than result, which fetchLoginSign always leaves null.
		this.listener.result(response);
	}

	/**
	 * 首次登陆发短信回调
	 */
	public static interface LoginSignListener {

		void result(ResponseResult response);
	}

}
