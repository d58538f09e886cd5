/*
 * Persists the push client's state in two private SharedPreferences stores. The config store holds
 * the alias, the service-stopped flag and the MQTT client id. The device store holds the
 * registration flag and id, the last reported device info, location and area, and the last connect
 * and alias-set times. Each check method compares a fresh value with the stored one and overwrites
 * the stored copy only when it reports a change, so a single call both tests and records.
 * recordTimestamp feeds needsRefresh, which reports whether either timestamp is more than a day
 * old. Every write uses apply, so later reads through the same SharedPreferences objects see the
 * value at once while the disk write happens in the background.
 */
package com.telnevio.angelia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.telnevio.angelia.constants.ActionType;

public class AngeliaPrefs {

    /**
     * Single shared object, so every caller reads and writes through the same pair of
     * SharedPreferences.
     */
    private static AngeliaPrefs instance;

    private static final String CONFIG_PREFS_NAME = "angelia_config";
    private static final String DEVICE_PREFS_NAME = "angelia_device_info";
    // config info
    private static final String KEY_SERVICE_STOPPED = "service_stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_MQTT_CLIENT_ID = "mqtt_client_id";
    // device info
    private static final String KEY_REGISTERED = "registered";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_LAST_LOCATION = "last_location";
    private static final String KEY_LAST_AREA = "last_area";
    private static final String KEY_LAST_CONNECT = "last_connect";
    private static final String KEY_LAST_SET_ALIAS = "last_set_alias";

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, one day; the long literal makes the last multiplication
     * long.
     */
    private static final Long EXPIRY_MS = 24 * 3600 * 1000L;

    private SharedPreferences configPrefs;
    private SharedPreferences devicePrefs;

    private AngeliaPrefs(Context context) {
        configPrefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        devicePrefs = context.getSharedPreferences(DEVICE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created lazily on the first call; later calls ignore the context they pass and return the
     * object built from the first one.
     */
    static AngeliaPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AngeliaPrefs(context);
        }
        return instance;
    }

    private void saveLastConnect(long timestamp) {
        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putLong(KEY_LAST_CONNECT, timestamp);
        edit.apply();
    }

    private void saveLastSetAlias(long timestamp) {
        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putLong(KEY_LAST_SET_ALIAS, timestamp);
        edit.apply();
    }

