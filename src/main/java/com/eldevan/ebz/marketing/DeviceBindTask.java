/*
 * Posts a device-binding request on a worker thread and passes the outcome to a DeviceBindCallback
 * on the UI thread. The reply travels from bindDevice to notifyResult through the response field.
 * bindDevice returns null on every path, so the argument onPostExecute receives is always null.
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

public class DeviceBindTask extends AsyncTask<String, Void, ResponseResult>{
    private DeviceBindCallback callback;
    /**
     * Written by bindDevice on the worker thread and read by notifyResult on the UI thread.
     * AsyncTask runs doInBackground before onPostExecute, so the read sees the written value.
     */
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    private Activity activity;

    public DeviceBindTask(Activity activity, DeviceBindCallback callback){
        this.activity = activity;
        this.callback = callback;
        this.loadingDialog = new LoadingDialog(activity);
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return bindDevice(params);
    }
    
    /**
     * 设备绑定
     */
    protected ResponseResult bindDevice(String... urls) {
        HashMap<String,Object> params = new HashMap<String,Object>();
        try {
            // The request carries an empty parameter map. On IOException the field is set to
            // ApiClient.failure() instead of holding a reply.
            response = ApiClient.post("/mobile/business/userinfo.do?method=bindDevice", params);
        } catch (IOException e) {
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
        // The callback runs while the dialog is still showing; the dialog is dismissed only after
        // result returns.
        callback.result(response);
        loadingDialog.dismiss();        
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public  interface DeviceBindCallback {
        void result(ResponseResult result);
    }
}
