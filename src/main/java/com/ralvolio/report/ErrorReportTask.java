/*
 * Posts an error text with device details as JSON to the server's /app/error/report path in the
 * background; the result is true only when the post returned without throwing.
 */
package com.ralvolio.report;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.HttpClient;

import org.json.JSONObject;

/**
 * 上报错误信息到服务器
 */
public class ErrorReportTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public ErrorReportTask(Context context) {
        // The application context is kept, so the running task holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            JSONObject body = new JSONObject();
            // params[0] is the error text; executing with no arguments throws inside the try, and
            // the task returns false.
            body.put("error", params[0]);
            body.put("deviceInfo", DeviceInfo.getDeviceInfo(context));
            HttpClient.postJson(HttpClient.serverUrl() + "/app/error/report", body.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
