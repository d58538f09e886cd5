/*
 * Checks a user name against the register endpoint's queryUserNameisRepeat method and reports to
 * RegisterStepOneActivity.onUsernameCheckResult, with no dialog. checkUsername writes the outcome
 * into the response field, and replaces both an I/O failure and a null reply with
 * ApiClient.errorResult(). It returns null in every case, so deliverResult hands the activity the
 * field rather than its argument.
 */
package com.eldevan.ebz.login.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UsernameCheckTask extends AsyncTask<String, Integer, ResponseResult> {
    String userName;
    private ResponseResult response = new ResponseResult();
    RegisterStepOneActivity activity;

    public UsernameCheckTask(RegisterStepOneActivity activity) {
        this.activity = activity;
    }

    protected ResponseResult checkUsername(String... params) {
        userName = params[0];
        Map<String, Object> params2 = new HashMap<String, Object>();
        // The request key is userName with a capital N, unlike the username key the login tasks
        // send.
        params2.put("userName", userName);
        try {
            response = ApiClient.post("mobile/register.do?method=queryUserNameisRepeat", params2);
        } catch (IOException e) {
            response = ApiClient.errorResult();
        }
        if (response == null) {
            response = ApiClient.errorResult();
        }
        return null;
    }

    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        // Runs on the UI thread after checkUsername has finished, so the activity can update its
        // views directly from this call.
        activity.onUsernameCheckResult(response);
    }


    /**
     * Report progress.
     */
    protected void reportProgress(Integer... params) {
        super.onProgressUpdate(params);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return checkUsername(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }


}
