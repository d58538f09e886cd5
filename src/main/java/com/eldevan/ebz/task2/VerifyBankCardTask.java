/*
 * Submits bank card details, an ID number and a mobile code for verification and returns the
 * server response to a VerifyBankCardCallback. onPreExecute shows a loading dialog only when the
 * activity is alive, and request builds the parameter map on the worker thread. deliverResult then
 * dismisses the dialog and calls back on the main thread. The callback gets the response as it
 * came, or null when send throws IOException or returns null.
 */
package com.eldevan.ebz.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VerifyBankCardTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog loadingDialog;
	private VerifyBankCardCallback callback;
	private Activity activity;

	public VerifyBankCardTask(Activity activity, VerifyBankCardCallback callback) {
		this.activity = activity;
		this.callback = callback;
		loadingDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * value must hold seven strings in this order: account name, account number, bank code, bank
	 * mobile, bank name, ID number and mobile code; fewer throws ArrayIndexOutOfBoundsException.
	 */
	protected ResponseResult request(String... value) {
		ResponseResult result = null;

		String accountName = value[0];
		String accountNo = value[1];
		String bankCode = value[2];
		String bankMobile = value[3];
		String bankName = value[4];
		String idNo = value[5];
		String mobileCode = value[6];

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountName", accountName);
		map.put("accountNo", accountNo);
		map.put("bankCode", bankCode);
		map.put("bankMobile", bankMobile);
		map.put("bankName", bankName);
		map.put("idNo", idNo);
		map.put("mobileCode", mobileCode);

		try {
			result = ApiClient.send("/mobile/business/userinfo.do?method=checkVerifyBankCardCertAppl", map);
			// Only a non-null response is returned here; both failure paths fall through to null.
			if (result != null) {
				return result;
			}
		} catch (IOException e) {
			ApiClient.errorResult();
			return null;
		}

		ApiClient.errorResult();

		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		// Passes the returned value, so callers must check for null before reading it.
		callback.onResult(result);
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
		// When the activity is gone the dialog is skipped, yet the request still runs and the
		// callback is still invoked.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.onPreExecute();
		loadingDialog.show();
	}

	public interface VerifyBankCardCallback {
		public void onResult(ResponseResult result);
	}
}
