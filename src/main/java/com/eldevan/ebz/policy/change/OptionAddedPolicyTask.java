/*
 * Builds the list of added policies for PolicyChangeActivity from PolicyCache, without any network
 * call. execute takes one Integer, the index of a product in the cached product list. That
 * product's name and PolicyProduct.buildNameList for the index are stamped on every AddedPolicy2
 * produced. Only cached added policies whose code equals PolicyProduct.TYPE_K are kept, and the
 * outcome goes into the response field, which notifyOptionAdded forwards to the activity after
 * closing the loading dialog.
 */
package com.eldevan.ebz.policy.change;

import android.os.AsyncTask;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.AddedPolicy;
import com.eldevan.ebz.policy.entity.AddedPolicy2;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.ArrayList;
import java.util.List;

public class OptionAddedPolicyTask extends AsyncTask {

	private LoadingDialog loadingDialog;
	private PolicyChangeActivity activity;

	public OptionAddedPolicyTask(PolicyChangeActivity activity) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}

	ResponseResult response = new ResponseResult();

	protected ResponseResult buildAddedPolicyList(Integer... params) {

		// position must be a valid index into the cached product list; an out-of-range value
		// throws IndexOutOfBoundsException.
		int position = params[0];
		List<AddedPolicy> listFromNet = PolicyCache.getAddedPolicies();
		List<PolicyProduct> policyProductList = PolicyCache.getPolicyProducts();

		// A missing product list, or a missing or empty added-policy list, marks the response
		// unsuccessful with no list. A non-empty cache with no TYPE_K entries still succeeds, with
		// an empty list.
		if (policyProductList!=null && listFromNet != null && listFromNet.size() > 0) {
			
			String polName = policyProductList.get(position).getDetail().getName();
			String str = PolicyProduct.buildNameList(position);
			List<AddedPolicy2> list = new ArrayList<AddedPolicy2>();
			for (int i = 0; i < listFromNet.size(); i++) {
				// getCode must be non-null for every cached entry, because equals is called on it.
				if (listFromNet.get(i).getCode().equals(PolicyProduct.TYPE_K)) {
					list.add(new AddedPolicy2(listFromNet.get(i).getPolicyNo(),listFromNet.get(i).getPolicyCode(), polName,str, listFromNet.get(i).getBranchNo(),listFromNet.get(i).getCode(), listFromNet.get(i).getCustType()));
					// the row's date, the start date of the stop's result screen: the rider's effective date
					list.get(list.size() - 1).setTime(listFromNet.get(i).getEffDate());
				}
			}

			response.setSuccess(true);
			response.setList(list);
		} else {
			response.setSuccess(false);
		}
		return null;
	}

	protected void notifyOptionAdded(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onOptionAddedPolicyResponse(response);
	}

	protected void publishProgressValues(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildAddedPolicyList(java.util.Arrays.copyOf(params, params.length, Integer[].class)); // the raw execute passes an Object[]
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyOptionAdded((ResponseResult) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		publishProgressValues((Integer[]) values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
