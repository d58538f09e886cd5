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
 * Submits a policy loan (change item 94) once the SMS code and service password are entered,
 * behind a loading dialog, and hands the reply (loanAmnt and loanIntAmnt in its data) to
 * TestCodeChargeActivity. Params: policy number, bank code, account number, account name,
 * transfer flag, applied amount, loan type, rate, term, repay date, SMS code, service password,
 * customer type, customer name, ID type, ID number, branch number.
 */
public class MtnJiekuanTask extends AsyncTask<String, Integer, ResponseResult> {

	private TestCodeChargeActivity activity;

	private LoadingDialog progressDialog;

	public MtnJiekuanTask(TestCodeChargeActivity activity) {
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
		Map<String, Object> bankMap = new HashMap<String, Object>();
		bankMap.put("bankCode", params[1]);
		bankMap.put("bankAccNo", params[2]);
		bankMap.put("accCustName", params[3]);
		bankMap.put("bankAccInType", params[4]);// 0现金，1转账
		requestMap.put("bankInfo", bankMap);
		requestMap.put("applyAmount", params[5]);
		requestMap.put("loanType", params[6]);
		requestMap.put("loanRate", params[7]);
		requestMap.put("loanTerm", params[8]);
		requestMap.put("repayDate", params[9]);
		requestMap.put("mobileCode", params[10]);
		try {
			requestMap.put("custPwd", Md5Util.md5(params[11]));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		requestMap.put("custType", params[12]);
		requestMap.put("custName", params[13]);
		requestMap.put("idType", params[14]);
		requestMap.put("idNo", params[15]);
		requestMap.put("branchNo", params[16]);
		try {
			return ApiClient.request("mobile/business/policyMtn.do?method=policyMtn94", requestMap);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		progressDialog.dismiss();
		activity.onMtn94Response(result);
	}
}
