/*
 * Sends the claim image upload record to the server off the UI thread while a loading dialog is
 * shown. It then hands the ResponseResult, or null on failure, to a callback on the UI thread.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 保单-理赔速报--成功页-图片上传记录更新
 */
public class WebLipeibaoanTask extends AsyncTask<String, Integer, ResponseResult> {
    private OnWebLipeibaoanTaskResponse onResponse;
    private Activity activity;
    private LoadingDialog dialog;

    public WebLipeibaoanTask(Activity activity, OnWebLipeibaoanTaskResponse onResponse) {
        this.onResponse = onResponse;
        this.activity = activity;
        this.dialog = DialogHelper.createLoadingDialog(activity, null);

    }

    /**
     * Expects exactly three strings, in the order idxvalue, pageNums, areaId; fewer than three
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected ResponseResult doInBackground(String... params) {
        ResponseResult result = null;
        String idxvalue = params[0];
        String pageNums = params[1];
        String areaId = params[2];

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("idxvalue",idxvalue);
        paramsMap.put("pageNums",pageNums);
        paramsMap.put("areaId",areaId);

        try {
            result = ApiClient.post("/mobile/business/personalClaim.do?method=selfClaimUpload", paramsMap);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            // ApiClient.reset() runs whenever no result came back, either after an exception or
            // after a null reply, but not after a non-null one.
            ApiClient.reset();
            return result;
        }
        ApiClient.reset();
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // The dialog is dismissed before the callback, which receives null whenever the request
        // failed.
        onResponse.result(result);
    }

    @Override
    protected void onPreExecute() {
        // When the activity is gone or finishing, the dialog is not shown, but the request still
        // runs and onPostExecute still calls the callback.
        if (activity == null || activity.isFinishing()) return;
        super.onPreExecute();
        dialog.show();
    }

    public static interface OnWebLipeibaoanTaskResponse {
        public void result(ResponseResult result);
    }
}
