/*
 * Checks an SMS code for the DEVICE-BINDED operation on a worker thread and reports the outcome to
 * a DeviceBindCheckCallback. The loading dialog spans the request. The callback receives the
 * response field that checkDeviceBindCode updates, not the value doInBackground returns.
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

public class DeviceBindCheckTask extends AsyncTask<String, Void, ResponseResult>{
    private DeviceBindCheckCallback callback;
    /**
     * Starts as an empty ResponseResult. After a run it holds the server reply or
     * ApiClient.failure(), and this is what the callback receives.
     */
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    
    public DeviceBindCheckTask(Activity activity, DeviceBindCheckCallback callback ){
        this.loadingDialog = new LoadingDialog(activity);
        this.callback = callback;
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return checkDeviceBindCode(params);
    }
    
    //方法：checkVerifyCode
    protected ResponseResult checkDeviceBindCode(String... params) {
        ResponseResult result = null;
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // params[0] is the code and params[1] the phone number, and both are read unconditionally.
        // operationName is the same DEVICE-BINDED tag that SendVerifyCodeTask sends when it
        // requests the code.
        String checkCode = params[0]; 
        String phoneNumber = params[1]; 
        queryParams.put("operationName", "DEVICE-BINDED");
        queryParams.put("mobileCode", checkCode);
        queryParams.put("mobile", phoneNumber);
        
        try {
            // On IOException the return value is null, but the field holds a failure. A null reply
            // from post is handled the same way below, so the callback sees a failure object in
            // both cases.
            response = ApiClient.post("mobile/vCode.do?method=checkVerifyCode",queryParams);
        } catch (IOException e) {
        	response = ApiClient.failure();
            return result;
        }
        if (null == response) {
            response = ApiClient.failure();
        } else {
            result = response;
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        notifyResult(result);
    }
    
    protected void notifyResult(ResponseResult result){
        super.onPostExecute(result);
        // The dialog is dismissed before the callback runs.
        loadingDialog.dismiss();
        callback.result(response);
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public interface DeviceBindCheckCallback {
        public void result(ResponseResult result);
    }
}
