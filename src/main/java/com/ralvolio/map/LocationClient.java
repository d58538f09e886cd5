/*
 * Thin wrapper that owns a Baidu LocationClient built from the given context and forwards stop and
 * listener unregistration to it; it offers no start or registration.
 */
package com.ralvolio.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;

/**
 * 百度定位客户端的封装
 */
public class LocationClient {
    private final com.baidu.location.LocationClient client;

    public LocationClient(Context context) {
        client = new com.baidu.location.LocationClient(context);
    }

    public void stop() {
        client.stop();
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }
}
