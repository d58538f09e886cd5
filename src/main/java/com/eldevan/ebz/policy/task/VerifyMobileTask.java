/*
 * Asks the server to check a mobile number during policy binding and passes the response,
 * unchanged, to a VerifyMobileListener. A loading dialog is shown from onPreExecute until
 * handleResult. A network IOException becomes the network-error response, so the listener receives
 * an object in that case too.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号
 */
public class VerifyMobileTask extends AsyncTask<String, Integer, ResponseResult>{
	
	public interface VerifyMobileListener{
		void result(ResponseResult result);
	}
	
	private VerifyMobileListener listener;
	
	private LoadingDialog loadingDialog;
	
	public VerifyMobileTask(Context context,VerifyMobileListener l){
		loadingDialog = new LoadingDialog(context);
		listener=l;
	}
	
	/**
	 * Only params[0], the mobile number, is read; any further params are ignored.
	 */
	protected ResponseResult verifyMobile(String... params){
		String mobile=params[0];
		Map<String, Object> pa = new HashMap<String, Object>();
		pa.put("mobile", mobile);
		ResponseResult result;
		try {
			result=ApiClient.request("mobile/business/policyBinding.do?method=verifyMobile", pa);

		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();

		}
		return result;
	}
	
	@Override
	protected ResponseResult doInBackground(String... params) {
		return verifyMobile(params);
	}
	
	/**
	 * Runs on the UI thread after verifyMobile; the dialog closes before the listener is called.
	 */
	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		listener.result(result);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

}
