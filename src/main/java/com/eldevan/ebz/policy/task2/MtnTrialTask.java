package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.FundCache;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.entity.charge.TrialAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trial request that the payment, loan, bonus, survival-benefit and maturity screens send
 * before they open, in the form TrialInfoTask sends the annuity trial: the policy (found in
 * PolicyCache by its number, the first param) goes in ipreCalUnMtn, and a successful reply fills
 * ProductCache (bank accounts), DisplayConfig (province and city) and FundCache (trial accounts)
 * before the reply is handed on.
 */
abstract class MtnTrialTask extends AsyncTask<String, Integer, ResponseResult> {

	private static final String[] ACCOUNT_KEYS = { "accId", "accNo", "accOpenDate", "bonusDate", "termDate",
			"balance", "interest", "intCalType", "accTypeCode", "lastSettleInt", "ttlPsnAmt", "corpus", "payStd",
			"plcNo", "payDate", "payAge", "isIncr", "incrRate", "isdeposit", "firstpayamt", "realintrate",
			"asmintrate", "dpstintrate", "isdpst", "subsprmplcno", "principaltype", "yield", "dpstint",
			"bearintmtd", "bearintdate", "ensPayYear", "mtnNo", "mtnInfoLstId", "firstpaytimes" };

	private final String endpointUrl;

	private final String trialType;

	private LoadingDialog dialog;

	MtnTrialTask(Activity activity, String endpointUrl, String trialType) {
		this.endpointUrl = endpointUrl;
		this.trialType = trialType;
		this.dialog = new LoadingDialog(activity);
	}

	/** Called on the UI thread, after the dialog is dismissed, with the reply (null only if the client gave none). */
	abstract void deliver(ResponseResult response);

	/** Stores what this trial's successful reply holds beyond the common part; called in the background. */
	void fill(Map<String, Object> data) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		String polNo = params[0];
		Map<String, Object> unit = new HashMap<String, Object>();
		unit.put("cntrNo", polNo);
		List<PolicyProduct> products = PolicyCache.getPolicyProducts();
		for (int i = 0; products != null && i < products.size(); i++) {
			if (polNo != null && polNo.equals(products.get(i).getType())) {
				unit.put("ipsnNo", PolicyProduct.getDisplayName(i));
				unit.put("polCode", products.get(i).getRegion());
				unit.put("branchNo", products.get(i).getChannel());
				break;
			}
		}
		List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
		units.add(unit);
		Map<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("trialType", trialType);
		requestBody.put("ipreCalUnMtn", units);

		ResponseResult response;
		try {
			response = ApiClient.request(endpointUrl, requestBody);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
		if (response != null && response.isSuccess() && response.getData() != null) {
			Map<String, Object> data = response.getData();
			List<BankAccount> bankAccounts = new ArrayList<BankAccount>();
			List<Map<String, String>> bankList = (List<Map<String, String>>) data.get("bankAccountList");
			for (int i = 0; bankList != null && i < bankList.size(); i++) {
				Map<String, String> m = bankList.get(i);
				BankAccount account = new BankAccount(m.get("id"), m.get("accountNo"), m.get("accountName"),
						m.get("bankName"), m.get("bankCode"), m.get("ecNo"));
				account.setAuth(m.get("realAuth"), m.get("isNeedAuth"), m.get("mobile"));
				bankAccounts.add(account);
			}
			ProductCache.setProducts(bankAccounts);
			DisplayConfig.setDisplay01((String) data.get("province"));
			DisplayConfig.setDisplay02((String) data.get("city"));

			List<TrialAccount> accounts = new ArrayList<TrialAccount>();
			List<Map<String, String>> trialList = (List<Map<String, String>>) data.get("trialRespList");
			for (int i = 0; trialList != null && i < trialList.size(); i++) {
				String[] v = new String[ACCOUNT_KEYS.length];
				for (int k = 0; k < v.length; k++) {
					v[k] = trialList.get(i).get(ACCOUNT_KEYS[k]);
				}
				accounts.add(new TrialAccount(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10],
						v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
						v[24], v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33]));
			}
			FundCache.setFunds(accounts);
			DisplayConfig.setBankRegion((String) data.get("bankRegion"));
			fill(data);
		}
		return response;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		this.dialog.dismiss();
		deliver(result);
	}
}
