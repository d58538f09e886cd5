package com.eldevan.ebz.task2;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PolicyQueryTask extends AsyncTask<Void, Integer, ResponseResult> {
	private LoadingDialog loadingDialog;
	private Activity mActivity;
	private int queryType;
	private String queryValue;

	/**
	 * queryType and queryValue are stored, but the request sends only fixed fields.
	 */
	public PolicyQueryTask(Activity activity, int queryType, String queryValue) {
		loadingDialog = DialogHelper.createLoadingDialog(activity, null);
		mActivity = activity;
		this.queryType = queryType;
		this.queryValue = queryValue;
	}

	protected ResponseResult request(Void... value) {
		ResponseResult result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		// Fixed request fields plus the device token from the session.
		map.put("refreshFlag", "M");
		map.put("method", "Q");
		map.put("deviceToken", AppSession.getDeviceToken());
		try {
			result = ApiClient.send("mobile/business/policyQuery.do?method=queryPolicyByMethod", map);
		} catch (IOException e) {
			// IOException is mapped to the shared error result, so the null branch covers only a
			// null return from send.
			result = ApiClient.errorResult();
		}

		return result;
	}

	/**
	 * No callback: completion dismisses the loading dialog and, on the main thread (a tip can't be
	 * shown from the background), updates the session or shows the failure.
	 */
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		if (result == null) {
			Toaster.showTip(mActivity, R.string.pub_network_error, Toaster.TipType.WRONG);
		} else if (result != null && result.isSuccess()) {
			// On success the server's userLevel and identityAuth update the session user. An empty
			// or absent value leaves it unchanged, and a non-numeric level throws
			// NumberFormatException.
			String userLevel = (String) result.getData().get("userLevel");
			if (!TextUtils.isEmpty(userLevel)) {
				AppSession.getUser().setUserLevel(Integer.parseInt(userLevel));

			}
			String identityAuth = (String) result.getData().get("identityAuth");
			if (!TextUtils.isEmpty(identityAuth)) {
				AppSession.getUser().setState(identityAuth);
			}
		} else {
			// A failed response shows the server's own message.
			Toaster.showTip(mActivity, result.getMessage(), Toaster.TipType.WRONG);
		}
	}

	@Override
	protected ResponseResult doInBackground(Void... value) {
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
