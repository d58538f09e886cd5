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
 * Asks the server whether a change may start on a policy (the holder's ID must still be valid,
 * else the reply carries ERR-IDVALIDEDATE-EXPIRE), behind a loading dialog. Params: policy
 * number, branch number.
 */
public class CheckTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog dialog;

	private CheckCallback callback;

	public CheckTask(Activity activity, CheckCallback callback) {
		this.dialog = new LoadingDialog(activity);
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("polNo", params[0]);
		request.put("branchNo", params[1]);
		try {
			return ApiClient.request("mobile/business/policyMtn.do?method=policyMtnCheck", request);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		dialog.dismiss();
		callback.result(result);
	}

	public static interface CheckCallback {

		void result(ResponseResult result);
	}
}
