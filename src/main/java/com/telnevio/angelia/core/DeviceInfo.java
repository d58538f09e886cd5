/*
 * Gathers the identifiers and device facts used to register with the push server and to describe
 * the device to it. buildRegistration combines the app key from the manifest meta-data, the
 * package name and a registration id. resolveRegId returns the id stored in AngeliaPrefs, or else
 * derives one from collectDeviceInfo by hashing usable identifiers with md5, falling back to a
 * random UUID. Every method is a static helper, and the class holds no state.
 */
package com.telnevio.angelia.core;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfo {

  /**
   * Returns null when no running process has the given pid or the process list is null.
   */
  static String findProcessName(Context context, int pid) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
    if (list != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : list) {
        if (processInfo.pid == pid) {
          return processInfo.processName;
        }
      }
    }
    return null;
  }

  private static String readAppKey(Context appContext, String packageName)
      throws PackageManager.NameNotFoundException {
    ApplicationInfo ai = appContext.getPackageManager()
        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

    // Gives "" when the package has no meta-data bundle; otherwise the ANGELIA_APPKEY string,
    // which Bundle.getString returns as null when the key is absent.
    return ai == null || ai.metaData == null ?
        "" :
        ai.metaData.getString("ANGELIA_APPKEY");
  }

  static String md5(final String s) {
    final String MD5 = "MD5";
    byte[] bMsg;

    try {
      // Create MD5 Hash
      MessageDigest digest = java.security.MessageDigest
          .getInstance(MD5);
      // The MD5 digest is 16 bytes, so the result is 32 lowercase hex characters.
      bMsg = digest.digest(s.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("MD5 should be supported?", e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UTF-8 should be supported?", e);
    }

    StringBuilder sb = new StringBuilder(bMsg.length * 2);

    for (int i = 0; i < bMsg.length; i++) {
      // Bytes below 0x10 get a leading zero so each byte is two characters, e.g. 0x0a becomes "0a"
      // rather than "a".
      if ((0xff & bMsg[i]) < 0x10) {
        sb.append("0").append(Integer.toHexString((0xFF & bMsg[i])));
      } else {
        sb.append(Integer.toHexString(0xFF & bMsg[i]));
      }
    }

    return sb.toString();
  }

  static JSONObject buildRegistration(Context context) throws
      PackageManager.NameNotFoundException {
    String packageName = context.getPackageName();

    String appKey = readAppKey(context, packageName);
    String regId = resolveRegId(context);

    JSONObject registerInfo = new JSONObject();
    // A JSONException is only printed, so any field put after the failure is absent from the
    // returned object.
    try {
      registerInfo.put("reg_id", regId);
      registerInfo.put("app_key", appKey);
      registerInfo.put("pkg", packageName);
      registerInfo.put("platform", "android");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return registerInfo;
  }

  private static String nonNull(String origin) {
    return origin == null ? "" : origin;
  }

  static JSONObject collectDeviceInfo(Context context) {
    JSONObject info = new JSONObject();

    try {
      // nonNull turns missing values into "" so that the keys read by resolveRegId's getString
      // calls are present.
      info.put("platform", nonNull("android"));
      info.put("platform_vn", nonNull(Build.VERSION.RELEASE));
      info.put("sdk_vn", "1.0.1");
      info.put("device_model", nonNull(Build.MODEL));

      TelephonyManager tm = (TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        // A SecurityException, raised when the needed permission is missing, stores an empty id
        // instead of failing.
        try {
          info.put("device_id", nonNull(tm.getDeviceId()));
        } catch (SecurityException e) {
          e.printStackTrace();

          info.put("device_id", "");
        }
      } else {
        info.put("device_id", "");
      }

      info.put("serial_number", nonNull(Build.SERIAL));
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter != null) {
        try {
          info.put("bluetooth_mac", nonNull(adapter.getAddress()));
        } catch (SecurityException e) {
          e.printStackTrace();

          info.put("bluetooth_mac", "");
        }
      } else {
        info.put("bluetooth_mac", "");
      }

      String androidId = Settings.System.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
      info.put("android_id", nonNull(androidId));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return info;
  }

  static boolean isNetworkConnected(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
  }

  private static boolean isUsableId(String id) {
    // Rejects null, empty, any value made of one alphanumeric character repeated (e.g. "0000" or
    // "aaaa"), and any value containing '*'.
    return id != null
        && !"".equals(id)
        && !id.matches("([0-9a-zA-Z])\\1*$")
        && !id.matches(".*\\*.*");
  }

  private static String resolveRegId(Context context) {
    AngeliaPrefs prefs = AngeliaPrefs.getInstance(context);
    // A stored id is returned as is; only an empty one is derived, and the derived id is not
    // stored here.
    String regId = prefs.getRegId();

    if ("".equals(regId)) {
      String idBuilder = "";
      String id = "";

      JSONObject deviceInfo = collectDeviceInfo(context);
      try {
        String deviceId = deviceInfo.getString("device_id");
        String serialId = deviceInfo.getString("serial_number");
        String blueToothMac = deviceInfo.getString("bluetooth_mac");
        String androidId = deviceInfo.getString("android_id");

        // Builds "first_mac_androidId", where first is the device id or else the serial; an
        // unusable part leaves only its underscore.
        if (isUsableId(deviceId)) {
          idBuilder += deviceId + "_";
        } else if (isUsableId(serialId)) {
          idBuilder += serialId + "_";
        } else {
          idBuilder += "_";
        }

        // The all-zero MAC address counts as unusable.
        if (isUsableId(blueToothMac) && !"00:00:00:00:00:00".equals(blueToothMac)) {
          idBuilder += blueToothMac + "_";
        } else {
          idBuilder += "_";
        }

        // One fixed Android ID value is rejected along with unusable ones; a rejected id adds
        // nothing to the string.
        if (isUsableId(androidId) && !"9774d56d682e549c".equals(androidId)) {
          idBuilder += androidId;
        }

        // "__" means no part was usable, so a random UUID is used; e.g. serial "ABC123", no MAC
        // and Android ID "xyz" give "ABC123__xyz", hashed to 32 hex characters.
        if (!idBuilder.equals("__")) {
          id = md5(idBuilder);
        } else {
          id = UUID.randomUUID().toString();
        }
      } catch (JSONException e) {
        e.printStackTrace();

        id = UUID.randomUUID().toString();
      }
      // Every derived id has the "AV1" prefix, whether it was hashed or random.
      regId = "AV1" + id;
    }

    return regId;
  }
}
