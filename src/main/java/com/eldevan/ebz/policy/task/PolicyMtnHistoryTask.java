/*
 * Retrieves a policy's change history off the main thread and returns the reply through a
 * ResultCallback. queryMtnHistory stores the reply in the response field, and deliverResult hands
 * that field to the callback rather than the value doInBackground returned. As a result, after an
 * IOException the callback still gets the network-error response even though null was returned.
 * Unlike the claim-history task, nothing checks whether the screen is still alive before delivery.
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
 * Description:变更记录查询
 */
public class PolicyMtnHistoryTask extends AsyncTask {

    private LoadingDialog loadingDialog;
    private ResultCallback callback;
    /**
     * Overwritten on every query; this field, not the returned value, is what the callback
     * receives.
     */
    private ResponseResult response = new ResponseResult();
    
    public PolicyMtnHistoryTask(Context context, ResultCallback callback) {
        this.loadingDialog = new LoadingDialog(context);
        this.callback = callback;
    }

    /**
     * args[0] is the policy number and args[1] the branch number. Returns null after an
     * IOException. Otherwise it returns the reply, whether or not the reply reports success.
     */
    protected ResponseResult queryMtnHistory(String... args) {
        ResponseResult rs = null;

        Map<String, Object> data = new HashMap<String, Object>();
        String polNo = args[0];
        String branchNo = args[1];
        data.put("polNo", polNo);
        data.put("branchNo", branchNo);
        try {
            response = ApiClient.request("mobile/business/mtnHistory/mtnHistoryAction.do?method=getMtnHistory",
                    data);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();
            return rs;
        }
        
        if (response == null) {
            response = ApiClient.networkErrorResponse();
        } else {
            if (response.isSuccess()) {
            }
            rs = response;
        }
        return rs;
    }
    
    //对查询结果进行处理
    protected void deliverResult(ResponseResult result){
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // The callback is called without a null check, so it must be supplied to the constructor.
        callback.result(response);
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return queryMtnHistory(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public interface ResultCallback {
        void result(ResponseResult result);
    }
}
