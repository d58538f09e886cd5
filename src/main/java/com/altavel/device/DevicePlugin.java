package com.altavel.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralvolio.utils.DeviceInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DevicePlugin extends CordovaPlugin {
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("getDeviceId")) {
            try {
                callbackContext.success(fetchDeviceId());
            } catch (Exception e) {
                // Any exception while reading the ID is reported to the JavaScript side as an error.
                callbackContext.error(e.getMessage());
            }
        } else if (action.equals("getVersion")) {
            callbackContext.success(DeviceInfo.getVersionName());
        }
        return true;
    }

    private String fetchDeviceId() throws Exception {
        String deviceid = null;
        TelephonyManager tm = (TelephonyManager) this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceid = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // ANDROID_ID is read only when the telephony device ID comes back null or can't be read.
        if (deviceid == null) {
            deviceid = Settings.Secure.getString(this.cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceid;
    }
}
