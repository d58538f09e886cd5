/*
 * Requests a policy receipt of a given type from the policyReceipt endpoint, sending the type
 * together with the device token from AppSession. The reply is passed to a PolicyReceiptCallback.
 * The request runs between the dialog being shown in onPreExecute and dismissed in notifyResult.
 */
package com.eldevan.ebz.marketing;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PolicyReceiptTask extends AsyncTask<String, Void, ResponseResult>{
    private PolicyReceiptCallback callback;
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    /**
     * Argument order differs from the sibling tasks: the callback comes first and the context
     * second.
     */
    public PolicyReceiptTask(PolicyReceiptCallback callback, Context context){
        this.callback = callback;
        this.loadingDialog = new LoadingDialog(context);
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return requestPolicyReceipt(params);
    }
    
    protected ResponseResult requestPolicyReceipt(String... urls) {
    	// urls[0] is the receipt type. The device token is read from AppSession when the task runs
    	// on the worker thread, not when the task is constructed.
    	String receiptType = urls[0];
    	String deviceToken = AppSession.getDeviceToken();
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("receiptType",receiptType);
        params.put("deviceToken",deviceToken);
        try {
            response = ApiClient.post("/mobile/queryAccessWeChatUrl.do?method=policyReceipt", params);
        } catch (IOException e) {
        	// The stack trace is printed and ApiClient.failure() is stored, so the callback gets a
        	// failure object instead of the exception.
        	e.printStackTrace();
            response = ApiClient.failure();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        notifyResult(result);
    }
    
    protected void notifyResult(ResponseResult result){
        super.onPostExecute(result);
        loadingDialog.dismiss();  
        // Passes the field, since the method returns null. Implementations override result as
        // spelled.
        callback.result(response);
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public interface PolicyReceiptCallback {
        void result(ResponseResult result);
    }
}
