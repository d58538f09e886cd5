/*
 * Submits the holder's changed contact details for a set of policies to toDealWithInfos on a
 * background thread. It builds the same body as PolicyCodeCheckTask: the hashed password,
 * verification codes, a contact map, change flags, and up to six policy/branch pairs from static
 * fields of PolicyMtnHldCustInfoStepOneActivity. On success it reduces successResult to a list of
 * policy numbers and passes failedResult through, both as extras on the response. The response
 * then goes to onPolicyMtnHldCustInfoStepTwoResponse_2.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.policy.entity.PolicyBranchPair;
import com.eldevan.ebz.ui.dialog.LoadingDialog2;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoCodeActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyStepTwoTask extends AsyncTask<String, Void, ResponseResult> {
	private PolicyMtnHldCustInfoCodeActivity activity;
	private LoadingDialog2 dialog;
	private String custPwd, mobileVerify, emailCode, confirmCode, address, postCode, telephone, mobile, email,
			mobileCode;
	private String directStep2;
	private String[] changeLog;

	public PolicyStepTwoTask(PolicyMtnHldCustInfoCodeActivity activity) {
		this.activity = activity;
		this.dialog = DialogHelper.createProgressDialog(activity, null);
	}

	/**
	 * Uses the same 19-slot parameter order as the step-2 check; slot 18 is the id valid date,
	 * sent under the key idValideDate.
	 */
	protected ResponseResult submitStepTwo(String... params) {
		ResponseResult result = null;

		custPwd = params[0];
		mobileVerify = params[1];
		emailCode = params[2];
		confirmCode = params[3];
		address = params[4];
		postCode = params[5];
		telephone = params[6];
		mobile = params[7];
		email = params[8];
		mobileCode = params[9];
		String isDirect = params[10];
		String province = params[11];
		String city = params[12];
		String county = params[13];
		String town = params[14];
		String village = params[15];
		String home = params[16];
		String idType = params[17];
		String idTypeDate = params[18];

		// Only the exact string "1" sets directStep2 to "true"; a null isDirect throws.
		if (isDirect.equals("1")) {
			directStep2 = "true";
		} else {
			directStep2 = "false";
		}

		Map<String, Object> body = new HashMap<String, Object>();
		Map<String, Object> contactInfo = new HashMap<String, Object>();

		try {
			// The password is sent as an MD5 digest; if the algorithm is missing, the key is left
			// out and the request still goes ahead.
			body.put("custPwd", Md5Util.md5(custPwd));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		body.put("mobileVerify", mobileVerify);
		body.put("emailCode", emailCode);
		body.put("mobileCode", mobileCode);
		body.put("directStep2", directStep2);
		// emailNoChange is true when emailCode is null or empty.
		body.put("emailNoChange", TextUtils.isEmpty(emailCode));

		contactInfo.put("address", address);
		contactInfo.put("postCode", postCode);
		contactInfo.put("telephone", telephone);
		contactInfo.put("mobile", mobile);
		contactInfo.put("email", email);
		contactInfo.put("province", province);
		contactInfo.put("city", city);
		contactInfo.put("county", county);
		contactInfo.put("town", town);
		contactInfo.put("village", village);
		contactInfo.put("home", home);
		contactInfo.put("idValideDate", idTypeDate);

		changeLog = PolicyMtnHldCustInfoStepOneActivity.change_log;
		// Needs at least six change_log entries, joined with commas; a null entry is written as
		// "null".
		contactInfo.put("changed", (changeLog[0] + "," + changeLog[1] + "," + changeLog[2] + "," + changeLog[3]
				+ "," + changeLog[4] + "," + changeLog[5]));

		body.put("contactInfo", contactInfo);

		List<Map<String, Object>> fix_items = new ArrayList<Map<String, Object>>();
		List<PolicyBranchPair> fix_polNo_branchNo1 = PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1;
		// Sends the first min(n, 6) pairs: nine pairs send six, four pairs send four, and a null
		// or empty list sends an empty array.
		if (fix_polNo_branchNo1 != null && fix_polNo_branchNo1.size() > 6) {
			for (int i = 0; i < 6; i++) {
				PolicyBranchPair policyBranchPair = fix_polNo_branchNo1.get(i);
				String fix_polNo = policyBranchPair.getPolNo();
				String fix_branchNo = policyBranchPair.getBranchNo();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("polNo", fix_polNo);
				map.put("branchNo", fix_branchNo);
				fix_items.add(map);
			}
		} else if (fix_polNo_branchNo1 != null && fix_polNo_branchNo1.size() > 0
				&& fix_polNo_branchNo1.size() <= 6) {
			for (int i = 0; i < fix_polNo_branchNo1.size(); i++) {
				PolicyBranchPair policyBranchPair = fix_polNo_branchNo1.get(i);
				String fix_polNo = policyBranchPair.getPolNo();
				String fix_branchNo = policyBranchPair.getBranchNo();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("polNo", fix_polNo);
				map.put("branchNo", fix_branchNo);
				fix_items.add(map);
			}
		}

		body.put("policies", fix_items);

		try {
			result = ApiClient.request("mobile/business/mtnCustInfo.do?method=toDealWithInfos", body);
			System.out.println("mobile/business/mtnCustInfo.do?method=toDealWithInfos");
		} catch (IOException e) {
			// An IOException becomes the network-error response, which is still passed to the
			// activity.
			result = ApiClient.networkErrorResponse();
		}

		if (result != null && result.isSuccess()) {
			List<String> successResultName = new ArrayList<String>();
			List<HashMap<String, String>> failedResultName = new ArrayList<HashMap<String, String>>();
			Map<String, Object> data1 = result.getData();
			// Both result lists are read as lists of string maps. A missing successResult gives an
			// empty name list, while a missing failedResult is stored as null.
			List<HashMap<String, String>> successResult = (List<HashMap<String, String>>) data1.get("successResult");

			if (successResult != null && successResult.size() > 0) {
				for (int i = 0; i < successResult.size(); i++) {
					String polNo = successResult.get(i).get("polNo");
					// Only polNo is kept from each success entry; for example, entries with polNo
					// A and B become the list [A, B].
					successResultName.add(polNo);
				}
			}
			List<HashMap<String, String>> failedResult = (List<HashMap<String, String>>) data1.get("failedResult");
			// The extras are set only on success, so a failed response reaches the activity
			// without them.
			result.putExtra("successResult", successResultName);
			result.putExtra("failedResult", failedResult);
		}
		return result;
	}

	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		// Runs on the UI thread and forwards the response whether it succeeded or not.
		this.activity.onPolicyMtnHldCustInfoStepTwoResponse_2(result);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return submitStepTwo(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}
}
