package com.eldevan.ebz.policy.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the changes to an existing bank account, behind a loading dialog, and reports to
 * PolicyEditBankInfoActivity (EditBankInfoTask adds a new one). Params: bank name, bank code,
 * account number, account id, account name, reserved mobile, identification flag.
 */
public class BankInfoEditTask extends AsyncTask<String, Integer, ResponseResult> {

	private PolicyEditBankInfoActivity editActivity;

	private LoadingDialog loadingDialog;

	public BankInfoEditTask(PolicyEditBankInfoActivity editActivity) {
		this.editActivity = editActivity;
		this.loadingDialog = new LoadingDialog(editActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("bankName", params[0]);
		request.put("bankCode", params[1]);
		request.put("accountNo", params[2]);
		request.put("id", params[3]);
		request.put("accountName", params[4]);
		request.put("bankMobile", params[5]);
		request.put("isIdentification", params[6]);
		try {
			return ApiClient.request("mobile/business/bank.do?method=editBankInfo", request);
		} catch (IOException e) {
			return ApiClient.networkErrorResponse();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		loadingDialog.dismiss();
		editActivity.onEditBankInfoResponse(result == null ? ApiClient.networkErrorResponse() : result);
	}
}
