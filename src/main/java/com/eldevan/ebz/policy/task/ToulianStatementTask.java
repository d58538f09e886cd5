/*
 * Fetches an investment-account statement for one policy over a date range and passes it to
 * PolicyToulianStatementActivity.onPolicyStatementResponse, with a loading dialog shown during the
 * request. The reply arrives as raw bytes from ApiClient.postParams and is decoded as UTF-8. Text
 * containing "success" is read as a JSON error reply; any other text becomes the response object
 * and counts as success. Any exception during the request or parsing becomes the network-error
 * response.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyToulianStatementActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 投联险投资对账单Task
 * </p>
 *
 */
public class ToulianStatementTask extends
        AsyncTask<String, Integer, ResponseResult> {

    private LoadingDialog progressDialog;

    private PolicyToulianStatementActivity activity;

    /**
     * polNo, startDate and endDate are filled from the execute arguments and only used to build
     * the request.
     */
    private String polNo;

    private String startDate;

    private String endDate;

    /**
     * @param activity PolicyToulianStatementActivity
     */
    public ToulianStatementTask(PolicyToulianStatementActivity activity) {

        this.activity = activity;
        this.progressDialog = DialogHelper.createLoadingDialog(
                activity, null);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {

        return queryStatement(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {

        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        reportProgress(values);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        this.progressDialog.show();
    }

    protected ResponseResult queryStatement(String... params) {

        // Expects execute(polNo, startDate, endDate, branchNo); fewer than four arguments throw
        // here, outside the try, so they are not turned into a network error.
        this.polNo = params[0];
        this.startDate = params[1];
        this.endDate = params[2];
        String branchNo = params[3];

        // Returned as the network error when the request, the decoding or the JSON parsing
        // throws.
        ResponseResult response = new ResponseResult();

        // 请求参数
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("polNo", this.polNo);
        requestParams.put("branchNo", branchNo);
        requestParams.put("startDate", this.startDate);
        requestParams.put("endDate", this.endDate);

        try {

            byte[] resultData = ApiClient.postParams("mobile/business/toulian.do?method=loadToulianStatement",
                    requestParams);
            String str = new String(resultData, "UTF-8");

            // 返回内容含 "success" 时按错误信息处理，否则内容即对账单
            int index = str.indexOf("success");
            // A plain substring test: any reply containing "success" is parsed as JSON, and if it
            // is not valid JSON the JSONException falls into the catch below.
            if (index != -1) {
                JSONObject jo = new JSONObject(str);
                // getString throws when errorMessage is absent, which also ends in the
                // network-error response.
                response.setErrorMessage(jo.getString("errorMessage"));
                response.setSuccess(false);
            } else {
                response.setObject(str);
                response.setSuccess(true);
            }
        } catch (final Exception e) {

            e.printStackTrace();
            response = ApiClient.networkErrorResponse();
        }
        return response;
    }

    protected void deliverResult(ResponseResult result) {

        super.onPostExecute(result);
        this.progressDialog.dismiss();
        this.activity.onPolicyStatementResponse(result);
    }

    /**
     * No code in this class calls publishProgress, so this forwarding only runs if that changes.
     */
    protected void reportProgress(Integer... progress) {

        super.onProgressUpdate(progress);
    }
}
