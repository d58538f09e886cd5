/*
 * Loads server-side limits for policy services into static AppConfig fields and then reports the
 * response to a LevelAmountListener. These are paired level-4 and level-5 values for loans,
 * bonuses, maturity and survival payouts, plus two further strings. The request runs on the worker
 * thread with an empty parameter map. A loading dialog built from the PolicyJieKuanActivity is
 * shown before the request and dismissed afterwards. When the response carries no data, a failure
 * tip is posted to the activity's UI thread instead of updating AppConfig.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LevelAmountTask extends AsyncTask<String, Integer, ResponseResult> {

	public interface LevelAmountListener {
		void result(ResponseResult result);
	}

	private LevelAmountListener listener;
	private PolicyJieKuanActivity activity;

	private LoadingDialog loadingDialog;

	public LevelAmountTask(PolicyJieKuanActivity activity, LevelAmountListener l) {
		this.activity = activity;
		listener = l;
		loadingDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	protected ResponseResult loadLevelAmount(String... params) {
		// No parameters are sent; the endpoint needs only the request itself.
		HashMap<String, Object> pa = new HashMap<String, Object>();
		ResponseResult result;
		try {
			result = ApiClient.request("/mobile/noLogin.do?method=policyMtn_LevelAmount", pa);
			Map<String, Object> data = result.getData();
			if (data != null) {
				// Each value is read via toString and parsed as a long. A missing key throws
				// NullPointerException and a non-numeric value throws NumberFormatException, and
				// the IOException handler catches neither.
				AppConfig.loanLimitLevel4 = Long.parseLong(data.get("PolicyLoan4").toString());
				AppConfig.loanLimitLevel5 = Long.parseLong(data.get("PolicyLoan5").toString());

				AppConfig.bonusLimitLevel4 = Long.parseLong(data.get("PolicyHL4").toString());
				AppConfig.bonusLimitLevel5 = Long.parseLong(data.get("PolicyHL5").toString());

				AppConfig.maturityLimitLevel4 = Long.parseLong(data.get("PolicyMQ4").toString());
				AppConfig.maturityLimitLevel5 = Long.parseLong(data.get("PolicyMQ5").toString());

				AppConfig.survivalLimitLevel4 = Long.parseLong(data.get("PolicyEA4").toString());
				AppConfig.survivalLimitLevel5 = Long.parseLong(data.get("PolicyEA5").toString());

				AppConfig.loginToken = data.get("CommonMax4").toString();
				AppConfig.userId = data.get("CommonMax5").toString();

				// Reached only after all ten assignments above succeed, so this flag is set to 1
				// only when the whole block was read.
				AppConfig.configLoaded = 1;
			} else {
				// This runs on the task's worker thread; the tip is shown on the screen's thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toaster.showTip(activity, "加载配置数据失败", Toaster.TipType.WRONG);
					}
				});
			}
		} catch (IOException e) {
			// An IOException skips both the AppConfig updates and the tip; the listener then
			// receives the network-error response.
			e.printStackTrace();
			result = ApiClient.networkErrorResponse();

		}
		return result;
	}

	protected void handleProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return loadLevelAmount(params);
	}

	/**
	 * Runs on the UI thread; the dialog is dismissed before the listener sees the result.
	 */
	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		listener.result(result);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

}
