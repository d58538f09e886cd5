/*
 * Subclasses supply path and buildData. doInBackground wraps the built object, posts it, and
 * decodes the reply. onPostExecute runs on the main thread and routes the outcome to onSuccess or
 * onFailure, both of which are no-ops unless overridden.
 */
package com.ralvolio.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralvolio.config.AppConfig;
import com.ralvolio.utils.HttpClient;

import org.json.JSONObject;

/**
 * 混合版接口请求：向 AppConfig.getServerUrl() + path POST {"data":{…}}，读回 ResponseEntity。
 * 成功回调 onSuccess(data 的 JSON 文本)，否则 onFailure(错误信息)
 */
public abstract class ApiTask extends AsyncTask<String, Void, ResponseEntity> {
    protected final Context context;
    /**
     * Written on the worker thread and read in onPostExecute; set only when doInBackground throws.
     */
    private String error;

    protected ApiTask(Context context) {
        this.context = context;
    }

    /**
     * 接口路径，如 "/mobile/message/list"
     */
    protected abstract String path();

    /**
     * 由 execute 的参数组成请求数据
     */
    protected abstract JSONObject buildData(String... params) throws Exception;

    @Override
    protected ResponseEntity doInBackground(String... params) {
        try {
            JSONObject body = new JSONObject();
            body.put("data", buildData(params));
            String text = HttpClient.postJson(AppConfig.getServerUrl() + path(), body.toString());
            // Any exception, from buildData, from the post or from bad response JSON, produces the
            // same network error text.
            return new Gson().fromJson(text, ResponseEntity.class);
        } catch (Exception e) {
            error = "网络异常";
            return null;
        }
    }

    @Override
    protected void onPostExecute(ResponseEntity result) {
        if (result != null && result.success) {
            // For example, a JSON string "ok" arrives as ok without quotes, an object or array
            // arrives as its JSON text, and a missing data field arrives as an empty string.
            onSuccess(result.data == null ? "" : result.data.isJsonPrimitive()
                    ? result.data.getAsString() : result.data.toString());
        } else {
            // A null result means an exception occurred, so the stored error text is used;
            // otherwise the server's errorMessage is passed on.
            onFailure(result == null ? error : result.errorMessage);
        }
    }

    public void onSuccess(String data) {
    }

    public void onFailure(String error) {
    }
}
