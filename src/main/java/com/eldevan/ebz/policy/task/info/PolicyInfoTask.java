package com.eldevan.ebz.policy.task.info;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Queries the customer details kept on a policy (address, birth date, career, contact, ID and
 * nationality details in the reply's data), behind a loading dialog. Params: policy number,
 * branch number.
 */
public class PolicyInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog dialog;

	private InfoCallback callback;

	public PolicyInfoTask(Activity activity, InfoCallback callback) {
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
			return ApiClient.request("mobile/business/policyQuery.do?method=queryCustomerInfo", request);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		dialog.dismiss();
		callback.result(result);
	}

	public static interface InfoCallback {

		void result(ResponseResult result);
	}
}
