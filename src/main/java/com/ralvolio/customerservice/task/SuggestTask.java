/*
 * Posts the typed keyword to /cs/suggest in the background and passes the returned question
 * strings to the listener on the UI thread.
 */
package com.ralvolio.customerservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 输入时联想相关问题
 */
public class SuggestTask extends AsyncTask<String, Void, List<String>> {

    public interface Listener {
        void showSuggestions(List<String> result);
    }

    private final Listener listener;

    public SuggestTask(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        try {
            List<String> list = new Gson().fromJson(CsRequest.post("/cs/suggest",
                    new JSONObject().put("keyword", params[0])), new TypeToken<List<String>>() {
            }.getType());
            // Null data or any failure yields an empty list, so the listener always receives a
            // non-null list, even an empty one.
            return list == null ? new ArrayList<String>() : list;
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    @Override
    protected void onPostExecute(List<String> result) {
        listener.showSuggestions(result);
    }
}
