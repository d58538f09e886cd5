/*
 * Asks the server for a WeChat access URL in the background and hands the reply to a LoginCallback
 * on the main thread. A LoadingDialog is shown before the request and dismissed before the
 * callback runs. The request carries the receipt type argument and the device token from
 * AppSession. The reply is kept in the response field, which is what onResult passes to the
 * callback.
 */
package com.eldevan.ebz.wechat.login;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WeChatLoginTask extends AsyncTask<String, Integer, ResponseResult> {
	
	private LoginCallback callback;
	private LoadingDialog progressDialog;
	private ResponseResult response = new ResponseResult();
	
	public WeChatLoginTask(LoginCallback callback, Context context) {
		this.callback = callback;
		progressDialog = new LoadingDialog(context);
	}
	
	protected ResponseResult requestWeChatLogin(String ... args) {
		// Callers must pass the receipt type as the first argument.
		String receiptType = args[0];
		String sessionId = AppSession.getDeviceToken();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("receiptType", receiptType);
		params.put("deviceToken", sessionId);
		try {
			response = ApiClient.post("/mobile/queryAccessWeChatUrl.do?method=policyReceiptLogin", params); //获取微信地址
		} catch (IOException e) {
			e.printStackTrace();
			// On a network error, the callback receives a failure result instead of an exception.
			response = ApiClient.failure();
		}
		// The reply travels in the response field. doInBackground therefore returns null, and
		// onResult ignores its parameter.
		return null;
	}

	protected void onResult(ResponseResult result) {
		super.onPostExecute(result);
		
		// 隐藏进度条.
		progressDialog.dismiss();
		callback.onResult(response);
	}
	
	// ======= Async Methods ======
	@Override
	protected ResponseResult doInBackground(String... params) {
		return requestWeChatLogin(params);
	}
	
	@Override
	protected void onPostExecute(ResponseResult result) {
		onResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog.show();
	}
	
	public interface LoginCallback {
		public void onResult(ResponseResult rta);
	}
}
