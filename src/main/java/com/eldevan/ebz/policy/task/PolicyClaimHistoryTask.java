/*
 * Queries a policy's claim history off the main thread, posting the policy number, the branch
 * number and a fixed query mode of "3". The reply is stored in the response field, and
 * deliverResult passes that field to the callback rather than the value doInBackground returned.
 * As a result, after an IOException the callback still receives the network-error response.
 * Delivery is skipped when the activity is null or finishing, and in that case the loading dialog
 * is not dismissed.
 */
package com.eldevan.ebz.policy.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description:理赔信息查询
 */
public class PolicyClaimHistoryTask extends AsyncTask {

	private LoadingDialog loadingDialog;
	private ResultCallback callback;
	private ResponseResult response = new ResponseResult();
	private Activity activity;
	
	
	public PolicyClaimHistoryTask(Context context, ResultCallback callback) {
		this.loadingDialog = new LoadingDialog(context);
		this.callback = callback;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
	}
	/**
	 * Returns null after an IOException. Otherwise it returns the reply itself, whether or not the
	 * reply reports success.
	 */
	protected ResponseResult queryClaimHistory(String... args) {
		ResponseResult rs = null;

		Map<String, Object> data = new HashMap<String, Object>();
		String polNo = args[0];
		String branchNo = args[1];
		data.put("polNo", polNo);
		data.put("branchNo", branchNo);
		data.put("qryMode", "3");
		try {
			response = ApiClient.request("mobile/claim/claimQuery.do?method=queryClaimHistoryBypolNo",
					data);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
			return rs;
		}

		if (response == null) {
			response = ApiClient.networkErrorResponse();
		} else {
			if (response.isSuccess()) {
			}
			rs = response;
		}
		return rs;
	}

	// 对查询结果进行处理
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		if(activity==null||activity.isFinishing()){//判空和判断activity是否存活
			return ;
		}
		loadingDialog.dismiss();
		callback.result(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryClaimHistory(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public interface ResultCallback {
		void result(ResponseResult result);
	}
}
