/*
 * Fetches one page of a policy's queryEInfo records in the background and returns it to
 * PolicyDetailEInfoActivity. params are polNo, startRecord and branchNo, in that order. On success
 * each entry becomes an EInfo built from order, type, typeName, date, accountNo and amount. The
 * extras carry the next start record and hasMore for the activity's next request. This task shows
 * no loading dialog.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.EInfo;
import com.eldevan.ebz.ui.policy.PolicyDetailEInfoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private PolicyDetailEInfoActivity activity;
	public EInfoTask(PolicyDetailEInfoActivity activity) {
		this.activity = activity;
	}

	protected ResponseResult queryEInfo(String... params) {

		Map<String, Object> request = new HashMap<String, Object>();
		// Needs at least three params; fewer throws ArrayIndexOutOfBoundsException.
		request.put("polNo", params[0]);
		request.put("startRecord", params[1]);
		request.put("branchNo", params[2]);

		ResponseResult result = null;
		try {
			result = ApiClient.request("mobile/business/policyQuery.do?method=queryEInfo", request);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}
		// A null result is handed to the activity as is.
		if (result == null) {
			return null;
		}
		if (result.isSuccess()) {
			Map<String, Object> map = result.getData();
			List l = (List) map.get("list");
			String hasMore = (String) map.get("hasMore");
			String pageSize = (String) map.get("pageSize");

			// Built fresh on each call, so the object holds only this page's entries.
			List<EInfo> records = new ArrayList<EInfo>();
			for (int i = 0; i < l.size(); i++) {
				HashMap h = (HashMap) l.get(i);
				String order = (String) h.get("order");
				String type = (String) h.get("type");
				String typeName = (String) h.get("typeName");
				String date = (String) h.get("date");
				String accountNo = (String) h.get("accountNo");
				String amount = (String) h.get("amount");

				EInfo item = new EInfo(order, type, typeName, date, accountNo, amount);
				records.add(item);

			}

			result.setObject(records);
			// 设置下次查询的开始记录数，用网络接收的pageSize进行求和
			int addpart = (Integer.parseInt(params[1]));
			int sum = (Integer.parseInt(pageSize)) + addpart;
			result.putExtra("pageSize", "" + sum);
			result.putExtra("hasMore", hasMore);

		}

		return result;
	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		// Called on the UI thread with the result, null included.
		activity.onPolicyQueryMioLogResponse(response);

	}

	protected void onProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryEInfo(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 此方法由AsyncTask类内部调用，一般是在doInBackground执行中，通过调用publishProgress(Progress ...)来间接触发
		onProgress(values);
	}

}
