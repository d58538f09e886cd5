/*
 * Loads one page of a policy's application history in the background and delivers it to
 * PolicyApplyInfoActivity. Callers pass five strings in the fixed order polNo, startRecord,
 * startDate, endDate, branchNo. These are posted to queryApplyInfo, and on success each list entry
 * becomes an ApplyInfo. The result also carries the next start record and the hasMore flag as
 * extras, so the activity can ask for the following page with a new task. A loading dialog is
 * shown before the query and dismissed when the result is handed back.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.ApplyInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyApplyInfoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog progressDialog;
	private PolicyApplyInfoActivity activity;
	/**
	 * Starts empty per task; since an AsyncTask instance runs only once, it holds only the page
	 * this task fetched.
	 */
	private List<ApplyInfo> records = new ArrayList<ApplyInfo>();

	private String polNo;
	private String startRecord;// 起始记录数
	private String startDate;// 开始日期
	private String endDate;// 结束日期

	public ApplyInfoTask(PolicyApplyInfoActivity activity) {
		this.activity = activity;
		progressDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	/**
	 * 历史申请信息查询
	 */
	protected ResponseResult queryApplyInfo(String... params) {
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
			result = ApiClient.request("mobile/business/toulian.do?method=queryApplyInfo", request);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}

		// A null result is passed on to the activity unchanged.
		if (result == null) {
			return null;
		}

		if (result.isSuccess()) {
			Map<String, Object> map = result.getData();
			// Each entry must be a HashMap; every field is read as a String, and a missing key
			// leaves null in the ApplyInfo.
			List l = (List) map.get("list");
			String hasMore = (String) map.get("hasMore");
			String pageSize = (String) map.get("pageSize");

			for (int i = 0; i < l.size(); i++) {
				String applyAmount = (String) ((HashMap) l.get(i)).get("applyAmount");
				String applyDate = (String) ((HashMap) l.get(i)).get("applyDate");
				String applyTime = (String) ((HashMap) l.get(i)).get("applyTime");
				String applyUnit = (String) ((HashMap) l.get(i)).get("applyUnit");
				String cancelDate = (String) ((HashMap) l.get(i)).get("cancelDate");
				String cancelTime = (String) ((HashMap) l.get(i)).get("cancelTime");
				String claimNo = (String) ((HashMap) l.get(i)).get("claimNo");
				String edrNo = (String) ((HashMap) l.get(i)).get("edrNo");
				String fundCode = (String) ((HashMap) l.get(i)).get("fundCode");
				String fundName = (String) ((HashMap) l.get(i)).get("fundName");
				// Shadows the polNo field; this value comes from the entry, not from the request.
				String polNo = (String) ((HashMap) l.get(i)).get("polNo");
				String reason = (String) ((HashMap) l.get(i)).get("reason");
				String tradeStatus = (String) ((HashMap) l.get(i)).get("tradeStatus");
				String type = (String) ((HashMap) l.get(i)).get("type");

				ApplyInfo item = new ApplyInfo(applyAmount, applyDate, applyTime, applyUnit, cancelDate, cancelTime,
						claimNo, edrNo, fundCode, fundName, polNo, reason, tradeStatus, type);

				records.add(item);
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
		// Runs on the UI thread with whatever doInBackground returned, null included.
		activity.onApplyInfoResponse(response);

	}

	protected void onProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryApplyInfo(params);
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
