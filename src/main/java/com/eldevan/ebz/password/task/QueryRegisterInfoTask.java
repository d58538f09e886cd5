/*
 * Posts the user's recovery details to the register endpoint's queryRegisterInfo method on a
 * background thread. The details are user name, mobile, email, ID number, query channel and
 * verification code. A loading dialog shows during the call. The response, or ApiClient.failure()
 * when the post returns null or throws IOException, is passed to ResultCallback once the task
 * ends, provided the activity is still alive.
 */
package com.eldevan.ebz.password.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交找回信息
 * 
 *
 */
public class QueryRegisterInfoTask extends AsyncTask<String, Integer, ResponseResult> {

    private ResponseResult result = new ResponseResult();
    private LoadingDialog progressDialog;
    private ResultCallback callback;
    private Activity activity;

    public interface ResultCallback {
        void onResult(ResponseResult result);
    }

    public QueryRegisterInfoTask(Context context, QueryRegisterInfoTask.ResultCallback callback) {
        progressDialog = new LoadingDialog(context);
        this.callback = callback;
        this.activity = (Activity) context;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> reqParams = new HashMap<>();
        // All six positional arguments must be supplied in this order; passing fewer throws
        // ArrayIndexOutOfBoundsException on the background thread. Null values are put into the
        // map unchanged.
        String userName = params[0];
        String mobile = params[1];
        String email = params[2];
        String idNo = params[3];
        String queryChannel = params[4];
        String verifyCode = params[5];
        reqParams.put("userName", userName);
        reqParams.put("mobile", mobile);
        reqParams.put("email", email);
        reqParams.put("idNo", idNo);
        reqParams.put("queryChannel", queryChannel);
        reqParams.put("verifyCode", verifyCode);
        try {
            result = ApiClient.post("/mobile/register.do?method=queryRegisterInfo", reqParams);

            if (result == null) {
                result = ApiClient.failure();
                return null;
            } else {
                if (result.isSuccess()) {
                }
            }
        } catch (IOException e) {
            result = ApiClient.failure();
            return null;
        }


        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        // Here && short-circuits, so a null activity skips the isFinishing call entirely.
        if (activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
            // The result field is passed rather than the parameter, so the failure paths that
            // return null still hand the callback a failure result.
            callback.onResult(this.result);
        }
    }

}
