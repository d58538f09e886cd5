/*
 * Queries the charge information for one policy account from the payment service, using six
 * caller-supplied account and identity values. queryPurseChargeInfo builds the request body and
 * stores the reply, or a network-error response, in the response field. After that, deliverResult
 * dismisses the loading dialog and gives the stored response to the listener.
 */
package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PurseChargeInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult response = new ResponseResult();

	private LoadingDialog dialog;

	private Activity activity;

	private PurseChargeInfoListener listener;

	public PurseChargeInfoTask(Activity activity, PurseChargeInfoListener listener) {
		this.dialog = new LoadingDialog(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryPurseChargeInfo(params);
	}

	/**
	 * Expects six params in this order: account name, ID type, policy number, bank code, ID number
	 * and account number. Fewer than six throw ArrayIndexOutOfBoundsException before any request
	 * is sent.
	 */
	protected ResponseResult queryPurseChargeInfo(String... params) {
		Map<String, Object> requestBody = new HashMap<String, Object>();
		String acctName = params[0];
		String idType = params[1];
		String polNo = params[2];
		String bankCode = params[3];
		String idNo = params[4];
		String acctNo = params[5];

		requestBody.put("acctName", acctName);
		requestBody.put("idType", idType);
		// The single policy number goes out as a one-element array under the plural key. For
		// example, params[2] = "P1" gives polNos = ["P1"].
		requestBody.put("polNos", new String[] {polNo});
		requestBody.put("bankCode", bankCode);
		requestBody.put("idNo", idNo);
		requestBody.put("acctNo", acctNo);

		try {
			response = ApiClient.request("mobile/business/payment.do?method=queryPurseChargeInfo", requestBody);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}
		if (response != null && response.isSuccess()) {
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		this.dialog.dismiss();
		// The listener gets the response field set in the background, because the result argument
		// is always null here.
		this.listener.onPurseChargeInfo(response);
	}

	/**
	 * 查询充值信息回调
	 */
	public static interface PurseChargeInfoListener {

		void onPurseChargeInfo(ResponseResult response);
	}

}