    /**
     * Stores latitude, longitude and accuracy as a JSON string; checkLocationChanged reads exactly
     * these three keys back.
     */
    private void saveLastLocation(Location location) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("latitude", location.getLatitude());
            jsObj.put("longitude", location.getLongitude());
            jsObj.put("accuracy", location.getAccuracy());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putString(KEY_LAST_LOCATION, jsObj.toString());
        edit.apply();
    }

    private void saveLastArea(String areaName) {
        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putString(KEY_LAST_AREA, areaName);
        edit.apply();
    }

    private void saveDeviceInfo(JSONObject deviceInfo) {
        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putString(KEY_DEVICE_INFO, deviceInfo.toString());
        edit.apply();
    }

    /**
     * With nothing stored the default parses to an empty object, so every field lookup in
     * checkDeviceInfoChanged throws and that method treats the info as changed.
     */
    private JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo = new JSONObject(devicePrefs.getString(KEY_DEVICE_INFO, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * As with device info, an empty object comes back before any location is saved, which makes
     * checkLocationChanged report the first fix as a change.
     */
    private JSONObject getLastLocation() {
        JSONObject locationInfo = new JSONObject();
        try {
            locationInfo = new JSONObject(devicePrefs.getString(KEY_LAST_LOCATION, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationInfo;
    }

    private String getLastArea() {
        return devicePrefs.getString(KEY_LAST_AREA, "");
    }

    private Long getLastConnect() {
        return devicePrefs.getLong(KEY_LAST_CONNECT, 0L);
    }

    private Long getLastSetAlias() {
        return devicePrefs.getLong(KEY_LAST_SET_ALIAS, 0L);
    }

    /**
     * CONNECT and SET_ALIAS each update one timestamp, ALL updates both, and any other action type
     * stores nothing.
     */
    public void recordTimestamp(ActionType actionType, long timestamp) {
        if (actionType == ActionType.CONNECT) saveLastConnect(timestamp);
        else if (actionType == ActionType.SET_ALIAS) saveLastSetAlias(timestamp);
        else if (actionType == ActionType.ALL) {
            saveLastConnect(timestamp);
            saveLastSetAlias(timestamp);
        }
    }

    public void setRegistered(Boolean registered) {
        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putBoolean(KEY_REGISTERED, registered);
        edit.apply();
    }

    public void setAlias(String alias) {
        SharedPreferences.Editor edit = configPrefs.edit();
        edit.putString(KEY_ALIAS, alias);
        edit.apply();
    }

    public boolean isServiceStopped() {
        return configPrefs.getBoolean(KEY_SERVICE_STOPPED, false);
    }

    /**
     * A move counts only when the distance exceeds the larger of the stored and current accuracy
     * radii, so jitter inside the error circle is ignored.
     */
    public boolean checkLocationChanged(Location currLocation) {

        JSONObject lastLocation = getLastLocation();

        try {
            // Example: stored accuracy 30 m and current 50 m give a threshold of 50 m; a 40 m move
            // returns false and keeps the old point, while a 60 m move saves the new point and
            // returns true.
            double minError = Math.max(lastLocation.getDouble("accuracy"), currLocation.getAccuracy());

            Location lastLoc = new Location("");
            lastLoc.setLatitude(lastLocation.getDouble("latitude"));
            lastLoc.setLongitude(lastLocation.getDouble("longitude"));

            if (currLocation.distanceTo(lastLoc) > minError) {
                saveLastLocation(currLocation);
                return true;
            }
        } catch (JSONException e) {
            // A missing key, as on the first call, throws here, so the current fix is saved and
            // reported as changed.
            saveLastLocation(currLocation);
            return true;
        }

        return false;
    }

    /**
     * @param currInfo 保存的设备信息中有可能有不一致
     */
    public boolean checkDeviceInfoChanged(JSONObject currInfo) {
        JSONObject lastInfo = getDeviceInfo();

        try {
            // Every one of the eight fields must match for no change; any difference saves
            // currInfo whole and returns true.
            if (currInfo.getString("platform").equals(lastInfo.getString("platform"))
                    && currInfo.getString("platform_vn").equals(lastInfo.getString("platform_vn"))
                    && currInfo.getString("device_model").equals(lastInfo.getString("device_model"))
                    && currInfo.getString("sdk_vn").equals(lastInfo.getString("sdk_vn"))
                    && currInfo.getString("device_id").equals(lastInfo.getString("device_id"))
                    && currInfo.getString("serial_number").equals(lastInfo.getString("serial_number"))
                    && currInfo.getString("bluetooth_mac").equals(lastInfo.getString("bluetooth_mac"))
                    && currInfo.getString("android_id").equals(lastInfo.getString("android_id"))) {
                return false;
            }

            saveDeviceInfo(currInfo);
            return true;
        } catch (JSONException e) {
            // A key missing from either object, including the first run when nothing is stored,
            // also saves currInfo and reports a change.
            saveDeviceInfo(currInfo);
            return true;
        }

    }

    public void markServiceStopped() {
        SharedPreferences.Editor edit = configPrefs.edit();
        edit.putBoolean(KEY_SERVICE_STOPPED, true);
        edit.apply();
    }

    public void setRegId(String regId) {
        SharedPreferences.Editor edit = devicePrefs.edit();
        edit.putString(KEY_REG_ID, regId);
        edit.apply();
    }

    /**
     * The area key is province, city and county joined with no separator. A missing field throws
     * JSONException to the caller before anything is saved. The first call compares against an
     * empty string, so any non-empty area counts as changed.
     */
    public boolean checkAreaChanged(JSONObject locationInfo) throws JSONException {

        String province = locationInfo.getString("province");
        String city = locationInfo.getString("city");
        String county = locationInfo.getString("county");

        String lastArea = getLastArea();
        String currArea = province + city + county;

        if (!lastArea.equals(currArea)) {
            saveLastArea(currArea);
            return true;
        }

        return false;
    }

    public void clearServiceStopped() {
        SharedPreferences.Editor edit = configPrefs.edit();
        edit.putBoolean(KEY_SERVICE_STOPPED, false);
        edit.apply();
    }

    public String getAlias() {
        return configPrefs.getString(KEY_ALIAS, "");
    }

    public Boolean isRegistered() {
        return devicePrefs.getBoolean(KEY_REGISTERED, false);
    }

    public String getRegId() {
        return devicePrefs.getString(KEY_REG_ID, "");
    }

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same id
     * for as long as the config store keeps it.
     */
    public String getMqttClientId() {
        String clientId = configPrefs.getString(KEY_MQTT_CLIENT_ID, "");
        if (clientId.isEmpty()){
            clientId = UUID.randomUUID().toString();

            // 保存到本地
            SharedPreferences.Editor edit = configPrefs.edit();
            edit.putString(KEY_MQTT_CLIENT_ID, clientId);
            edit.apply();
        }

        return clientId;
    }

    /**
     * True when either the last connect or the last alias set is older than EXPIRY_MS. Both
     * default to 0, so a fresh install reports that a refresh is needed.
     */
    public boolean needsRefresh() {
        Long currTime = System.currentTimeMillis();
        return (currTime - getLastConnect()) > EXPIRY_MS || (currTime - getLastSetAlias()) > EXPIRY_MS;
    }
}
