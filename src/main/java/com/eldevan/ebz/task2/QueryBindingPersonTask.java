/*
 * Fetches the currently bound person and, when the reply succeeds, copies the fields of its
 * QueryPersonInfoResult map into a ManagerInfo attached to the result. The request sends an empty
 * parameter map, so any arguments given to execute are ignored. onPreExecute shows the dialog only
 * for a live activity, the query and mapping run in the background, and deliverResult dismisses
 * the dialog and calls back on the UI thread. The callback receives null on IOException or an
 * empty reply. It receives a result with nothing attached when the reply failed or lacked the
 * nested map.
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

/**
 * 查询绑定人信息
 * 
 */
public class QueryBindingPersonTask extends AsyncTask {

	private QueryBindingPersonCallback callback;
	private LoadingDialog progressDialog;
	private Activity activity;

	public QueryBindingPersonTask(Activity activity,
			QueryBindingPersonCallback callback) {
		this.activity = activity;
		this.callback = callback;
		progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * strings is not read; no id is supplied by the client for this lookup.
	 */
	protected ResponseResult requestBindingInfo(String... strings) {
		ResponseResult result = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			result = ApiClient
					.post("/mobile/business/salePersonAction.do?method=queryBindingPersonInfo",
							params);
		} catch (IOException e) {
			ApiClient.release();
			return null;
		}
		if (null == result) {
			ApiClient.release();
			return null;
		} else {
			if (result.isSuccess()) {
				// The nested entry must be a HashMap or absent, otherwise the cast throws
				// ClassCastException on the background thread.
				Map<String, Object> map = result.getData();
				HashMap<String, Object> QueryPersonInfoResult = (HashMap<String, Object>) map
						.get("QueryPersonInfoResult");

				if (null != QueryPersonInfoResult) {
					ManagerInfo managerInfo = new ManagerInfo();
					// Every copied value is cast to String except success, which must be a
					// Boolean; a value of another type, such as a number under mobile, throws
					// ClassCastException. A missing key simply leaves that ManagerInfo field null.
					managerInfo.setMessage((String) QueryPersonInfoResult
							.get("message"));
					managerInfo.setMobile((String) QueryPersonInfoResult
							.get("mobile"));
					managerInfo.setName((String) QueryPersonInfoResult
							.get("name"));
					managerInfo.setPid((String) QueryPersonInfoResult.get("pid"));
					managerInfo.setPsnStatusId((String) QueryPersonInfoResult
							.get("psnStatusId"));
					managerInfo.setPsnStatusName((String) QueryPersonInfoResult
							.get("psnStatusName"));
					managerInfo.setStatus((String) QueryPersonInfoResult
							.get("status"));
					managerInfo.setSuccess((Boolean) QueryPersonInfoResult
							.get("success"));
					managerInfo.setZcId((String) QueryPersonInfoResult
							.get("zcId"));
					managerInfo.setZcName((String) QueryPersonInfoResult
							.get("zcName"));
					managerInfo.setRankName((String) QueryPersonInfoResult
							.get("rankName"));
					managerInfo.setRankId((String) QueryPersonInfoResult
							.get("rankId"));
					// This mapping also copies eShopUrl, which the person-info and recommender
					// lookups do not.
					managerInfo.setEShopUrl((String) QueryPersonInfoResult
							.get("eShopUrl"));

					result.setObject(managerInfo);
				}

			}
		}
		return result;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		callback.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestBindingInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		// When the activity is finishing the dialog is not shown, but the request still runs, and
		// deliverResult still dismisses the dialog and calls back.
		if (null == activity || activity.isFinishing()) {
			return;
		} else {
			super.onPreExecute();
			progressDialog.show();
		}
	}

	public static interface QueryBindingPersonCallback {

		void onResult(ResponseResult response);

	}

}
