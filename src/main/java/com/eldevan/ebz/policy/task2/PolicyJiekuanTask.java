package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server whether a policy loan may be applied for, behind a loading dialog, and hands the
 * reply to the listener. Params: policy number, index of the policy in PolicyCache's products.
 */
public class PolicyJiekuanTask extends AsyncTask<String, Integer, ResponseResult> {

	private final String endpointUrl = "mobile/business/policyMtn.do?method=policyMtnTrialJiekuan";

	private LoadingDialog dialog;

	private JiekuanListener listener;

	public PolicyJiekuanTask(Activity activity, JiekuanListener listener) {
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
		List<PolicyProduct> products = PolicyCache.getPolicyProducts();
		int index = Integer.parseInt(params[1]);
		if (products != null && index >= 0 && index < products.size()) {
			requestBody.put("polCode", products.get(index).getRegion());
			requestBody.put("branchNo", products.get(index).getChannel());
		}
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
	 * 借款校验回调
	 */
	public static interface JiekuanListener {

		void result(ResponseResult response);
	}
}
