/*
 * Fetches the recommending person and, on success, maps the QueryPersonInfoResult entry of the
 * reply into a ManagerInfo stored on the result. The request carries an empty parameter map, so
 * arguments to execute are not read. onPreExecute shows the dialog only for an activity that is
 * not finishing, and the query and mapping run in the background. deliverResult then dismisses the
 * dialog and calls back on the UI thread. The callback gets null after IOException or an empty
 * reply, and a result with nothing attached when the reply failed or lacked the nested map.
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
 * 推荐人信息
 * 
 */
public class QueryRecommendPersonTask extends AsyncTask {
	private QueryRecommendPersonCallback callback;
	private LoadingDialog progressDialog;
	private Activity activity;

	public QueryRecommendPersonTask(Activity activity,
			QueryRecommendPersonCallback queryRecommedPersonCallback) {
		this.activity = activity;
		this.callback = queryRecommedPersonCallback;
		progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * strings is not used; nothing on the client side identifies the person being looked up.
	 */
	protected ResponseResult requestRecommendPerson(String... strings) {
		ResponseResult result = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			result = ApiClient
					.post("/mobile/business/salePersonAction.do?method=queryRecommendPerson",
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
				Map<String, Object> map = result.getData();
				// The reply uses the same key, QueryPersonInfoResult, and its value must be a
				// HashMap or absent, otherwise the cast throws ClassCastException.
				HashMap<String, Object> QueryPersonInfoResult = (HashMap<String, Object>) map
						.get("QueryPersonInfoResult");

				if (null != QueryPersonInfoResult) {
					ManagerInfo managerInfo = new ManagerInfo();
					// String casts apply to every field except success, which must be a Boolean. A
					// mistyped value throws ClassCastException in the background, and a missing
					// key leaves the field null. eShopUrl is not copied here.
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
		return requestRecommendPerson(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is skipped for a finishing activity, yet deliverResult still dismisses it and
		// calls back.
		if (null == activity || activity.isFinishing()) {
			return;
		} else {
			super.onPreExecute();
			progressDialog.show();
		}
	}

	public static interface QueryRecommendPersonCallback {

		void onResult(ResponseResult response);

	}

}
