/*
 * Requests a new SMS message without login. The holder's ID number, name, gender, birth date,
 * policy number and mobile are posted to getNewSmsMsg. A loading dialog built from the given
 * Context covers the request. The server reply, success or failure, is kept in the response field,
 * and onPostExecute passes that field to the NewSmsResultListener.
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
 * 1. 创建 NewSmsResultListener 对象.
 * 2. 新建NoLoginNewSmsMsgTask(Context context,NewSmsResultListener listener).
 */
public class NoLoginNewSmsMsgTask extends AsyncTask<String, Integer, ResponseResult> {


	private LoadingDialog dialog;// 加载对话框
	private NewSmsResultListener listener;
	/**
	 * Starts as an empty result and is replaced in doInBackground; this field, not the return
	 * value, is what the listener receives.
	 */
	private ResponseResult response = new ResponseResult();

	public NoLoginNewSmsMsgTask(Context context, NewSmsResultListener listener) {
		dialog = new LoadingDialog(context);
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> para = new HashMap<String, Object>();
		// Callers pass six values in this order: ID number, name, gender, birth date, policy
		// number, mobile.
		String idNo = params[0];// 证件号码
		String custName = params[1];// 姓名
		String gender = params[2];// 性别
		String birthDate = params[3];//生日
		String polNo = params[4];

        String mobile = params[5];//手机号码

        para.put("idNo",idNo);
        para.put("name",custName);
        para.put("gender",gender);
        para.put("birthDate",birthDate);
        para.put("polNo",polNo);
        para.put("mobile",mobile);

		try {
			response = ApiClient.post("mobile/noLogin.do?method=getNewSmsMsg", para);
		} catch (IOException e) {
			response = ApiClient.errorResult();
			// The field holds the error result even though null is returned, because onPostExecute
			// reads the field.
			return null;
		}

		if (response == null) {
			response = ApiClient.errorResult();
			return null;
		} else {
			// 无论成功与失败都有返回值，直接返回response，在onPostExecute()中处理
			return response;
		}

	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		// The listener gets the response field after the dialog closes, so it sees the error
		// result in the cases where doInBackground returned null.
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
	public interface NewSmsResultListener {
		void result(ResponseResult result);
	}
}
