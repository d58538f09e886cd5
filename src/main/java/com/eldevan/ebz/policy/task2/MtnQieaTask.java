/*
 * Sends a payout change built entirely from values held in PolicyConfig, so the screens must store
 * the policy, change type, codes, bank and customer details there before execute is called. The
 * request nests the bank details under bankInfo and the customer's ID and contact details under
 * custInfo. The endpoint's method name is policyMtn followed by the change type. The background
 * step tags the reply with the caller's type name, and onPostExecute dismisses the dialog before
 * handing the reply to the activity.
 */
package com.eldevan.ebz.policy.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.policy.entity.charge.PolicyConfig;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.TestCodeChargeActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Submits a payout change (maturity benefit, survival benefit, bonus or annuity: the change type
 * is PolicyConfig's mtnType) with the values the screens stored in PolicyConfig, behind a loading
 * dialog. The one param is the screen's PolicyType name; it comes back in the reply under "type",
 * so that TestCodeChargeActivity picks the success page by it.
 */
public class MtnQieaTask extends AsyncTask<String, Integer, ResponseResult> {

	private TestCodeChargeActivity activity;

	private LoadingDialog progressDialog;

	public MtnQieaTask(TestCodeChargeActivity activity) {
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
		requestMap.put("polNo", PolicyConfig.getPolNo());
		requestMap.put("branchNo", PolicyConfig.getBranchNo());
		requestMap.put("mtnType", PolicyConfig.getMtnType());
		requestMap.put("mtnItemCode", PolicyConfig.getItemCode());
		requestMap.put("mobileCode", PolicyConfig.getSmsCode());
		try {
			// Hashed with MD5; if the algorithm is missing the exception is only printed and
			// custPwd is omitted.
			requestMap.put("custPwd", Md5Util.md5(PolicyConfig.getServePassword()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		requestMap.put("custType", PolicyConfig.getCustType());
		requestMap.put("applIdentity", PolicyConfig.getInsuredFlag());
		requestMap.put("applyType", PolicyConfig.getApplyType());
		requestMap.put("operateType", PolicyConfig.getOperateType());
		Map<String, Object> bankMap = new HashMap<String, Object>();
		bankMap.put("bankCode", PolicyConfig.getBankCode());
		bankMap.put("bankAccNo", PolicyConfig.getAccountNo());
		bankMap.put("accCustName", PolicyConfig.getAccountName());
		bankMap.put("bankAccInType", PolicyConfig.getPayMode());// 0现金，1转账
		requestMap.put("bankInfo", bankMap);
		Map<String, Object> custMap = new HashMap<String, Object>();
		custMap.put("nationality", PolicyConfig.getNationality());
		custMap.put("idStartDate", PolicyConfig.getPeriodStart());
		custMap.put("idEndDate", PolicyConfig.getPeriodEnd());
		custMap.put("idLongTerm", PolicyConfig.getLongTermFlag());
		custMap.put("occupation", PolicyConfig.getOccupation());
		custMap.put("mobile", PolicyConfig.getMobile());
		custMap.put("address", PolicyConfig.getAddress());
		requestMap.put("custInfo", custMap);
		ResponseResult result;
		try {
			// The same PolicyConfig change type fills both the mtnType field and the endpoint's
			// method name, so the two always agree.
			result = ApiClient.request("mobile/business/policyMtn.do?method=policyMtn" + PolicyConfig.getMtnType(),
					requestMap);
		} catch (IOException e) {
			// A network failure becomes the network-error result, which is still tagged with the
			// type below.
			result = ApiClient.networkErrorResponse();
		}
		// Guards a client that returns no result; the activity then receives null with no type.
		if (result != null) {
			// The type travels in the reply's extras, so the activity can pick the success page
			// from the reply alone.
			result.putExtra("type", params[0]);
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		progressDialog.dismiss();
		activity.onMtnMANQIEAResponse(result);
	}
}
