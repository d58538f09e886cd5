/*
 * Fetches the special-service list on a background thread and hands the response to a callback,
 * with a loading dialog shown from onPreExecute until deliverResult. The request and parsing match
 * CancellableServiceListTask: an empty parameter map is posted, and each map in the response's
 * "services" list becomes a SpecialService. Unlike that task, there is no cancellation check
 * before the request.
 */
package com.eldevan.ebz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.model.SpecialService;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专项服务列表获取
 */
public class ServiceListTask extends AsyncTask<String, Integer, ResponseResult> {

    // 回调函数
    private ServiceListCallback callback;

    public interface ServiceListCallback {
        public void result(ResponseResult result);
    }

    // 进度框
    private LoadingDialog loadingDialog;

    /**
     * The dialog is created here from the given context and shown in onPreExecute.
     */
    public ServiceListTask(Context context, ServiceListCallback callback) {
        this.callback = callback;
        loadingDialog = DialogHelper.createLoadingDialog(context, null);
    }

    /**
     * 执行请求
     */
    protected ResponseResult queryServiceList(String... params) {
        ResponseResult result = null;
        List<SpecialService> resultList = new ArrayList<SpecialService>();
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            result = ApiClient.post("/mobile/querySpecialService.do?method=getServiceList", map);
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
                // A successful response must carry a "services" list; its order is kept, so three
                // maps give a three-item list.
                List<Map<String, Object>> serviceListValue = (List<Map<String, Object>>) dataMap.get("services");
                for (Map<String, Object> serviceMap : serviceListValue) {
                    SpecialService service = new SpecialService();
                    // Each value is cast to String, so a non-String value throws
                    // ClassCastException, which this method does not catch.
                    service.setApplicationId((String) serviceMap.get("applicationID"));
                    service.setApplicationName((String) serviceMap.get("applicationName"));
                    service.setDescription((String) serviceMap.get("description"));
                    service.setProxyInternetUrl((String) serviceMap.get("proxyInternetUrl"));
                    service.setImgUrl((String) serviceMap.get("imgUrl"));
                    resultList.add(service);
                }
                // Only a successful response has its data list replaced; a failed one keeps what
                // ApiClient set.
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
        // The dialog is dismissed before the callback runs, both on the UI thread.
        loadingDialog.dismiss();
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
        return queryServiceList(params);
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
