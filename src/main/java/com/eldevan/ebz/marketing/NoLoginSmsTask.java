/*
 * Asks the server to send an SMS verification code for a no-login policy detail query. Fixed
 * operation and SMS type values are posted, together with the caller's mobile number, to
 * sentVerifyCode. The outcome is stored in the response field, which onPostExecute passes to the
 * SmsResultListener after closing the loading dialog.
 */
package com.eldevan.ebz.marketing;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 如何使用此类： 
 * 1. 创建 SmsResultListener 对象. 
 * 2. 新建NoLoginSmsTask(Context context,SmsResultListener listener).
 */
public class NoLoginSmsTask extends AsyncTask<String, Integer, ResponseResult> {


	private LoadingDialog dialog;// 加载对话框
	private SmsResultListener listener;
	private ResponseResult response = new ResponseResult();

	public NoLoginSmsTask(Context context, SmsResultListener listener) {
		dialog = new LoadingDialog(context);
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> para = new HashMap<String, Object>();
		// Only params[1], the mobile number, is read here, so callers must pass at least two
		// values.
		String mobile = params[1];// 手机号码

		para.put("smsOper", "免登陆-保单信息查询");// 验证码类型
		para.put("operationName", "NO-LOGIN-QUERY-POLICY-DETAIL");// 操作名称
		para.put("smsType", "sms-003");// 短信类型
        para.put("mobile", mobile);

		try {
			response = ApiClient.post("mobile/vCode.do?method=sentVerifyCode", para);
		} catch (IOException e) {
			response = ApiClient.errorResult();
			return null;
		}

		if (response == null) {
			response = ApiClient.errorResult();
		} else if (response.isSuccess()) {

		}
		// Returns null in every case. The listener gets the outcome through the response field,
		// which holds the server result, or the error result after a null reply or an IOException.
		return null;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		// The listener is called on the main thread after the dialog closes, with the field rather
		// than the null parameter.
		dialog.dismiss();
		// 返回结果
		listener.result(response);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	/**
	 * 短信处理监听器 *
	 */
	public interface SmsResultListener {

		void result(ResponseResult result);
	}
}
