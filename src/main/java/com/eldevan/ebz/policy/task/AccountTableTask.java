/*
 * Loads one page of transaction rows for a policy account on a worker thread and delivers it to
 * PolicyAcctTableActivity through onPolicyAcctTableResponse. queryAcctTable sends polNo, branchNo,
 * startRecord and queryType, maps each returned row to an AccountTableEntry, and attaches the list
 * and paging extras to the result. onPostExecute then passes the result on from the UI thread.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.AccountTableEntry;
import com.eldevan.ebz.ui.policy.PolicyAcctTableActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保单账户清单
 */
public class AccountTableTask extends AsyncTask<String, Integer, ResponseResult> {

	private List<AccountTableEntry> entries = new ArrayList<AccountTableEntry>();
	private String polNo;
	private String startRecord;
	private PolicyAcctTableActivity activity;
	private String queryType;

	public AccountTableTask(PolicyAcctTableActivity act) {
		activity = act;
	}

	/**
	 * Params order: polNo, startRecord, queryType, branchNo; queryType is sent unchanged to choose
	 * which rows the server lists.
	 */
	protected ResponseResult queryAcctTable(String... params) {
		polNo = params[0];
		startRecord = params[1];
		queryType = params[2];
		String branchNo = params[3];
		Map<String, Object> pa = new HashMap<String, Object>();
		pa.put("polNo", polNo);
		pa.put("branchNo", branchNo);
		pa.put("startRecord", startRecord);
		pa.put("queryType", queryType);
		ResponseResult result;
		try {
			result = ApiClient.request("mobile/business/toulian.do?method=queryAcctTable", pa);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}
		// A null response is handed on as null, so onPolicyAcctTableResponse receives null in that
		// case; an unsuccessful result is returned without parsing.
		if (result == null)
			return null;
		else if (result.isSuccess()) {
			Map<String, Object> data = result.getData();
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data.get("list");
			String hasMore = (String) data.get("hasMore");
			String pageSize = (String) data.get("pageSize");
						
			for (int i = 0; i < list.size(); i++) {
				String amount = (String)list.get(i).get("amount");
				String date = (String)list.get(i).get("date");
				String inoutType = (String)list.get(i).get("inoutType");
				String itemName = (String)list.get(i).get("itemName");
				
				AccountTableEntry account = new AccountTableEntry(amount, date, inoutType, itemName);
				entries.add(account);
			}
			
			result.setObject(entries);
			// Stores the next start offset as pageSize plus startRecord, e.g. "10" and "0" give
			// "10". A non-numeric value throws NumberFormatException.
			result.putExtra("pageSize",""+(Integer.parseInt(pageSize)+Integer.parseInt(startRecord)));
			result.putExtra("hasMore", hasMore);
			
		}
		return result;
	}

	protected void handleResult(ResponseResult result) {
		super.onPostExecute(result);
		activity.onPolicyAcctTableResponse(result);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		return queryAcctTable(params);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
