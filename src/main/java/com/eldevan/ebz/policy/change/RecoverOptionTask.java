/*
 * Posts polNo and branchNo, passed to execute in that order, to the policyMtn91 endpoint for
 * PolicyContractRecoverOptionActivity, behind a loading dialog. The reply is kept in the response
 * field and forwarded by notifyRecoverResponse, while doInBackground returns null. Nothing from
 * the reply's data map is parsed here.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.PolicyContractRecoverOptionActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoverOptionTask extends AsyncTask {

	private LoadingDialog loadingDialog;
	private PolicyContractRecoverOptionActivity activity;

	public RecoverOptionTask(PolicyContractRecoverOptionActivity activity) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}

	ResponseResult response = new ResponseResult();
	List<BankAccount> bankAccounts = new ArrayList<BankAccount>();

	@SuppressWarnings("unchecked")
	protected ResponseResult queryContractRecover(String... params) {
		
		// Fewer than two params throws ArrayIndexOutOfBoundsException on the background thread.
		String polNo = params[0];
		String branchNo = params[1];
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("polNo", polNo);
		param.put("branchNo", branchNo);
		
		try {
			response = ApiClient.post("mobile/business/policyMtn.do?method=policyMtn91", param);
		} catch (IOException e) {
			response = ApiClient.errorResult();
		}
		
		// The server's success stands, and an IOException gives the error result. The list becomes
		// bankAccounts, which nothing here fills.
		response.setList(bankAccounts);
		
		return null;
	}

	/**
	 * Runs on the UI thread. result is the null returned by doInBackground, so only the response
	 * field reaches the activity.
	 */
	protected void notifyRecoverResponse(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onContractRecoverResponse(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryContractRecover(java.util.Arrays.copyOf(params, params.length, String[].class)); // the raw execute passes an Object[]
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyRecoverResponse((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
