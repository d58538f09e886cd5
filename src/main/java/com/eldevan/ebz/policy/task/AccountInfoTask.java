/*
 * Fetches one page of a policy's account entries on a worker thread and hands it to
 * PolicyAccountInfoActivity. doInBackground passes the execute arguments to queryAccountInfo. That
 * method posts polNo, branchNo and startRecord, turns each returned row into an AccountEntry, and
 * attaches the list and paging extras to the result. onPostExecute then forwards the result on the
 * UI thread through handleResult to onAccountInfoResponse. A network IOException is replaced by
 * the client's network-error response instead of propagating.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.AccountEntry;
import com.eldevan.ebz.ui.policy.PolicyAccountInfoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保单账户信息
 */
public class AccountInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Filled only by this task's single run and attached to the result, so the activity receives
	 * just the rows of the page requested.
	 */
	private List<AccountEntry> accountList = new ArrayList<AccountEntry>();
	private String polNo;
	private String startRecord;
	private PolicyAccountInfoActivity activity;

	public AccountInfoTask(PolicyAccountInfoActivity act) {
		activity = act;
	}

	/**
	 * Expects params in the order polNo, startRecord, branchNo.
	 */
	protected ResponseResult queryAccountInfo(String... params) {
		polNo = params[0];
		startRecord = params[1];
		String branchNo = params[2];
		Map<String, Object> pa = new HashMap<String, Object>();
		pa.put("polNo", polNo);
		pa.put("branchNo", branchNo);
		pa.put("startRecord", startRecord);
		ResponseResult result;
		try {
			result = ApiClient.request("mobile/business/toulian.do?method=queryAccountInfo", pa);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}
		// Rows are parsed only for a non-null successful result; failures, including the
		// network-error response, are returned as they came.
		if (result != null && result.isSuccess()) {
			Map<String, Object> data = result.getData();
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data.get("list");
			String hasMore = (String) data.get("hasMore");
			String pageSize = (String) data.get("pageSize");

			for (int i = 0; i < list.size(); i++) {
				String accountId = (String)list.get(i).get("accoutId");
				String availUnit = (String)list.get(i).get("availUnit");
				String currUnit = (String)list.get(i).get("currUnit");
				String evltDate = (String)list.get(i).get("evltDate");
				String fundCode = (String)list.get(i).get("fundCode");
				String fundName = (String)list.get(i).get("fundName");
				String polName = (String)list.get(i).get("polName");
				
				AccountEntry account = new AccountEntry(accountId, availUnit, currUnit, evltDate, fundCode, fundName, polName);
				accountList.add(account);
			}
			
			result.setObject(accountList);
			// The pageSize extra is the next start offset, the server's page size plus this
			// request's start. For example, "10" read from start "20" gives "30". Both must be
			// integer strings, or parseInt throws NumberFormatException on the worker thread.
			result.putExtra("pageSize",""+(Integer.parseInt(pageSize)+Integer.parseInt(startRecord)));
			result.putExtra("hasMore", hasMore);
			
		}
		return result;
	}

	/**
	 * Runs on the UI thread after the background query, so the activity callback may touch views.
	 */
	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		activity.onAccountInfoResponse(result);
	}

	protected void handleProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryAccountInfo(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

}
