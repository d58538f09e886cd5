/*
 * Looks up a policy without login by sending the policy number and the holder's name, ID number,
 * birth date and gender to queryNewPolicyBase. The reply is reported to a PolicyBaseCallback. The
 * dialog is shown in onPreExecute and dismissed before the callback, which receives the response
 * field that queryPolicyBase fills in.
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

public class PolicyBaseQueryTask extends AsyncTask<String, Void, ResponseResult>{
    private PolicyBaseCallback callback;
    private ResponseResult response = new ResponseResult();
    private LoadingDialog loadingDialog;
    
    public PolicyBaseQueryTask(Context context,PolicyBaseCallback callback){
    	this.loadingDialog = new LoadingDialog(context);
    	this.callback = callback;
    }
    
    @Override
    protected ResponseResult doInBackground(String... params) {
        return queryPolicyBase(params);
    }
    
    protected ResponseResult queryPolicyBase(String... params) {
        ResponseResult result = null;
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // Five positional strings are expected, in the order polNo, name, idNo, birthDate, gender.
        // Fewer throw ArrayIndexOutOfBoundsException and extra entries are ignored. The values are
        // sent exactly as given, with no format check.
        String polNo = params[0]; 
        String name = params[1];
        String idNo = params[2];
        String birthDate = params[3];
        String gender = params[4];
        queryParams.put("polNo", polNo);
        queryParams.put("name", name);
        queryParams.put("idNo", idNo);
        queryParams.put("birthDate", birthDate);
        queryParams.put("gender", gender);
        try {
            response = ApiClient.post("mobile/noLogin.do?method=queryNewPolicyBase",queryParams);
        } catch (IOException e) {
            // The return value is null here, but the field holds ApiClient.failure(), and the
            // field is what the callback gets.
            response = ApiClient.failure();
            return result;
        }
        if (null == response) {
            response = ApiClient.failure();
        } else {
            if (response.isSuccess() 
            		&& null != response) {
            	
            }
            // Any non-null reply, successful or not, becomes the return value.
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
        // Because the field is passed, both null-return paths (IOException and a null reply) reach
        // the caller as ApiClient.failure() rather than null.
        callback.result(response);
    }
     
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
    
    public interface PolicyBaseCallback {
        public void result(ResponseResult result);
    }
}
