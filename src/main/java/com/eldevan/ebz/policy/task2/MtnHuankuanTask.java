/*
 * Builds a loan repayment request from the task params, sends it in the background and passes the
 * reply to the activity on the UI thread, after the dialog opened in onPreExecute is dismissed.
 * The branch number and customer type do not come from the params but from PolicyCache's product
 * list, picked by the index given as the fifth param.
 */
package com.eldevan.ebz.policy.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.TestCodeChargeActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Submits a policy loan repayment once the SMS code and service password are entered, behind a
 * loading dialog, and hands the reply to TestCodeChargeActivity. Params: policy number, amount,
 * SMS code, service password, index of the policy in PolicyCache's products, holder name.
 */
public class MtnHuankuanTask extends AsyncTask<String, Integer, ResponseResult> {

	private TestCodeChargeActivity activity;

	private LoadingDialog progressDialog;

	public MtnHuankuanTask(TestCodeChargeActivity activity) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("polNo", params[0]);
		requestMap.put("repayAmount", params[1]);
		requestMap.put("mobileCode", params[2]);
		try {
			// The password is sent as its MD5 hash; if MD5 is unavailable the exception is only
			// printed and custPwd is left out.
			requestMap.put("custPwd", Md5Util.md5(params[3]));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		List<PolicyProduct> products = PolicyCache.getPolicyProducts();
		// A non-numeric index makes parseInt throw NumberFormatException here, in the background
		// thread.
		int index = Integer.parseInt(params[4]);
		// No cached list, or an index outside it, leaves branchNo and custType out of the request
		// instead of failing: index 3 with two cached products sends neither.
		if (products != null && index >= 0 && index < products.size()) {
			requestMap.put("branchNo", products.get(index).getChannel());
			requestMap.put("custType", products.get(index).getCategory());
		}
		requestMap.put("holderName", params[5]);
		try {
			return ApiClient.request("mobile/business/policyMtn.do?method=policyMtnHuankuan", requestMap);
		} catch (IOException e) {
			// An IOException becomes the client's network-error result, so the activity still gets
			// a reply.
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		progressDialog.dismiss();
		activity.onMtn_baodanhuankuanTaskResponse(result);
	}
}
