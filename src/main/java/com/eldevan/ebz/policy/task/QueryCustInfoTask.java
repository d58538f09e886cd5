/*
 * Loads the holder's contact and ID details for one policy and branch from mtnMdfConInfo on a
 * background thread. It turns them into a CustomerInfo and passes that to
 * PolicyMtnHldCustInfoStepOneActivity, with no dialog shown. The activity receives null whenever
 * the request fails or returns no data, so onResultQueryCustInfo must handle null.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.CustomerInfo;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;

import java.util.HashMap;
import java.util.Map;

public class QueryCustInfoTask extends AsyncTask<String, Void, CustomerInfo> {
	private PolicyMtnHldCustInfoStepOneActivity activity;


	public QueryCustInfoTask(PolicyMtnHldCustInfoStepOneActivity activity) {
		this.activity = activity;
	}

	/**
	 * params[0] is the policy number and params[1] the branch number.
	 */
	protected CustomerInfo queryCustInfo(String... params) {
		ResponseResult result = null;

		String polNo = params[0];
		String branchNo = params[1];

		Map<String, Object> mapquerylpo = new HashMap<String, Object>();
		mapquerylpo.put("polNo", polNo);
		mapquerylpo.put("branchNo", branchNo);
		try {
			result = ApiClient.request("mobile/business/policyQuery.do?method=mtnMdfConInfo", mapquerylpo);
		} catch (Exception e) {
			result = ApiClient.networkErrorResponse();
		}
		if (result.isSuccess()) {
			Map<String, Object> data1 = result.getData();
			// A null or empty data map gives null, just as a failed request does.
			if (data1 != null && !data1.isEmpty()) {
				String psnMobile = (String) data1.get("psnMobile");
				String email = (String) data1.get("email");
				String contactPostCode = (String) data1.get("contactPostCode");
				String contactAddress = (String) data1.get("contactAddress");
				String province = (String) data1.get("province");
				String city = (String) data1.get("city");
				String county = (String) data1.get("county");
				String town = (String) data1.get("town");
				String village = (String) data1.get("village");
				String home = (String) data1.get("home");
				String contactTel = (String) data1.get("contactTel");
				String idNo = (String) data1.get("idNo");
				String idType = (String) data1.get("idType");
				// Each value is cast to String, and absent keys become null fields in the
				// CustomerInfo.
				String idValideDate = (String) data1.get("idValideDate");

				// The constructor's argument order differs from the read order: idValideDate comes
				// before idNo and idType.
				CustomerInfo custInfo = new CustomerInfo(psnMobile, email, contactPostCode, contactAddress, province,
						city, county, town, village, home, contactTel, idValideDate, idNo, idType);
				return custInfo;
			}
		}
		return null;
	}

	protected void handleResult(CustomerInfo custInfo) {
		super.onPostExecute(custInfo);
		activity.onResultQueryCustInfo(custInfo);
	}

	@Override
	protected CustomerInfo doInBackground(String... params) {
		return queryCustInfo(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(CustomerInfo result) {
		handleResult(result);
	}

}
