/*
 * Requests a mobile code for a phone number from the mtnHldCustInfoMobileCode endpoint on a worker
 * thread. The reply goes to MianPolicyMtnHldCustInfoCodeActivity.onMobileCodeResponse. The reply
 * travels through the response field because requestMobileCode returns null on every path.
 */
package com.eldevan.ebz.marketing;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.mianlogin.MianPolicyMtnHldCustInfoCodeActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MobileCodeTask extends AsyncTask<String, Void, ResponseResult>{

    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    private MianPolicyMtnHldCustInfoCodeActivity activity;
    
    public MobileCodeTask(MianPolicyMtnHldCustInfoCodeActivity activity){
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return requestMobileCode(params);
    }
    
    protected ResponseResult requestMobileCode(String... urls) {
        // Only urls[0], the phone number, is sent, under the key mobile. An empty array throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        String phoneNumber = urls[0];
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", phoneNumber);
        try {
            response = ApiClient.post("mobile/business/mtnCustInfo.do?method=mtnHldCustInfoMobileCode",param);
        } catch (IOException e) {
            // An IOException becomes ApiClient.failure(), so the activity receives a failure
            // object rather than an exception.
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
        // The activity is notified before the dialog is dismissed.
        activity.onMobileCodeResponse(response);
        loadingDialog.dismiss(); 
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
}
