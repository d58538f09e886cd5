/*
 * Asks the server to send a verification code to a mobile number and returns the response to a
 * SendBankCodeCallback. onPreExecute shows the loading dialog only while the activity is alive,
 * and deliverResult dismisses it before calling back. The callback receives the server response
 * when there is one, and null when send throws IOException or returns null.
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

public class SendBankCodeTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog loadingDialog;
	private SendBankCodeCallback callback;
	private Activity activity;

	public SendBankCodeTask(Activity activity, SendBankCodeCallback callback) {
		this.activity = activity;
		this.callback = callback;
		loadingDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	protected ResponseResult request(String... value) {
		ResponseResult result = null;

		// value must hold at least one string, the mobile number.
		String mobile = value[0];

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);

		try {
			result = ApiClient.send("/mobile/business/userinfo.do?method=sendBankCode", map);
			// A non-null response is returned at once; every other path reaches a return of null.
			if (result != null) {
				return result;
			}
		} catch (IOException e) {
			ApiClient.errorResult();
			return null;
		}

		ApiClient.errorResult();

		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		// Runs on the main thread; the callback must handle a null result.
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
		// A finishing or missing activity skips only the dialog; the request and the callback
		// still run.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.onPreExecute();
		loadingDialog.show();
	}

	public interface SendBankCodeCallback {
		public void onResult(ResponseResult result);
	}
}
