/*
 * Loads one page of a policy's deal history in the background and delivers it to
 * PolicyDealInfoActivity. params are read in the fixed order polNo, startRecord, startDate,
 * endDate, branchNo and posted to queryDealInfo. On success each list entry becomes a DealInfo.
 * The next start record and hasMore are put in the extras for the activity's following request. A
 * loading dialog spans the call, from onPreExecute until the result is handed back.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.DealInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyDealInfoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog progressDialog;
	private PolicyDealInfoActivity activity;
	/**
	 * Starts empty per task; since an AsyncTask instance runs only once, it holds only the page
	 * this task fetched.
	 */
	private List<DealInfo> records = new ArrayList<DealInfo>();

	private String polNo;
	private String startRecord;// 起始记录数
	private String startDate;// 开始日期
	private String endDate;// 结束日期

	public DealInfoTask(PolicyDealInfoActivity activity) {
		this.activity = activity;
		progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * 历史成交信息查询
	 */
	protected ResponseResult queryDealInfo(String... params) {
		// Needs at least five params; fewer throws ArrayIndexOutOfBoundsException before any
		// request is sent.
		polNo = params[0];
		startRecord = params[1];
		startDate = params[2];
		endDate = params[3];
		String branchNo = params[4];

		Map<String, Object> request = new HashMap<String, Object>();
		request.put("polNo", polNo);
		request.put("branchNo", branchNo);
		request.put("startRecord", startRecord);
		request.put("startDate", startDate);
		request.put("endDate", endDate);

		ResponseResult result = null;
		try {
			result = ApiClient.request("mobile/business/toulian.do?method=queryDealInfo", request);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}

		// A null result reaches the activity unchanged.
		if (result == null) {
			return null;
		}

		if (result.isSuccess()) {
			Map<String, Object> map = result.getData();
			List l = (List) map.get("list");
			String hasMore = (String) map.get("hasMore");
			String pageSize = (String) map.get("pageSize");

			// Each entry must be a HashMap whose values are Strings; a missing key leaves null in
			// the DealInfo.
			for (int i = 0; i < l.size(); i++) {
				String claimNo = (String) ((HashMap) l.get(i)).get("claimNo");
				String dealAmount = (String) ((HashMap) l.get(i)).get("dealAmount");
				String dealDate = (String) ((HashMap) l.get(i)).get("dealDate");
				String dealPrice = (String) ((HashMap) l.get(i)).get("dealPrice");
				String edrNo = (String) ((HashMap) l.get(i)).get("edrNo");
				String fundCode = (String) ((HashMap) l.get(i)).get("fundCode");
				String fundName = (String) ((HashMap) l.get(i)).get("fundName");
				String reason = (String) ((HashMap) l.get(i)).get("reason");
				String type = (String) ((HashMap) l.get(i)).get("type");
				String dealUnit = (String) ((HashMap) l.get(i)).get("dealUnit");

				// dealUnit is read last but passed fifth, right after dealPrice.
				DealInfo deal = new DealInfo(claimNo, dealAmount, dealDate, dealPrice, dealUnit, edrNo,
						fundCode, fundName, reason, type);

				records.add(deal);
			}

			result.setObject(records);
			// 设置下次查询的开始记录数，用网络接收的pageSize进行求和
			result.putExtra("pageSize", "" + (Integer.parseInt(pageSize) + Integer.parseInt(startRecord)));
			result.putExtra("hasMore", hasMore);

		}

		return result;
	}

	protected void handleResponse(ResponseResult response) {
		super.onPostExecute(response);
		progressDialog.dismiss();
		// Runs on the UI thread with the doInBackground result, null included.
		activity.onDealInfoResponse(response);

	}

	protected void onProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryDealInfo(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 此方法由AsyncTask类内部调用，一般是在doInBackground执行中，通过调用publishProgress(Progress ...)来间接触发
		onProgress(values);
	}

}
