/*
 * Gets a location fix within ten seconds and, on success, writes the latitude and longitude,
 * province, city and district into the shared location info. It then passes a status of 1 or -1 to
 * a callback. onPreExecute shows a loading dialog, configures and starts the client, and registers
 * a listener that stores each fix in a volatile field. awaitLocation, run by doInBackground, polls
 * that field every 100 ms, stops the client and classifies the fix. Province names are shortened
 * by the same rule that CityDataImportTask applies to the province keys of its second table.
 */
package com.eldevan.ebz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

public class LocationTask extends AsyncTask<String, Integer, Integer> {

    // 地址定位监听
    private BDLocationListener locationListener;

    // 地址定位客户端
    private LocationClient locationClient;

    // 定位状态：1 成功，-1 失败
    private int locationStatus = -1;

    // 定位结果
    private volatile BDLocation location = null;

    // 进度框
    private LoadingDialog loadingDialog;

    public interface LocationSelectCallback {
        public void selected(Integer id);
    }

    private LocationSelectCallback callback;

    public LocationTask(Context context, LocationSelectCallback callback) {
        loadingDialog = DialogHelper.createLoadingDialog(context, null);
        this.callback = callback;
    }

    /**
     * 等待定位位置就绪
     */
    protected Integer awaitLocation(String... params) {
        // 10000ms还是无法获取位置，就确认定位失败
        long flag = System.currentTimeMillis();
        // Polls every 100 ms for at most about 10 s; a fix arriving at 3.02 s is seen by about 3.1
        // s.
        while ((System.currentTimeMillis() - flag) <= 10000) {
            if (null == location) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // do nothing
                }
            } else {
                break;
            }
        }
       
        // On timeout the listener is removed and the client stopped before -1 is returned; no
        // location info is written.
        if (null == location) { // 无法在预期时间内获得位置
            if (null != locationClient) {
                if (null != locationListener) {
                    locationClient.unRegisterLocationListener(locationListener);
                }
                locationClient.stop(); // 关闭定位
            }
            return -1;
        } else { // 获得位置
            // Only the three codes in the first group count as success; every other code gives -1.
            switch (location.getLocType()) {
            case 61:
            case 65:
            case 161:
                locationStatus = 1;
                break;
            case 62:
                locationStatus = -1;
                break;
            case 63:
                locationStatus = -1;
                break;
            default:
                locationStatus = -1;
                break;
            }

            // Stopped after the first fix whatever its code, since the 1000 ms scan span would
            // otherwise keep requesting fixes.
            if (null != locationClient) {
                if (null != locationListener) {
                    locationClient.unRegisterLocationListener(locationListener);
                }
                locationClient.stop(); // 关闭定位
            }

            if (1 == locationStatus) { // 定位成功
                // Stored as "latitude,longitude" using Java's default double text, e.g. 30.5 and
                // 114.3 give "30.5,114.3".
                String locationStr = location.getLatitude() + "," + location.getLongitude();
                AppSession.getLocationInfo().setLatLng(locationStr);
				String currProvinceName = location.getProvince();
				String currCityName = location.getCity();
				String currDistrictName = location.getDistrict();
				
				System.out.println(currProvinceName  + "||" + currCityName);

				// When the province ends in 市, the city also loses its last character, whatever
				// that is, so province "X市" with city "X市" becomes "X" and "X". When the province
				// ends in 省, the city is kept whole. A null province skips this step.
				if (null != currProvinceName && (currProvinceName.endsWith("市") || currProvinceName.endsWith("省"))) { // 省份去掉"市"或"省"，直辖市的城市名也去掉"市"
					if (currProvinceName.endsWith("市") && null != currCityName && currCityName.length() > 0) {
						currCityName  = currCityName.substring(0, currCityName.length() - 1);
					}
					currProvinceName = currProvinceName.substring(0,currProvinceName.length() - 1);
				} // 定位回来特殊省份处理

				// Runs on the already-shortened name, so a name ending in 自治区 loses exactly those
				// three characters; a null or empty province skips it.
				if (null != currProvinceName && currProvinceName.endsWith("自治区")) { 
					// 内蒙古自治区 去掉“自治区”
					currProvinceName = currProvinceName.substring(0, currProvinceName.length() - 3);
				}
                AppSession.getLocationInfo().setProvince(currProvinceName);
                AppSession.getLocationInfo().setCity(currCityName);
                // The district is stored as reported, without any stripping.
                AppSession.getLocationInfo().setDistrict(currDistrictName);
                locationStatus = 1;
            }
        }
        return locationStatus;
    }

    /**
     * 定位完毕之后调用的业务方法
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        // Unlike LocationProvinceTask, this dismisses the dialog and calls back without checking
        // whether the screen is finishing.
        loadingDialog.dismiss();
        callback.selected(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return awaitLocation(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();

        /*
         * 初始化地址定位设置
         */
        locationClient = new LocationClient(AppSession.getContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true); // 设置定位结果是否包含地址信息
        option.setOpenGps(true); // 设置是否打开GPS
        option.setLocationNotify(true); // 设置是否当GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false); // 设置是否需要模拟的GPS数据
        locationClient.setLocOption(option);

        /*
         * 获取地址信息
         */
        locationListener = new BDLocationListener() {
            @Override
            public void onConnectHotSpotMessage(String arg0, int arg1) {
                // 不需要处理
            }

            @Override
            public void onReceiveLocation(BDLocation bdlocation) {
                location = bdlocation;
            }
        };
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }
}
