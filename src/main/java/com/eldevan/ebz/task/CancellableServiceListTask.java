/*
 * Fetches the special-service list on a background thread and hands the result to a callback on
 * the UI thread, without a progress dialog. doInBackground calls queryServiceList, which posts an
 * empty parameter map and turns each map in the response's "services" list into a SpecialService
 * stored as the result's data list. onPostExecute then passes the result through deliverResult to
 * the callback. If the task is cancelled before it finishes, AsyncTask calls onCancelled instead
 * of onPostExecute, so the callback is not reached.
 */
package com.eldevan.ebz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.model.SpecialService;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancellableServiceListTask extends AsyncTask<String, Integer, ResponseResult> {

    // 回调函数
    private CancellableServiceListCallback callback;

    public interface CancellableServiceListCallback {
        public void onResult(ResponseResult result);
    }

    /**
     * The context is not kept; only the callback is stored.
     */
    public CancellableServiceListTask(Context context, CancellableServiceListCallback callback) {
        this.callback = callback;
    }

    /**
     * 执行请求
     */
    protected ResponseResult queryServiceList(String... params) {
        ResponseResult result = null;
        List<SpecialService> resultList = new ArrayList<SpecialService>();
        Map<String, Object> map = new HashMap<String, Object>();
        // Checked once, before the request; a cancel that arrives after this point does not stop
        // the post or the parsing.
        if (!isCancelled()) {
            try {
                result = ApiClient.post("/mobile/querySpecialService.do?method=getServiceList", map);
            } catch (IOException e) {
                // An IOException still yields a result object, so the callback gets an error
                // result rather than null.
                result = ApiClient.createErrorResult();
                e.printStackTrace();
            }
            if (null != result) {
                if (result.isSuccess()) {
                    Map<String, Object> dataMap = result.getDataMap();
                    // A successful response must carry a "services" list here; its maps are copied
                    // in order, so two maps give a two-item list.
                    List<Map<String, Object>> serviceListValue = (List<Map<String, Object>>) dataMap.get("services");
                    for (Map<String, Object> serviceMap : serviceListValue) {
                        SpecialService service = new SpecialService();
                        service.setApplicationId((String) serviceMap.get("applicationID"));
                        service.setApplicationName((String) serviceMap.get("applicationName"));
                        service.setDescription((String) serviceMap.get("description"));
                        service.setProxyInternetUrl((String) serviceMap.get("proxyInternetUrl"));
                        service.setImgUrl((String) serviceMap.get("imgUrl"));
                        resultList.add(service);
                    }
                    result.setDataList(resultList);
                }
            }
        }
        return result;
    }

    /**
     * 返回请求结果
     */
    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        // Runs on the UI thread; the callback sees null only when the request was skipped or the
        // API client returned null.
        callback.onResult(result);
    }

    /**
     * 更新进度条
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (isCancelled()) {
            // do nothing
        }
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
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
