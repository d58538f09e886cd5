/*
 * Checks the system status at login and returns the result to LoginActivity.handleLoginResult. On
 * success the status and notice strings from the payload are copied into the response extras, so
 * the activity can read them without the data map. The loading dialog is shown at start and
 * dismissed at the end, and the activity is called back, only while the activity is not finishing.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SysStatusTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog progressDialog;
	LoginActivity activity;

	public SysStatusTask(LoginActivity activity) {
		this.activity = activity;
		progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * 登录系统时验证系统状态
	 */
	protected ResponseResult checkSysStatus(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		ResponseResult result = null;
		try {
			// Sends no fields; params are ignored.
			result = ApiClient.request("mobile/login.do?method=checkSysStatus", request);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}
		// The null check lets a null from ApiClient.request reach handleLoginResult unchanged; a
		// failed or network-error result carries no status or notice extras.
		if (result != null && result.isSuccess()) {
			Map<String, Object> map = result.getData();
			String status = (String) map.get("status");
			String notice = (String) map.get("notice");

			result.putExtra("status", status);
			result.putExtra("notice", notice);
		}
		return result;

	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		if (activity != null && !activity.isFinishing()) {
			progressDialog.dismiss();
			// Skipped entirely when the login activity is finishing, so the result is dropped and
			// the dialog stays as it is.
			activity.handleLoginResult(response);

		}
	}

	protected void onProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return checkSysStatus(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null && !activity.isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 此方法由AsyncTask类内部调用，一般是在doInBackground执行中，通过调用publishProgress(Progress ...)来间接触发
		onProgress(values);
	}

}
