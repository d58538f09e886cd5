/*
 * Gets one network-based location fix, reverse-geocodes it into province, city, county and address
 * fields, and hands the resulting JSON to the callback. start registers the listener on the
 * calling thread's looper and schedules removal after one minute. The listener unregisters itself
 * after the first non-null fix, whether or not the prefs filter accepts it. stop removes the
 * listener at any time, and the filter object also decides whether the area changed.
 */
package com.telnevio.angelia.core.a;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telnevio.angelia.AngeliaLogger;
import com.telnevio.angelia.core.AngeliaPrefs;
import com.telnevio.angelia.core.callback.JsonCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTracker {
    /**
     * Suffixes are tried in this order, and the first one found in the rest of the line decides
     * the county.
     */
    private static final String[] districtSuffixes = new String[]{"市", "县", "区"};
    private Context context;
    private AngeliaPrefs filter;
    private JsonCallback callback;
    private LocationManager locationManager;
    private LocationListener listener;

    public LocationTracker(Context context, AngeliaPrefs filter, JsonCallback callback) {
        this.context = context;
        this.filter = filter;
        this.callback = callback;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener is one-shot: both paths through onLocationChanged remove it after a
        // non-null location.
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) {
                    AngeliaLogger.logDebug(LocationTracker.class, "onLocationChanged null");
                } else {
                    AngeliaLogger.logDebug(LocationTracker.class, "onLocationChanged:" + location.toString());
                    // When the filter reports no meaningful change, listening stops without
                    // calling the callback.
                    if (!filter.checkLocationChanged(location)) {
                        try {
                            locationManager.removeUpdates(this);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // The location is reported before removal, so the callback runs on the looper
                    // thread inside this listener call.
                    LocationTracker.this.handleLocation(location);
                    try {
                        LocationTracker.this.locationManager.removeUpdates(listener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }
        };
    }


    /**
     * Takes province and city from the admin area and locality, then scans every address line for
     * their concatenation. For example, with province "广东省", city "深圳市" and line "中国广东省深圳市南山区科技园",
     * the rest is "中国南山区科技园". It contains no "市" or "县" but does contain "区", so the county is
     * "中国南山区". If no line matches, county and adr stay empty.
     */
    private JSONObject parseAddress(Address address) throws JSONException {
        JSONObject object = new JSONObject();
        String province = address.getAdminArea();
        String city = address.getLocality();
        String district = "";
        String adr = "";
        int maxIndex = address.getMaxAddressLineIndex();
        // 最后一条包含省市且带有区县后缀的地址行生效
        for (int i = 0; i <= maxIndex; i++) {
            String line = address.getAddressLine(i);
            if (line.contains(province + city)) {
                String rest = line.replace(province + city, "");
                for (String region : districtSuffixes) {
                    if (rest.contains(region)) {
                        district = rest.split(region)[0] + region;
                        adr = line;
                        break;
                    }
                }
            }
        }

        object.put("province", province);
        object.put("city", city);
        object.put("county", district);
        object.put("adr", adr);
        return object;
    }


    /**
     * A JSON failure is only printed, and the callback is skipped; a null callback is also
     * skipped.
     */
    private void handleLocation(Location location) {
        try {
            JSONObject object = buildLocationJson(location);
            if (callback != null) {
                callback.onResult(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Always fills the same keys: latitude, longitude, accuracy, area_change, province, city,
     * county and adr. Only the first geocoder result is used. Any geocoding exception leaves pois
     * null, which gives empty address strings and area_change 0.
     */
    private JSONObject buildLocationJson(Location location) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("latitude", location.getLatitude());
        object.put("longitude", location.getLongitude());
        object.put("accuracy", location.getAccuracy());

        List<Address> pois = null;
        Geocoder geocoder = new Geocoder(context);
        try {
            pois = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pois != null && pois.size() > 0) {
            JSONObject addressObject = parseAddress(pois.get(0));
            // area_change is 1 only when the filter judges the parsed address to be a different
            // area.
            if (filter.checkAreaChanged(addressObject)) {
                object.put("area_change", 1);
            } else {
                object.put("area_change", 0);
            }
            object.put("province", addressObject.getString("province"));
            object.put("city", addressObject.getString("city"));
            object.put("county", addressObject.getString("county"));
            object.put("adr", addressObject.getString("adr"));

        } else {
            object.put("area_change", 0);
            object.put("province", "");
            object.put("city", "");
            object.put("county", "");
            object.put("adr", "");
        }
        return object;
    }

    /**
     * Must run on a thread with a looper, since both the updates and the timeout handler use
     * Looper.myLooper().
     */
    public void start() {

        try {
            Looper looper = Looper.myLooper();
            // Asks for updates at most every 1000 ms, with no minimum distance, from the network
            // provider only.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, listener, looper);
            Handler handler = new Handler(looper);
            // The 60000 ms timeout bounds listening to one minute even if no fix ever arrives. If
            // the request throws SecurityException, this timeout is never posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        locationManager.removeUpdates(listener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }, 60000);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        try {
            locationManager.removeUpdates(listener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
