/*
 * Posts an empty request for SnInfo on a background thread and passes the server response to a
 * callback. querySnInfo stores the response in the result field and returns null, so AsyncTask
 * hands null to onPostExecute and deliverResult forwards the field instead.
 */
package com.eldevan.ebz.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;

import java.io.IOException;
import java.util.HashMap;

/**
 * 获取 SnInfo 信息
 */
public class SnInfoTask extends AsyncTask<String, Integer, ResponseResult> {

    // 回调函数
    private SnInfoCallback callback;

    /**
     * Written by the background step and read by deliverResult on the UI thread; AsyncTask runs
     * doInBackground before onPostExecute.
     */
    private ResponseResult result = new ResponseResult();

    private Activity activity;

    public interface SnInfoCallback {
        public void result(ResponseResult result);
    }

    public SnInfoTask(SnInfoCallback callback, Context context) {
        this.callback = callback;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    /**
     * 执行请求，结果保存在字段中
     */
    protected ResponseResult querySnInfo(String... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            result = ApiClient.post("/mobile/business/specialService.do?method=getSnInfo", map);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException replaces the field with an error result, so the callback still gets
            // an object.
            result = ApiClient.createErrorResult();
        }
        // The return value goes unused, because deliverResult reads the field, not its parameter.
        return null;
    }

    /**
     * 返回请求结果
     */
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        // this.result is the field set in querySnInfo; the parameter is null.
        callback.result(this.result);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return querySnInfo(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null == activity || activity.isFinishing()) {
            return;
        }
    }
}
