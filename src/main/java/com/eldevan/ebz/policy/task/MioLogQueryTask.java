/*
 * Loads one page of a policy's payment log for PolicyQueryMioLogActivity. requestMioLog sends the
 * policy number, the start offset and the branch number. It turns each map in the reply's list
 * into a MioLogEntry, attaches that list as the reply object and adds paging extras. deliverResult
 * then hands the reply to the activity on the UI thread. The policyNo and startRecord fields are
 * set and read within the same worker call.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.MioLogEntry;
import com.eldevan.ebz.ui.policy.PolicyQueryMioLogActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MioLogQueryTask extends AsyncTask {
    private PolicyQueryMioLogActivity activity;
    private String policyNo;
    private String startRecord;

    public MioLogQueryTask(PolicyQueryMioLogActivity activity){
        this.activity = activity;
    }

    /**
     * Expects params in the order policy number, start record, branch number; startRecord must be
     * a decimal integer string.
     */
    protected ResponseResult requestMioLog(String... params){
        policyNo = params[0];
        startRecord = params[1];
        String branchNo = params[2];
        Map<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("polNo", policyNo);
        nameValuePairs.put("startRecord", startRecord);
        nameValuePairs.put("branchNo", branchNo);
        ResponseResult response = null;
        ResponseResult responseResult = null;
        try {
            response = ApiClient.request("mobile/business/policyQuery.do?method=queryMioLog", nameValuePairs);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();
        }
        // A null reply is returned as null; an unsuccessful reply falls through to the last return
        // unchanged, without a parsed list.
        if (response == null) {
            return responseResult;
        } else if (response != null && response.isSuccess()) {
            Map<String, Object> data = response.getData();
            // A successful reply must carry list, hasMore and pageSize; a missing list throws when
            // its size is read.
            List<HashMap<String, String>> logList = (List<HashMap<String, String>>) data.get("list");
            String hasMore = (String) data.get("hasMore");
            String pageSize = (String)data.get("pageSize");
            List<MioLogEntry> list = new ArrayList<MioLogEntry>();
            for (int i=0; i<logList.size(); i++) {
                String amount = logList.get(i).get("amount");
                String bankAccount = logList.get(i).get("bankAccount");
                String date = logList.get(i).get("date");
                String name = logList.get(i).get("name");
                String paymentType = logList.get(i).get("paymentType");
                String type = logList.get(i).get("type");

                MioLogEntry entry = new MioLogEntry(amount, bankAccount, date, paymentType, type, name);
                list.add(entry);
            }
            response.setObject(list);
            // The pageSize extra ends up holding the offset of the following page. For example,
            // start record 20 plus a page size of 10 gives the string 30.
            int startRecordInt = Integer.parseInt(startRecord);
            int _pageSize = Integer.parseInt(pageSize);
            startRecordInt+=_pageSize;
            response.putExtra("pageSize", startRecordInt+"");
            response.putExtra("hasMore", hasMore);
            return response;
        }
        return response;
    }

    protected void deliverResult(ResponseResult responseResult) {
        super.onPostExecute(responseResult);
        activity.onPolicyQueryMioLogResponse(responseResult);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestMioLog((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((ResponseResult)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
