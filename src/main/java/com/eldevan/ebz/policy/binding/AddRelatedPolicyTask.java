/*
 * Sends a mobile number and a list of policies to the addRelatedPolicy endpoint off the UI thread,
 * while a loading dialog covers the screen. onPreExecute shows the dialog, doInBackground builds
 * the request and unpacks the reply, and onPostExecute dismisses the dialog. On a successful
 * reply, the polNo of each entry under addSuccess is collected into a string list. That list and
 * the server's raw addFailed list are stored as extras on the returned result.
 */
package com.eldevan.ebz.policy.binding;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增加关联保单
 */
public class AddRelatedPolicyTask extends AsyncTask {

	/**
	 * Replaced by the constructor's list. Each element must be non-null, because
	 * submitAddRelatedPolicy calls its getters.
	 */
	private List<PolicyInfo> policies = new ArrayList<PolicyInfo>();
	private String mobile;
	private ResponseResult response = new ResponseResult();
	private LoadingDialog loadingDialog;
	private Activity activity;
	
	public AddRelatedPolicyTask(Activity activity,List<PolicyInfo> policies,String mobile){
		this.policies = policies;
		this.mobile = mobile;
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}
	
	@SuppressWarnings("unchecked")
	protected ResponseResult submitAddRelatedPolicy(String... params) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		List<HashMap<String, Object>> policyList = new ArrayList<HashMap<String, Object>>();
		// Each policy becomes one map with four keys, with polNo taken from the PolicyInfo itself.
		// For example, two policies give a policyList of two maps in the same order.
		for (int i = 0; i < policies.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			PolicyInfo info = policies.get(i);
			map.put("polNo", info.getPolNo());
			map.put("polCode", info.getPolCode());
			map.put("branchNo", info.getBranchNo());
			map.put("custType", info.getCustType());
			policyList.add(map);
		}
		param.put("policyList", policyList);

		try {
			// An IOException becomes ApiClient.networkErrorResponse(), so the success check below sees a
			// failure result.
			response = ApiClient.request(
					"mobile/business/policyBinding.do?method=addRelatedPolicy",
					param);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}

		// A null or unsuccessful response is returned unchanged, without the addSuccess and
		// addFailed extras.
		if (response != null && response.isSuccess()) {
			ArrayList<String> addSuccessList = new ArrayList<String>();
			ArrayList<String> addFailList = new ArrayList<String>();
			Map<String, Object> map = response.getData();
			List<HashMap<String, Object>> addSuccessPolList = (List<HashMap<String, Object>>) map
					.get("addSuccess");
			// If addSuccess is absent or empty, addSuccessList stays empty, and the addSuccess
			// extra is still set with no entries.
			if (addSuccessPolList != null && addSuccessPolList.size() > 0) {
				for (int i = 0; i < addSuccessPolList.size(); i++) {
					String polNo = (String) addSuccessPolList.get(i)
							.get("polNo");
					addSuccessList.add(polNo);
				}
			}
			List<HashMap<String, Object>> addFailedPolList = (List<HashMap<String, Object>>) map
					.get("addFailed");

			response.putExtra("addSuccess", addSuccessList);
			response.putExtra("addFailed", addFailedPolList);
		}

		return response;
	}

	/**
	 * Runs on the UI thread after the request. The result is not passed on to anyone here; only
	 * the dialog is closed.
	 */
	protected void dismissLoading(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return submitAddRelatedPolicy(); // execute("") hands in an Object[], and the params are not read
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissLoading((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
