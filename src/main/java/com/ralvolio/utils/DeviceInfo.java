/*
 * Collects identifiers and version data about the device and app, mostly to build the JSON sent at
 * login. Most methods read from the Context they are given, but getVersionName uses the
 * application Context from AppInitializer. Missing values become empty strings rather than null so
 * they can go straight into the JSON.
 */
package com.ralvolio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.telnevio.angelia.core.AngeliaManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

    /**
     * 设备号：ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 推送注册号，未注册时为空串
     */
    public static String getDeviceToken(Context context) {
        // The registration id comes from the push SDK's AngeliaManager and is null until
        // registration has finished.
        String regId = AngeliaManager.getRegId(context);
        return regId == null ? "" : regId;
    }

    /**
     * 登录时上送的设备信息（JSON）
     */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getDeviceId(context));
            info.put("deviceType", getDeviceUnitType());
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("appVersion", getVersionName());
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number, so in practice the object is
            // always complete.
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * 机型，如 "Google Pixel"
     */
    public static String getDeviceUnitType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getVersionName() {
        // Requires AppInitializer.init to have run, because it does not take a Context parameter.
        Context context = AppInitializer.getInstance().getContext();
        try {
            // A NameNotFoundException for the app's own package name is not expected, but it still
            // falls back to an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 渠道号：清单里 application 的 meta-data "CHANNEL"，没有时为空串
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also covers meta-data that Android parsed as a number, for
                // example an integer 1001 becomes "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
