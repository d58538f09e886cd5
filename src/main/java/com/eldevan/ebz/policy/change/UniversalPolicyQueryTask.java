/*
 * Posts an empty request to the universal-policy query endpoint and hands the result to a callback
 * on the UI thread, with a loading dialog shown meanwhile. doInBackground both returns the
 * response and stores it in the field, and handleResult reads the field.
 */
package com.eldevan.ebz.policy.change;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public class UniversalPolicyQueryTask extends AsyncTask<String, Integer, ResponseResult> {
    
    private UniversalQueryCallback callback;
    
    /**
     * 进度框
     */
    private LoadingDialog progressDialog;
    
    /**
     * Kept so handleResult can check whether the screen is still open.
     */
    private Activity activity;
    
    /**
     * 构造器
     * @param activity
     * @param callback
     */
    public UniversalPolicyQueryTask(Activity activity, UniversalQueryCallback callback) {
        progressDialog = new LoadingDialog(activity);
        this.activity = activity;
        this.callback = callback;
    }
    
    public interface UniversalQueryCallback{
    	public void result(ResponseResult result);
    }
    
    /**
     * 返回对象
     */
    private ResponseResult response;
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        // No parameters are sent; the server works from the session alone.
        HashMap<String, Object> requestMap = new HashMap<String,Object>();
        try {
            response = ApiClient.post("/mobile/business/queryAccessWeChatUrl.do?method=universalPolicyQuery",requestMap);
        } catch (IOException e) {
            // On an IO failure the error result is both stored and returned.
            response = ApiClient.errorResult();
            return response;
        }
        //3.返回处理结果
        return response;
    }

    /**
     * UI线程处理结果数据
     * @param response2
     */
    protected void handleResult(ResponseResult response2) {
    	super.onPostExecute(response2);
    	// When the activity is missing or finishing, the dialog is not dismissed and the callback
    	// is not called, so no UI of a closing screen is touched.
    	if (activity == null || activity.isFinishing()) {
            return;
        }
    	progressDialog.dismiss();
        callback.result(response);
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(ResponseResult response2) {
        handleResult(response2);
    }

}
