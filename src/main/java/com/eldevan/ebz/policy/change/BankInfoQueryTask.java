/*
 * Fetches the bank accounts of one policy for PolicyAccountManageChangeActivity, sending polNo,
 * branchNo and the session's ecNo to the queryBankInfo endpoint. execute must be given polNo and
 * then branchNo as strings. On success each map under bankList becomes a BankAccount, the list is
 * set on the reply, and provinceAndCity is written into the static DisplayConfig. The reply
 * travels in the response field, which notifyQueryResult forwards to the activity after closing
 * the loading dialog.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.PolicyAccountManageChangeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankInfoQueryTask extends AsyncTask {

	private PolicyAccountManageChangeActivity activity;
	private LoadingDialog loadingDialog;

	public BankInfoQueryTask(PolicyAccountManageChangeActivity activity) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}

	ResponseResult response = new ResponseResult();
	List<BankAccount> bankAccounts = new ArrayList<BankAccount>();

	@SuppressWarnings("unchecked")
	protected ResponseResult queryBankInfo(String... params) {

		String ecNo = AppSession.getInstance().getEcNo();
		// params needs at least two entries; fewer throws ArrayIndexOutOfBoundsException on the
		// background thread.
		String polNo = params[0];
		String branchNo = params[1];
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("polNo", polNo);
		param.put("branchNo", branchNo);
		param.put("ecNo", ecNo);
		// On IOException the stack trace is printed and response is replaced with an error result.
		try {
			response = ApiClient.post("mobile/business/bank.do?method=queryBankInfo",param);
		} catch (IOException e) {
			e.printStackTrace();
			response = ApiClient.errorResult();
		}
		
		if (response != null && response.isSuccess()) {
			Map<String,Object> map = response.getData();
			List<HashMap<String,Object>> bankAccountList = (List<HashMap<String, Object>>) map.get("bankList");
			// This local list, not the bankAccounts field, is what ends up on the response.
			List<BankAccount> bankAccounts = new ArrayList<BankAccount>();
			// A successful reply must contain bankList, since its size is read without a null
			// check.
			for (int i = 0; i < bankAccountList.size(); i++) {
				String id = (String) bankAccountList.get(i).get("id");
				String accountNo = (String) bankAccountList.get(i).get("accountNo");
				String accountName = (String) bankAccountList.get(i).get("accountName");
				String bankName = (String) bankAccountList.get(i).get("bankName");
				String bankCode = (String) bankAccountList.get(i).get("bankCode");
				String bankEcNo = (String) bankAccountList.get(i).get("ecNo");
				
				BankAccount bankAccount = new BankAccount(id, accountNo, accountName, bankName, bankCode,bankEcNo);
				bankAccounts.add(bankAccount);
			}
			String provinceAndCity = (String) map.get("provinceAndCity");
			// An empty or missing provinceAndCity turns even a successful reply into the error
			// result, with no account list attached.
			if(TextUtils.isEmpty(provinceAndCity)){
				response = ApiClient.errorResult();
				return null;
			}

			// DisplayConfig is static, so these values outlive this task and are visible to any
			// other code that reads them. display02 is cleared on each successful query.
			DisplayConfig.setDisplay01(provinceAndCity);
			DisplayConfig.setDisplay02("");
			response.setList(bankAccounts);
		}

		return null;
	}

	protected void notifyQueryResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onAccountManageChangeResponse(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryBankInfo(java.util.Arrays.copyOf(params, params.length, String[].class)); // execute(polNo, branchNo) on the raw type passes an Object[]
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyQueryResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
