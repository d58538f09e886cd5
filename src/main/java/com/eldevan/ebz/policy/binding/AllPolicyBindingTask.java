/*
 * Binds several policies at once by posting the mobile number and one map per entry of policyMap
 * to the same addRelatedPolicy endpoint, with a loading dialog shown in between. doInBackground
 * stores the reply in the response field and returns null, so the handoff to
 * PolicyAllBindingActivity goes through that field. notifyBindingResult passes response, not its
 * result argument, to onAllPolBindingResponse. On success the reply carries two extras:
 * addSuccess, a list of polNo strings, and addFailed, the server's raw list.
 */
package com.eldevan.ebz.policy.binding;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.binding.PolicyAllBindingActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量保单绑定
 */
public class AllPolicyBindingTask extends AsyncTask{

	/**
	 * Keyed by policy number. The key, not the number inside PolicyInfo, is what gets sent as
	 * polNo.
	 */
	private HashMap<String, PolicyInfo> policyMap = new HashMap<String, PolicyInfo>();
	private String mobile;
	private LoadingDialog loadingDialog;
	private PolicyAllBindingActivity activity;
	/**
	 * Package-visible and shared across threads. It is written in submitAllBinding on the
	 * background thread and read in notifyBindingResult after AsyncTask hands control back to the
	 * UI thread.
	 */
	ResponseResult response = new ResponseResult();
	
	public AllPolicyBindingTask( PolicyAllBindingActivity activity,HashMap<String, PolicyInfo> policyMap,String mobile){
		this.policyMap = policyMap;
		this.mobile = mobile;
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}
	
	@SuppressWarnings("unchecked")
	protected ResponseResult submitAllBinding(String... params) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		Set<Map.Entry<String, PolicyInfo>> set = policyMap.entrySet();
		List<HashMap<String, Object>> policyList = new ArrayList<HashMap<String, Object>>();
		if (set!=null) {
			Iterator<Map.Entry<String, PolicyInfo>> iterator = set.iterator();
			// HashMap iteration order is unspecified, so policyList order need not match the order
			// in which policies were put into the map.
			while(iterator.hasNext()){
				HashMap<String, Object> map = new HashMap<String, Object>();
				Map.Entry<String, PolicyInfo> entry = iterator.next();
				String polNo = entry.getKey();
				PolicyInfo info = entry.getValue();
				map.put("polNo", polNo);
				map.put("polCode", info.getPolCode());
				map.put("branchNo", info.getBranchNo());
				map.put("custType", info.getCustType());
				policyList.add(map);
			}
		}
		
		param.put("policyList", policyList);

		try {
			response = ApiClient.request(
					"mobile/business/policyBinding.do?method=addRelatedPolicy",
					param);
		} catch (IOException e) {
			response = ApiClient.networkErrorResponse();
		}

		// A null or unsuccessful reply still reaches the activity, just without the addSuccess and
		// addFailed extras.
		if (response != null && response.isSuccess()) {
			ArrayList<String> addSuccessList = new ArrayList<String>();
			ArrayList<String> addFailList = new ArrayList<String>();
			Map<String, Object> map = response.getData();
			List<HashMap<String, Object>> addSuccessPolList = (List<HashMap<String, Object>>) map
					.get("addSuccess");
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

		// The result lives in the response field, and notifyBindingResult reads it from there, not
		// from this return value.
		return null;
	}

	protected void notifyBindingResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onAllPolBindingResponse(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return submitAllBinding(); // execute("") hands in an Object[], and the params are not read
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyBindingResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
