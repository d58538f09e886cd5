/*
 * Looks up service centres for an area code on a background thread while a loading dialog is
 * shown. It passes the response to a callback with its data list replaced by ServiceCenter
 * objects. queryServiceCenters posts the first execute argument as "areaCode" and maps each
 * element of the response's "list" entry to a ServiceCenter built from nine string fields.
 * deliverResult dismisses the dialog before calling back.
 */
package com.eldevan.ebz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.model.ServiceCenter;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCenterQueryTask extends AsyncTask<String, Integer, ResponseResult> {
    // 界面传值
    private ServiceCenterCallback callback;

    public interface ServiceCenterCallback {
        public void result(ResponseResult result);
    }

    // 进度框
    private LoadingDialog loadingDialog;

    public ServiceCenterQueryTask(Context context, ServiceCenterCallback callback) {
        this.callback = callback;
        loadingDialog = DialogHelper.createLoadingDialog(context, null);
    }

    /**
     * 执行请求
     */
    protected ResponseResult queryServiceCenters(String... params) {
        // The first execute argument is required; calling execute() with none throws
        // ArrayIndexOutOfBoundsException here.
        String cityCode = params[0];
        ResponseResult result = null;
        List<ServiceCenter> resultList = new ArrayList<ServiceCenter>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaCode", cityCode);
        try {
            result = ApiClient.post("mobile/infoQuery.do?method=queryServCenterByAreaCode", map);
        } catch (IOException e) {
            // An IOException becomes an error result, so the callback still receives an object.
            result = ApiClient.createErrorResult();
            e.printStackTrace();
        }
        if (null == result) {
            // The callback then receives null and must handle it.
            result = null;
        } else {
            if (result.isSuccess()) {
                Map<String, Object> dataMap = result.getDataMap();
                List<Map<String, Object>> centerListValue = (List<Map<String, Object>>) dataMap.get("list");
                for (Map<String, Object> serviceCenterMap : centerListValue) {
                    // Nine values are passed positionally: name, area path, address, phone, time,
                    // service area, note, post code and position. Each must be a String or null,
                    // or the cast throws ClassCastException.
                    resultList.add(new ServiceCenter((String) serviceCenterMap.get("name"), // 服务中心
                            (String) serviceCenterMap.get("areaPath"), // 区域路径
                            (String) serviceCenterMap.get("address"), // 地址
                            (String) serviceCenterMap.get("phone"), // 电话
                            (String) serviceCenterMap.get("time"), // 服务时间
                            (String) serviceCenterMap.get("servArea"), // 服务范围
                            (String) serviceCenterMap.get("note"), // 说明
                            (String) serviceCenterMap.get("postCode"), // 邮编
                            (String) serviceCenterMap.get("position"))); // 坐标
                }
                // Only a successful response has its data list replaced; a failed one reaches the
                // callback as ApiClient built it.
                result.setDataList(resultList);
            }
        }
        return result;
    }

    /**
     * 返回请求结果
     */
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // Runs on the UI thread after the dialog is dismissed.
        callback.result(result);
    }

    /**
     * 更新进度条
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return queryServiceCenters(params);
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

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
