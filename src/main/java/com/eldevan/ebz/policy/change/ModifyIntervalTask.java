/*
 * Posts a mobile number to the beforeMtnMdfItrvlStep2 endpoint behind a loading dialog and passes
 * the reply to a ResultCallback. The reply is kept in the response field while doInBackground
 * returns null, so notifyResult forwards the field rather than its argument.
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

/**
 * 变更保单缴费频率
 */
public class ModifyIntervalTask extends AsyncTask{

	private ResultCallback resultCallback;
	private ResponseResult response = new ResponseResult();
	private LoadingDialog loadingDialog;
	
	public ModifyIntervalTask(Context context,ResultCallback callback){
		resultCallback = callback;
		loadingDialog = new LoadingDialog(context);
	}
	
	@SuppressWarnings("unchecked")
	protected ResponseResult queryModifyIntervalStep2(String... params) {
		
		String mobile = params[0];
		
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		
		// An IOException is replaced with the error result, so response is set on both paths
		// before isSuccess is called.
		try {
			response = ApiClient.post("mobile/business/mtnMdfItrvl.do?method=beforeMtnMdfItrvlStep2",param);
		} catch (IOException e) {
			response = ApiClient.errorResult();
		}
		
		if(response.isSuccess()){
		}

		return null;
	}

	protected void notifyResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		resultCallback.result(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryModifyIntervalStep2(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(a) hands in an Object[]
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	/**
	 * Called once on the UI thread after the dialog is dismissed, receiving either the server's
	 * reply or the error result.
	 */
	public interface ResultCallback{
		public void result(ResponseResult response);
	}
}
