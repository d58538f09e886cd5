package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a policy loan may be repaid, behind a loading dialog, and hands the
 * reply to the listener. Params: policy number, branch number.
 */
public class PolicyChargeTask extends AsyncTask<String, Integer, ResponseResult> {

	private final String endpointUrl = "mobile/business/policyMtn.do?method=policyMtnTrialHuankuan";

	private LoadingDialog dialog;

	private HuankuanListener listener;

	public PolicyChargeTask(Activity activity, HuankuanListener listener) {
		this.dialog = new LoadingDialog(activity);
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("polNo", params[0]);
		requestBody.put("branchNo", params[1]);
		try {
			return ApiClient.request(endpointUrl, requestBody);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		this.dialog.dismiss();
		this.listener.result(result);
	}

	/**
	 * 还款校验回调
	 */
	public static interface HuankuanListener {

		void result(ResponseResult response);
	}
}
