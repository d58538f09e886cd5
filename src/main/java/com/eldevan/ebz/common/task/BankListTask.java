/*
 * Loads the bank list from the server in the background while a loading dialog is shown. On
 * success, each returned entry is turned into a JSON object holding its name and code, and the
 * array is stored in AppSession for other screens to read. AsyncTask runs onPreExecute (show the
 * dialog), then doInBackground (request and convert), then onPostExecute (dismiss and notify). The
 * outcome is held in the result field and handed to an optional listener.
 */
package com.eldevan.ebz.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取银行列表
 *
 */

public class BankListTask extends AsyncTask<String, Integer, ResponseResult> {

    /**
     * Holds the outcome of the request. doInBackground reassigns it and returns the same object,
     * and onPostExecute reads it back to notify the listener.
     */
    private ResponseResult result = new ResponseResult();

    private LoadingDialog loadingDialog;

    private OnBankListListener listener;


    /**
     * The dialog is created here, on the calling thread. onPreExecute shows it and onPostExecute
     * dismisses it, so the context must be one that can host a dialog.
     */
    public BankListTask(Context context) {
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        // 获取银行列表，保存银行名称和编码
        try {
            result = ApiClient.request("mobile/common/bank.do?method=queryBankList", null);
        } catch (IOException e) {
            // An IOException is turned into the client's error result, so the listener still
            // receives an object it can test with isSuccess.
            result = ApiClient.errorResult();
        }
        if (result != null && result.isSuccess()) {
            // The data map is expected to hold a List of HashMap entries, each keyed by "name" and
            // "code"; other shapes fail the casts.
            List bankList = (List) result.getData().get("bankList");
            JSONArray jsonArray = new JSONArray();
            // A missing or empty list leaves the bank list already in AppSession unchanged, even
            // though the request succeeded.
            if (bankList != null && bankList.size() > 0) {
                for (int index = 0; index < bankList.size(); index++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name",
                                (String) ((HashMap) bankList.get(index)).get("name"));
                        jsonObject.put("code",
                                (String) ((HashMap) bankList.get(index)).get("code"));
                    } catch (JSONException e) {
                        // On a JSONException the entry may be only partly filled, but it is still
                        // appended, so the array keeps one element per server entry.
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }
                AppSession.setBankList(jsonArray);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        if( listener != null ){
            // this.result is the same object doInBackground returned as the parameter. Without a
            // listener the dialog is still dismissed but nobody is told.
            listener.onBankListLoaded(this.result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * The listener is read only in onPostExecute, so it must be set before the task finishes.
     * Setting it before execute is the usual order.
     */
    public void setOnBankListListener(OnBankListListener listener) {
        this.listener = listener;
    }

    public interface OnBankListListener {
        public void onBankListLoaded(ResponseResult result);
    }

}
