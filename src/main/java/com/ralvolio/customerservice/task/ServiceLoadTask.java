package com.ralvolio.customerservice.task;

import android.os.AsyncTask;

import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AppInitializer;
import com.ralvolio.utils.HttpClient;

/**
 * 预取智能客服热点问题，存入本地供客服界面首屏使用
 */
public class ServiceLoadTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            return HttpClient.get(HttpClient.serverUrl() + "/cs/hotIssues");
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
