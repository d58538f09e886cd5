package com.eldevan.ebz.policy.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.TestCodeChargeActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Submits the premium advance repayment (change item 92) once the SMS code and service password
 * are entered, behind a loading dialog, and hands the reply to TestCodeChargeActivity.
 * Params: policy number, change type, SMS code, service password, bank code, account number,
 * account name, transfer flag, amount, count, customer type, risk code, branch number.
 */
public class MtnNinetyTwoTask extends AsyncTask<String, Integer, ResponseResult> {

	private TestCodeChargeActivity activity;

	private LoadingDialog progressDialog;

	public MtnNinetyTwoTask(TestCodeChargeActivity activity) {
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
		requestMap.put("mtnType", params[1]);
		requestMap.put("mobileCode", params[2]);
		try {
			requestMap.put("custPwd", Md5Util.md5(params[3]));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		Map<String, Object> bankMap = new HashMap<String, Object>();
		bankMap.put("bankCode", params[4]);
		bankMap.put("bankAccNo", params[5]);
		bankMap.put("accCustName", params[6]);
		bankMap.put("bankAccInType", params[7]);// 0现金，1转账
		requestMap.put("bankInfo", bankMap);
		requestMap.put("amount", params[8]);
		requestMap.put("count", params[9]);
		requestMap.put("custType", params[10]);
		requestMap.put("riskCode", params[11]);
		requestMap.put("branchNo", params[12]);
		try {
			return ApiClient.request("mobile/business/policyMtn.do?method=policyMtn92", requestMap);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		progressDialog.dismiss();
		activity.onMtn92Response(result);
	}
}
