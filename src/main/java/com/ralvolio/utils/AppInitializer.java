/*
 * Holds the application Context in one process-wide instance so that helpers such as AssetUtils
 * and DeviceInfo can reach it without being passed a Context. init must run before any of them,
 * because getContext returns null until then.
 */
package com.ralvolio.utils;

import android.content.Context;

/**
 * 应用启动时的初始化：保存应用 Context 供各工具类使用
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    /**
     * volatile so a Context set on the main thread is seen by background threads.
     */
    private volatile Context context;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application Context, not the given one, avoids holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
