/*
 * Fetches hot questions from /cs/hotIssues off the UI thread, then on the UI thread stores the
 * data field as a string under "hot_issues", where ChatSetup reads it.
 */
package com.ralvolio.customerservice.task;

import android.os.AsyncTask;

import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AppInitializer;
import com.ralvolio.utils.HttpClient;

import org.json.JSONObject;

/**
 * 预取智能客服热点问题（回答的 data），存入本地供客服界面首屏使用
 */
public class ServiceLoadTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject body = new JSONObject(HttpClient.get(HttpClient.serverUrl() + "/cs/hotIssues"));
            // Gives null when success is false, data is absent or any error occurs; then nothing
            // is stored and the old value stays.
            return body.optBoolean("success") && body.has("data") ? body.get("data").toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (body != null && AppInitializer.getInstance().getContext() != null) {
            PreferenceStore.getInstance(AppInitializer.getInstance().getContext()).put("hot_issues", body);
        }
    }
}
