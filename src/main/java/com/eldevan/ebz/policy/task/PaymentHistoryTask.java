/*
 * Fetches a policy's payment history for a range of record numbers and converts it for
 * PolicyPaymentHistoryActivity. requestHistory posts the branch, the policy and the begin and end
 * record numbers. On success it turns each ChargeHistory entry into a PaymentRecord, stores it in
 * chargeEntries and makes that the reply's object. The dialog shown in onPreExecute is dismissed
 * in deliverResult only after the activity has received the reply.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PaymentRecord;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyPaymentHistoryActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentHistoryTask extends AsyncTask {
    private LoadingDialog progressDialog;
    /**
     * Rebuilt on every requestHistory call. Its keys are the positions 0 to n-1 of the records in
     * the server list, so iterating it keeps the reply's order.
     */
    SparseArray<PaymentRecord> chargeEntries = null;
    private PolicyPaymentHistoryActivity activity;
    private String queryUrl = "mobile/business/policyQuery.do?method=queryReceiveHistoryInfo";
    private ResponseResult response;
    private String polNoFilter = "";

    public PaymentHistoryTask(PolicyPaymentHistoryActivity activity){
        this.activity = activity;
        progressDialog = new LoadingDialog(activity);
    }

    /**
     * Expects params as begin number, end number, policy number, branch number.
     */
    protected ResponseResult requestHistory(String... params){
        String beginNo = params[0];
        String endNo = params[1];
        String policyNo = params[2];
        String branchNo = params[3];
        String url = queryUrl;

        Map<String, Object> nameValuePairs = new HashMap<String, Object>();

        nameValuePairs.put("branchNo", branchNo);
        nameValuePairs.put("polNo", policyNo);
        nameValuePairs.put("beginNo", beginNo);
        nameValuePairs.put("endNo", endNo);
        chargeEntries = new SparseArray<PaymentRecord>();
        try {
            response = ApiClient.request(queryUrl, nameValuePairs);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();
        }
        if (response != null && response.isSuccess()) {

            // A successful reply must include ChargeHistory; without it size() throws on the
            // worker thread.
            List<Map<String, String>> chargeHistory = (List<Map<String, String>>) response.getData().get("ChargeHistory");
            int size = chargeHistory.size();
            for (int i=0; i< size; i++) {
                Map<String, String> chargeRecord = chargeHistory.get(i);
                String chargeDate = chargeRecord.get("chargeDate");
                String itemName = chargeRecord.get("itemName");
                // The amount is read from the key mount, not amount.
                String amount = chargeRecord.get("mount");
                PaymentRecord record = new PaymentRecord(chargeDate, itemName, amount);
                // append stays in its fast path here because the keys rise by one on each pass.
                chargeEntries.append(i, record);
            }
            response.setObject(chargeEntries);
        }
        return response;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        activity.onPolicyPaymentResponse(response);
        progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestHistory((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
