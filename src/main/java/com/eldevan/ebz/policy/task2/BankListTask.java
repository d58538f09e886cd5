/*
 * Loads the list of selectable banks for a branch and packs it as JSON for the caller.
 * doInBackground sends the branch number to the server. On success it turns each bank map into a
 * JSONObject with name, code and flag, gathers them in a JSONArray, and attaches that array to the
 * response wrapped in a JsonHolder. deliverResult dismisses the loading dialog and hands the
 * response field to the callback.
 */
package com.eldevan.ebz.policy.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.JsonHolder;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListTask extends AsyncTask<String, ResponseResult, ResponseResult> {
    /**
     * Assigned on the worker thread and read by deliverResult; starts as an empty result.
     */
    private ResponseResult response;
    private LoadingDialog loadingDialog;
    private BankListCallback callback;

    public interface BankListCallback {
        void result(ResponseResult response);
    }

    public BankListTask(Context context, BankListCallback callback) {
        response = new ResponseResult();
        loadingDialog = new LoadingDialog(context);
        this.callback = callback;
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        //查询银行列表
        return queryBankList(params);
    }

    //查询银行列表
    private ResponseResult queryBankList(String... parameters) {
        // Only the first execute argument, the branch number, is read; calling execute with no
        // arguments throws ArrayIndexOutOfBoundsException.
        String branchNo = parameters[0];
        //传递给服务器的参数
        HashMap<String, Object> params = new HashMap<String, Object>();
        //机构代码
        params.put("branchNo", branchNo);

        try {
            //接口地址
            response = ApiClient.request("mobile/business/bank.do?method=querySelectBankList", params);
        } catch (IOException e) {
            response = ApiClient.networkErrorResponse();
        }

        if (response != null && response.isSuccess()) {
            Map<String, Object> resParams = new HashMap<String, Object>();
            resParams = (HashMap<String, Object>) response.getData();
            List<Object> list = new ArrayList<Object>();
            // A successful reply must contain "bankList", otherwise list.size() throws
            // NullPointerException.
            list = (List<Object>) resParams.get("bankList");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map = (HashMap<String, Object>) list.get(i);
                //银行名称
                String name = (String) map.get("name");
                //银行代码
                String code = (String) map.get("code");

                String branchNo1 = (String) map.get("branchNo");
                //标志
                String flag = (String) map.get("flag");
                // A JSONException is only printed, and the object is still appended with whatever
                // keys were set before the failure.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", name);
                    jsonObject.put("code", code);
                    jsonObject.put("flag", flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            // Callers get the array through the response's object slot rather than its data map.
            JsonHolder jsonHolder = new JsonHolder(jsonArray);
            response.setObject(jsonHolder);
        }
        // The outcome reaches the callback only through the response field.
        return null;
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    protected void deliverResult(ResponseResult response) {
        super.onPostExecute(response);
        loadingDialog.dismiss();
        // Receives the populated field; the argument passed in is null.
        callback.result(this.response);
    }
}
