/*
 * Sends a mobile number to the server as the first step of setting the service password, then
 * reports to a ServicePasswordCallback. The response is kept in the result field. deliverResult
 * passes that field to the callback after dismissing the loading dialog, so the AsyncTask return
 * value is not what the callback sees.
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

public class ServicePasswordTask extends AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Starts as an empty ResponseResult, and that is what the callback receives if send throws
	 * IOException.
	 */
	private ResponseResult result = new ResponseResult();
	private LoadingDialog loadingDialog;
	private ServicePasswordCallback callback;

	/**
	 * The callback comes before the context here, the reverse of the other context-taking tasks in
	 * this package.
	 */
	public ServicePasswordTask(ServicePasswordCallback callback, Context context) {
		this.callback = callback;
		loadingDialog = new LoadingDialog(context);
	}

	protected ResponseResult request(String... value) {
		String mobile = value[0];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		try {
			result = ApiClient.send("mobile/business/userinfo.do?method=setServicePasswordStep1", map);
		} catch (IOException e) {
			// Only the stack trace is printed; the field keeps its previous value rather than an
			// error result.
			e.printStackTrace();
		}
		// A null response is replaced by a result with success set to false, so the callback never
		// gets null from this path.
		if (result == null) {
			result = new ResponseResult();
			result.setSuccess(false);
			return result;
		} else if (result.isSuccess()) {
		}
		// Non-null responses reach the callback through the field, whatever the return value.
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		callback.onResult(this.result);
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

	public interface ServicePasswordCallback {
		void onResult(ResponseResult result);
	}
}
