/*
 * Runs one location request on an AsyncTask. onPreExecute starts a LocationClient, and the
 * listener stores the latest delivered fix in a volatile field. doInBackground polls that field
 * every 100 ms until it is set or the timeout passes. onPostExecute stops the client and passes
 * the result code to onResult, which subclasses override. A GPS or network fix writes the address
 * parts into AppConfig2 before returning 1.
 */
package com.ralvolio.location;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvolio.config.AppConfig2;

/**
 * 定位一次，最多等 10 秒。结果：1 成功（省市区街道存入 AppConfig2），-1 失败，
 * -2 失败且可能是没有定位权限（需要地址的定位才会区分）
 */
public class LocationTask extends AsyncTask<String, Integer, Integer> {
    /**
     * In milliseconds; with 100 ms sleeps, that is about 100 polls before giving up.
     */
    private static final long TIMEOUT = 10000;
    private final Context context;
    private final boolean needAddress;
    /**
     * Volatile because the listener writes it while doInBackground reads it on the worker thread.
     */
    private volatile BDLocation location;
    private LocationClient client;
    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation l) {
            location = l;
        }
    };

    public LocationTask(Context context) {
        this(context, false);
    }

    public LocationTask(Context context, boolean needAddress) {
        // Uses the application context, so the task keeps no reference to the caller's activity.
        this.context = context.getApplicationContext();
        this.needAddress = needAddress;
    }

    @Override
    protected void onPreExecute() {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // The address is requested regardless of needAddress; that flag only changes how a server
        // error is reported.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
    }

    @Override
    protected Integer doInBackground(String... params) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (location == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; whatever location has arrived is still checked
                // below.
                break;
            }
        }
        // Read once into a local, so the checks below all use the same fix even if the listener
        // replaces it.
        BDLocation l = location;
        if (l == null) {
            return -1;
        }
        int type = l.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
            AppConfig2 config = AppConfig2.getInstance();
            config.setProvince(l.getProvince());
            config.setCity(l.getCity());
            config.setDistrict(l.getDistrict());
            config.setStreetName(l.getStreet());
            config.setStreetNumber(l.getStreetNumber());
            return 1;
        }
        // For example, needAddress true with TypeServerError gives -2; any other non-success type,
        // or needAddress false, gives -1.
        return needAddress && type == BDLocation.TypeServerError ? -2 : -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        client.unRegisterLocationListener(listener);
        client.stop();
        onResult(result);
    }

    public void onResult(int result) {
    }
}
