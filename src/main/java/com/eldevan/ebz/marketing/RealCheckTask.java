/*
 * Sends a policyRealCheck request with no parameters on a worker thread and passes the reply to a
 * RealCheckCallback. It works like DeviceBindTask: the reply travels in the response field,
 * requestRealCheck returns null on every path, and the callback runs before the loading dialog is
 * dismissed.
 */
package com.eldevan.ebz.marketing;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RealCheckTask extends AsyncTask<String, Void, ResponseResult>{
    private RealCheckCallback callback;
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    private Activity activity;

    public RealCheckTask(Activity activity, RealCheckCallback callback){
        this.activity = activity;
        this.callback = callback;
        this.loadingDialog = new LoadingDialog(activity);
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return requestRealCheck(params);
    }
    
    /**
     * 保单实名
     */
    protected ResponseResult requestRealCheck(String... urls) {
        // The map is posted empty, so the request carries only the method named in the query
        // string.
        HashMap<String,Object> params = new HashMap<String,Object>();
        try {
            response = ApiClient.post("/mobile/queryAccessWeChatUrl.do?method=policyRealCheck", params);
        } catch (IOException e) {
            // An IOException is turned into ApiClient.failure(), which leaves the callback with a
            // failure object.
            response = ApiClient.failure();
        }
        if (null != response && response.isSuccess()) {
            Map<String, Object> data = response.getData();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        notifyResult(result);
    }
    
    protected void notifyResult(ResponseResult result){
        super.onPostExecute(result);
        // The callback runs first and dismiss second, so the dialog stays on screen until result
        // returns.
        callback.result(response);
        loadingDialog.dismiss();        
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public  interface RealCheckCallback {
        void result(ResponseResult result);
    }
}
