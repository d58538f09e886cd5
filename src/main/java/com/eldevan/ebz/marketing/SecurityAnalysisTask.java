/*
 * Posts a security analysis request of type sAType on a worker thread. Unlike the sibling tasks,
 * it returns the reply from doInBackground, so the callback receives the actual onPostExecute
 * argument. The dismiss and the callback happen only while the activity is not finishing.
 */
package com.eldevan.ebz.marketing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SecurityAnalysisTask extends AsyncTask<String, Void, ResponseResult>{
    private SecurityAnalysisCallback callback;
    /**
     * Starts as null. analyzeSecurity assigns it and returns it, and notifyResult's parameter of
     * the same name shadows it.
     */
    private ResponseResult response ;
    private LoadingDialog loadingDialog;
    private Activity activity;
    
    public SecurityAnalysisTask(Context context, SecurityAnalysisCallback callback){
    	this.callback = callback;
    	this.loadingDialog = new LoadingDialog(context);
    	// The context is cast to Activity, so passing a non-Activity Context throws
    	// ClassCastException here.
    	this.activity = (Activity) context;
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return analyzeSecurity(params);
    }
    
    protected ResponseResult analyzeSecurity(String... urls) {
    	String sAType = urls[0];
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("sAType",sAType);
        try {
            response = ApiClient.post("/mobile/queryAccessWeChatUrl.do?method=securityAnalysis", params);
        } catch (IOException e) {
            response = ApiClient.failure();
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        notifyResult(result);
    }
    
    protected void notifyResult(ResponseResult response){
        super.onPostExecute(response);
        // When the activity is finishing, the dialog is not dismissed and the callback is not
        // called, so the caller hears nothing from this run.
        if (null != activity & !activity.isFinishing()) { 
        	loadingDialog.dismiss(); 
        	callback.result(response);
        }
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public  interface SecurityAnalysisCallback {
        void result(ResponseResult result);
    }
}
