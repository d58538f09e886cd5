/*
 * Sends a title and URL pair to a statistics endpoint on a background thread. doInBackground reads
 * the two values from the execute parameters, stores them in fields and posts them. It always
 * returns an empty string, which onPostExecute passes on unchanged to the base implementation.
 */
package com.eldevan.ebz.ui.statistics;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class CharacteristicStatisticsTask extends AsyncTask<String, Void, String> {

    String defaultValue = "";

    String title = "";

    String url = "";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return updateStatistics(params);
    }

    protected void onPostExecute(String result) {
        handlePostResult(result);
    }

    protected String updateStatistics(String... params) {

        Map<String, Object> info = new HashMap<>();


        // Expects the title at index 0 and the URL at index 1. With no parameters nothing is
        // posted.
        if (params != null && params.length > 0) {
            title = params[0];
            url = params[1];

            info.put("characteristicTitle", title);
            info.put("characteristicUrl", url);
            Logger.info("test", "地址是" + title + "***" + url);
            Logger.info("test", "开始访问");
            try {
                // An exception from the post is dropped, so the task ends the same way whether or
                // not the request succeeded.
                ApiClient.post("/mobile/querySpecialService.do?method=updateCStatistics", info);
            } catch (Exception e) {
            }
        }
        return "";
    }

    protected void handlePostResult(String result) {
        super.onPostExecute(result);
    }

}
