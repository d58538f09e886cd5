package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5's core loader (outside code, not served). There is no X5 core here:
 * the views run on the system WebView, so the core never reports itself initialised and the view
 * init reports false.
 */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void preInit(Context context, PreInitCallback callback) {
        initX5Environment(context, callback);
    }
}
