/*
 * Checks an SMS verification code tagged NO-LOGIN-QUERY-POLICY-DETAIL against the checkVerifyCode
 * endpoint and passes the outcome to a NoLoginVerifyCodeCallback. DeviceBindCheckTask calls the
 * same endpoint with a different operationName. The dialog is shown in onPreExecute and dismissed
 * before the callback, which gets the response field.
 */
package com.eldevan.ebz.marketing;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NoLoginVerifyCodeTask extends AsyncTask<String, Void, ResponseResult>{
    private NoLoginVerifyCodeCallback callback;
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    
    /**
     * Takes any Context. It is used only to build the LoadingDialog and is not kept.
     */
    public NoLoginVerifyCodeTask(Context context, NoLoginVerifyCodeCallback callback ){
        this.loadingDialog = new LoadingDialog(context);
        this.callback = callback;
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return checkVerifyCode(params);
    }
    
    //方法：checkVerifyCode
    protected ResponseResult checkVerifyCode(String... params) {
        ResponseResult result = null;
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // params[0] is the code and params[1] the phone number. Both indexes are read, so fewer
        // than two entries throw ArrayIndexOutOfBoundsException.
        String checkCode = params[0]; 
        String phoneNumber = params[1]; 
        queryParams.put("operationName", "NO-LOGIN-QUERY-POLICY-DETAIL");
        queryParams.put("mobileCode", checkCode);
        queryParams.put("mobile", phoneNumber);
        
        try {
            response = ApiClient.post("mobile/vCode.do?method=checkVerifyCode",queryParams);
        } catch (IOException e) {
        	// Returns null here while the field holds a failure. Because the callback reads the
        	// field, it sees the failure object.
        	response = ApiClient.failure();
            return result;
        }
        if (null == response) {
            response = ApiClient.failure();
        } else {
            if (response.isSuccess()) {
            	
            }
            // A non-null reply is returned whether or not isSuccess() is true, so the callback has
            // to test success itself.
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
        loadingDialog.dismiss();  
        callback.result(response);
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public interface NoLoginVerifyCodeCallback {
        public void result(ResponseResult result);
    }
}
