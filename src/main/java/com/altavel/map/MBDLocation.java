/*
 * Serves as a Cordova plugin with three actions that execute dispatches by name. "getLocation"
 * asks PermissionHelper for permission and then runs a LocationTask; on success it reads province,
 * city, district and street fields from AppConfig2 into a JSON object for the JavaScript caller.
 * "addressPointMap" and "coordPointMap" open map activities, passing either an address string or a
 * two-element coordinate array as intent extras. The callbackContext saved by the latest execute
 * call is shared by every asynchronous path, so a later call takes over the replies of an earlier
 * unfinished one. The BDLocationListener path builds a plain address string and hands it to
 * onLocationReceived, which replies and then tears down the locator.
 */
package com.altavel.map;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.location.LocationTask;
import com.ralvolio.map.AdressToMap;
import com.ralvolio.map.CoordinatesToMap;
import com.ralvolio.map.LocationClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBDLocation extends CordovaPlugin {

    /**
     * Overwritten on every execute call, and read later by the permission, task and listener
     * callbacks, which all reply through whichever context was stored last.
     */
    private CallbackContext callbackContext;
    private LocationClient locator;
    /**
     * Rebuilt on each openCoordinatesMap call as a two-element array, index 0 holding x and index
     * 1 holding y.
     */
    private String[] coordinates = null;
    private int pendingState = -1;
    public int requestCode = 100;
    public String address = null;

    /**
     * 百度定位结果回调监听器
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or a server-error type is dropped silently, so no success or error
            // callback reaches JavaScript for that fix.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            // Joins province, city and full address string in that order, with the fixed separator
            // appends between them, into one string for onLocationReceived.
            StringBuffer sb = new StringBuffer(256);

            sb.append("");
            sb.append(location.getProvince());
            sb.append("");
            sb.append(location.getCity());
            sb.append("");
            sb.append(location.getAddrStr());
            onLocationReceived(sb.toString());
        }
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so that the asynchronous results of this call go to this call's
        // context.
        this.callbackContext = callbackContext;
        if (action.equals("getLocation")) {
            requestLocation();
            // 获取用户当前定位信息
        } else if (action.equals("addressPointMap")) {
            // args.getString(0) throws JSONException when the argument is absent, and that
            // exception propagates out of execute.
            openAddressMap(args.getString(0));
        } else if (action.equals("coordPointMap")) {
            // Arguments 0 and 1 become x and y, which reach the map activity as strings rather
            // than doubles.
            openCoordinatesMap(args.getDouble(0), args.getDouble(1));
        }
        // Any action name, including an unknown one, returns true, so an unknown action gets no
        // error and no callback.
        return true;
    }

    /**
     * 根据传入的地址信息在地图上打点标记
     */
    private void openAddressMap(String addr) {
        try {
            Intent intent = new Intent();
            intent.setClass(MBDLocation.this.cordova.getActivity(), AdressToMap.class);
            Bundle bundle = new Bundle();
            bundle.putString("Address", addr);
            intent.putExtras(bundle);
            cordova.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Error is only reported when building or starting the intent throws; a normal launch
            // sends no success callback.
            callbackContext.error("");
        }
    }

    /**
     * 根据传入的经纬度在地图上打点标记
     */
    private void openCoordinatesMap(double x, double y) {
        try {
            Intent intent = new Intent();
            intent.setClass(MBDLocation.this.cordova.getActivity(), CoordinatesToMap.class);
            Bundle bundle = new Bundle();
            coordinates = new String[2];
            // String.valueOf on a double keeps a decimal point, for example 116.4 gives "116.4"
            // and 30 gives "30.0".
            coordinates[0] = String.valueOf(x);
            coordinates[1] = String.valueOf(y);
            bundle.putStringArray("Coordinates", coordinates);
            intent.putExtras(bundle);
            cordova.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("");
        }
    }

    public void onLocationReceived(String location) {
        try {
            cordova.setActivityResultCallback(this);
            // 返回定位地址
            callbackContext.success(location);
            locator.stop();
            locator.unregisterListener(locationListener);
            locator = null;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("");
        }
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        // Permission results come back through onRequestPermissionResult below, which forwards
        // every result to PermissionHelper so this callback can fire.
        PermissionHelper.requestPermissions(cordova.getActivity(), 51,
                new String[]{}, new String[]{}, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        new LocationTask(cordova.getActivity(), true) {
                            @Override
                            public void onResult(int result) {
                                // Result 1 reads the values LocationTask left in AppConfig2; -1
                                // reports an error; -2 reports an error and opens the app settings
                                // page; any other value sends nothing.
                                if (result == 1) {
                                    String province = AppConfig2.getInstance().getProvince();
                                    String city = AppConfig2.getInstance().getCity();
                                    String district = AppConfig2.getInstance().getDistrict();
                                    String street = AppConfig2.getInstance().getStreetName();
                                    String streetNumber = AppConfig2.getInstance().getStreetNumber();
                                    JSONObject json = new JSONObject();
                                    // A JSONException here is only logged, so success is still
                                    // sent with whichever keys were put before the failure.
                                    try {
                                        json.put("province", province);
                                        json.put("city", city);
                                        json.put("district", district);
                                        json.put("streetName", street);
                                        json.put("streetNumber", streetNumber);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callbackContext.success(json);
                                } else if (result == -1) {
                                    callbackContext.error("");
                                } else if (result == -2) {
                                    callbackContext.error("");
                                    PermissionHelper.openAppSettings(cordova.getActivity(), "");
                                }
                            }
                        }.execute("");
                    }

                    @Override
                    public void onDenied(String permission) {
                        // A denial only shows a tip on screen and sends no callback to JavaScript.
                        PermissionHelper.showPermissionTip(cordova.getActivity(), permission, false);
                    }
                });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // Forwarded before super so PermissionHelper can match the request and call onGranted or
        // onDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
