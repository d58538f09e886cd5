/*
 * Shows a loading dialog and, on a background thread, posts the card number and password from
 * PolicyCache's application data. It then dismisses the dialog and passes the result to
 * CardStepOneActivity.showCardInfo on the main thread.
 */
package com.eldevan.ebz.biz.task;

import android.os.AsyncTask;

import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the card number and password kept in PolicyCache's application and loads the card's
 * product; CardStepOneActivity reads the product from the result.
 */
public class CardInfoQueryTask extends AsyncTask<Void, Void, ResponseResult> {
	private final CardStepOneActivity activity;
	private final LoadingDialog loadingDialog;

	public CardInfoQueryTask(CardStepOneActivity activity) {
		this.activity = activity;
		this.loadingDialog = new LoadingDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected ResponseResult doInBackground(Void... args) {
		// PolicyCache must hold application data with credentials set before this task runs; both
		// fields are read without checks.
		ApplicationData data = PolicyCache.getApplicationData();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardNo", data.credentials.cardNumber);
		params.put("password", data.credentials.password);
		try {
			return ApiClient.post("mobile/card/cardActivate.do?method=queryCardInfo", params);
		} catch (IOException e) {
			// A connection failure reaches showCardInfo as ApiClient's failure result, not as
			// null.
			return ApiClient.failure();
		}
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		loadingDialog.dismiss();
		// Runs on the main thread after the dialog is gone.
		activity.showCardInfo(result);
	}
}
