/*
 * Asks /cs/status in the background whether the chat service is up, then calls onSuccess or
 * onFailure on the UI thread.
 */
package com.ralvolio.customerservice.task;

import android.os.AsyncTask;

import com.ralvolio.utils.HttpClient;

import org.json.JSONObject;

/**
 * 查询智能客服服务是否可用
 */
public class ServiceStatusTask extends AsyncTask<String, Void, Boolean> {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final Callback callback;

    public ServiceStatusTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String body = HttpClient.get(HttpClient.serverUrl() + "/cs/status");
            // A missing success flag, bad JSON or any network error all count as failure, so the
            // result is never null.
            return new JSONObject(body).optBoolean("success");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
