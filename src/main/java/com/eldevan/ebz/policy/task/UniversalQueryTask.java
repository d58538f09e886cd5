/*
 * Asks the server for the query step of a universal-life policy and reports the response to a
 * UniversalQueryCallback, with a loading dialog shown during the request. queryUniversalQuery
 * stores the response in a field and returns null; deliverResult dismisses the dialog and passes
 * that field to the callback.
 */
package com.eldevan.ebz.policy.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 万能险查询Task
 * </p>
 */
public class UniversalQueryTask extends
        AsyncTask<String, Integer, ResponseResult> {

    private LoadingDialog progressDialog;

    /**
     * Carries the response from the background thread to deliverResult; it is replaced by the
     * request's result or by the network-error response.
     */
    private ResponseResult response = new ResponseResult();

    private UniversalQueryCallback callback;

    /**
     * @param callback 回调
     * @param context  Context
     */
    public UniversalQueryTask(UniversalQueryCallback callback, Context
            context) {

        this.callback = callback;
        this.progressDialog = new LoadingDialog(context);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {

        return queryUniversalQuery(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {

        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        this.progressDialog.show();
    }

    protected ResponseResult queryUniversalQuery(String... params) {

        Map<String, Object> requestParams = new HashMap<String, Object>();

        try {
            // Expects execute(polNo, branchNo); only IOException is caught, so missing arguments
            // throw instead of producing a network error.
            String policyNo = params[0];
            String branchNo = params[1];
            requestParams.put("polNo", policyNo);
            requestParams.put("branchNo", branchNo);
            response = ApiClient.request("/mobile/business/queryAccessWeChatUrl.do?method=universalPolicyQuery",
                    requestParams);
        } catch (IOException e) {

            e.printStackTrace();
            response = ApiClient.networkErrorResponse();
        }
        // The response travels in the response field, so the null returned here is what
        // onPostExecute receives.
        return null;
    }

    protected void deliverResult(ResponseResult result) {

        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // The callback gets the field, not the null argument, and runs after the dialog is
        // dismissed.
        this.callback.result(response);
    }

    /**
     * 回调接口。
     */
    public interface UniversalQueryCallback {

        void result(ResponseResult response);
    }
}
