/*
 * Asks the server, on a worker thread, whether the current login is still valid, sending an empty
 * parameter map. The reply is returned from doInBackground and reaches deliverResult.
 * deliverResult only calls the base onPostExecute and does not pass the reply on to the stored
 * activity.
 */
package com.eldevan.ebz.policy.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginCheckTask extends AsyncTask {
    private Activity activity;

    public LoginCheckTask(Activity activity){
        this.activity = activity;
    }

    protected ResponseResult checkLogin(Void... params){
        ResponseResult response = null;
        String url = "/mobile/business/personalClaim.do?method=checkLogin";

        Map<String, Object> nameValuePairs = new HashMap<String, Object>();

        try {
            response = ApiClient.request(url,nameValuePairs);
        } catch (IOException e) {
            ApiClient.networkErrorResponse();
            // On an IOException the method returns null, not the network-error result built on the
            // line above.
            response = null;
        }

        return response;
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // checkLogin does not read its arguments; the reply depends only on the session the
        // request carries.
        return checkLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ResponseResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
