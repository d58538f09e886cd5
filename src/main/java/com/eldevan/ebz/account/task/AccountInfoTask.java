/*
 * Posts one account information request off the main thread and shows a loading dialog from before
 * the request until the result arrives. The result goes to the callback on the main thread.
 */
package com.eldevan.ebz.account.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

/** Loads the logged-in user's account information; null reaches the listener when the connection fails. */
public class AccountInfoTask extends AsyncTask<Void, Void, ResponseResult> {
	private final LoadingDialog loadingDialog;
	private final AccountInfoCallback callback;

	public AccountInfoTask(Context context, AccountInfoCallback callback) {
		this.loadingDialog = new LoadingDialog(context);
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(Void... args) {
		try {
			// Sends no parameters; an IOException gives null here, not ApiClient's failure result.
			return ApiClient.post("mobile/business/userInfo.do?method=queryAccountInfo",
					new HashMap<String, Object>());
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		// The dialog is dismissed before the callback runs.
		loadingDialog.dismiss();
		callback.onResult(result);
	}

	/**
	 * Implemented by the caller; result is null when the connection failed.
	 */
	public interface AccountInfoCallback {
		void onResult(ResponseResult result);
	}
}
