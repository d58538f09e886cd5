/*
 * Queries the beforeMtnMafpType endpoint with a mobile number, showing a loading dialog until the
 * reply arrives. Unlike the activity-bound tasks, it returns the reply from doInBackground and
 * hands that value, not a field, to the caller's ResultCallback on the UI thread. An IOException
 * becomes the error result, so the callback receives a result either way unless ApiClient itself
 * returns null.
 */
package com.eldevan.ebz.policy.change;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MafpTypeQueryTask extends AsyncTask{
	
	private LoadingDialog loadingDialog;
	ResultCallback resultCallback;
	
	public MafpTypeQueryTask(Context context,ResultCallback callback){
		resultCallback = callback;
		loadingDialog = new LoadingDialog(context);
	}
	
	@SuppressWarnings("unchecked")
	protected ResponseResult queryMafpType(String... params) {
		// Only the first param is read, and it must be present.
		String mobile = params[0];
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		ResponseResult response;
		try {
			response = ApiClient.post(
					"mobile/business/mtnMafpType.do?method=beforeMtnMafpType",
					param);
		} catch (IOException e) {
			response = ApiClient.errorResult();
		}

		if (response != null && response.isSuccess()) {
			
		}

		return response;
	}

	protected void notifyResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		resultCallback.result(result);
	}

	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryMafpType(java.util.Arrays.copyOf(params, params.length, String[].class)); // the raw execute passes an Object[]
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((ResponseResult) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		reportProgress((Integer[]) values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	/**
	 * Implemented by the caller. result runs on the UI thread after the dialog has been dismissed.
	 */
	public interface ResultCallback{
		public void result(ResponseResult response);
	}
}
