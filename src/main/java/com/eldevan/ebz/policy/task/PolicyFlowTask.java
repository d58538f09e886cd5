/*
 * Fetches one page of flow records for a policy within a date range and reports it to
 * PolicyFlowInfoActivity, with a loading dialog shown for the duration. The dialog is created in
 * the constructor, shown in onPreExecute before the request, and dismissed in onPostExecute after
 * the activity has handled the result. On success each list row becomes a FlowInfo, and the list
 * plus paging extras are attached to the returned ResponseResult.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.policy.entity.FlowInfo;
import com.eldevan.ebz.ui.policy.PolicyFlowInfoActivity;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyFlowTask extends AsyncTask<String, Integer, ResponseResult> {

    private String polNo;
    private String startRecord;
    private String startDate;
    private String endDate;
    private LoadingDialog dialog;
    private PolicyFlowInfoActivity activity;
    /**
     * Filled by doInBackground and set as the result object; an AsyncTask instance executes once,
     * so this holds only the current page.
     */
    private List<FlowInfo> flowList = new ArrayList<FlowInfo>();

    public PolicyFlowTask(PolicyFlowInfoActivity activity) {
        this.activity = activity;
        this.dialog = DialogHelper.createLoadingDialog(activity, null);
    }

    /**
     * args must be polNo, startRecord, startDate, endDate and branchNo; on success startRecord is
     * parsed as an integer.
     */
    @Override
    protected ResponseResult doInBackground(String... args) {
        this.polNo = args[0];
        this.startRecord = args[1];
        this.startDate = args[2];
        this.endDate = args[3];
        String branchNo = args[4];

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("polNo", this.polNo);
        params.put("branchNo", branchNo);
        params.put("startRecord", this.startRecord);
        params.put("startDate", this.startDate);
        params.put("endDate", this.endDate);

        ResponseResult result;

        try {
            result = ApiClient.request("mobile/business/toulian.do?method=queryFlowInfo", params);
        } catch (IOException e) {
            result = ApiClient.networkErrorResponse();
        }

        if (result != null && result.isSuccess()) {

            Map<String, Object> ret = result.getData();

            List<HashMap<String, String>> flowListTmp = (List<HashMap<String, String>>) ret
                    .get("list");
            String hasMore = (String) ret.get("hasMore");
            String pageSize = (String) ret.get("pageSize");

            for (int i = 0; i < flowListTmp.size(); i++) {

                String createDate = flowListTmp.get(i).get("createDate");
                String flowAmount = flowListTmp.get(i).get("flowAmount");
                String flowDate = flowListTmp.get(i).get("flowDate");
                String flowItem = flowListTmp.get(i).get("flowItem");
                String flowNo = flowListTmp.get(i).get("flowNo");
                // This local polNo shadows the field, and the row's own value goes into FlowInfo.
                String polNo = flowListTmp.get(i).get("polNo");
                String claimNo = flowListTmp.get(i).get("claimNo");

                FlowInfo flowInfo = new FlowInfo(createDate, flowAmount, flowDate,
                        flowItem, flowNo, polNo, claimNo);

                flowList.add(flowInfo);
            }

            result.setObject(flowList);
            // This uses the same paging rule as the bonus query: pageSize "10" with startRecord
            // "0" yields "10".
            result.putExtra("pageSize", "" + (Integer.parseInt(pageSize) + Integer.parseInt(startRecord)));
            result.putExtra("hasMore", hasMore);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        activity.onFlowInfoResponse(result);
        // Dismissed after the callback, on the UI thread; the activity receives the result even
        // when it is null or failed.
        dialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
