/*
 * Loads the signed-in user's bank accounts from the server and hands them to BankAccountActivity.
 * onPreExecute shows a loading dialog, request runs on the worker thread, and onPostExecute
 * dismisses the dialog and calls onAccountsLoaded. The response travels between threads in the
 * result field, not through the AsyncTask return value, which is null here. The list passed to the
 * constructor is cleared and refilled in place, and on success that same list is attached to the
 * result.
 */
package com.eldevan.ebz.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.usersettings.BankAccountActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private BankAccountActivity activity;
	/**
	 * The constructor replaces this initial list with the caller's list, so the caller owns the
	 * list this task fills.
	 */
	private List<BankAccount> bankAccounts = new ArrayList<BankAccount>();
	private LoadingDialog loadingDialog;
	/**
	 * request writes this field on the worker thread and deliverResult reads it on the main
	 * thread; it starts as an empty ResponseResult.
	 */
	private ResponseResult result = new ResponseResult();

	public BankInfoTask(BankAccountActivity activity, List<BankAccount> bankAccounts) {
		this.activity = activity;
		this.bankAccounts = bankAccounts;
		loadingDialog = new LoadingDialog(activity);
	}

	protected ResponseResult request(String... value) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ecNo", AppSession.getUser().getEcNo());
		// polNo and branchNo are sent as empty strings; only ecNo comes from the session user.
		map.put("polNo", "");
		map.put("branchNo", "");

		try {
			result = ApiClient.send("mobile/business/bank.do?method=queryBankInfo", map);
		} catch (IOException e) {
			result = ApiClient.errorResult();
		}
		// The list is emptied before the success check, so a failed request leaves the caller with
		// an empty list.
		bankAccounts.clear();
		if (result != null && result.isSuccess()) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, Object> resMap = result.getData();
			List<Object> list = new ArrayList<Object>();
			list = (List<Object>) resMap.get("bankList");
			for (int i = 0; i < list.size(); i++) {
				// Each entry must be a HashMap of strings, or the cast throws ClassCastException.
				// Its "bankCode" becomes the bank type and its "ecNo" the last BankAccount
				// argument.
				Map<String, String> tempMap = (HashMap<String, String>) list.get(i);
				String id = tempMap.get("id");
				String bankNo = tempMap.get("accountNo");
				String accountName = tempMap.get("accountName");
				String bankName = tempMap.get("bankName");
				String bankType = tempMap.get("bankCode");
				String type = tempMap.get("ecNo");
				BankAccount ba = new BankAccount(id, bankNo, accountName, bankName, bankType, type);
				bankAccounts.add(ba);
			}
			String provinceAndCity = (String) resMap.get("provinceAndCity");
			result.setList(bankAccounts);
			// provinceAndCity is copied across under the same key, next to the parsed list.
			result.putData("provinceAndCity", provinceAndCity);
		}
		// The returned value is not used: deliverResult reads the result field instead.
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onAccountsLoaded(this.result);
	}

	@Override
	protected ResponseResult doInBackground(String... value) {
		return request(value);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

}
