/*
 * Posts an empty body to the reportCase endpoint behind a loading dialog and passes the response
 * to an IOnReceiveData callback. doInBackground stores the result in the entity field and returns
 * null, so onPostExecute forwards that field rather than its own parameter.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public class LipeibaoanWebTask extends AsyncTask<String, Integer, ResponseResult> {
	private LoadingDialog dialog;
	/**
	 * Overwritten in doInBackground with either the server reply or ApiClient's error result.
	 */
	private ResponseResult entity = new ResponseResult();
	private IOnReceiveData receiveData;

	public LipeibaoanWebTask(IOnReceiveData receiveData, Context context) {
		this.receiveData = receiveData;
		this.dialog = new LoadingDialog(context);
	}

	@Override
	protected ResponseResult doInBackground(String... entity) {
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();
		try {
			this.entity = ApiClient.post("/mobile/business/queryAccessWeChatUrl.do?method=reportCase", bodyMap);
		} catch (IOException e) {
			e.printStackTrace();
			this.entity = ApiClient.errorResult();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		dialog.dismiss();
		receiveData.result(entity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	public interface IOnReceiveData {
		void result(ResponseResult result);
	}

}
