/*
 * Reconnects the push service when the device is unlocked or connectivity changes, unless the
 * stopped flag in AngeliaPrefs is set. An unlock always reconnects, a connectivity change
 * reconnects only when DeviceInfo reports a connected network, and other actions are ignored.
 */
package com.telnevio.angelia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telnevio.angelia.AngeliaLogger;

public class AngeliaReceiver extends BroadcastReceiver {

    private void restartService(Context context) {
        // Passes the application context, so the dispatcher gets the long-lived context rather
        // than the receiver's.
        ServiceDispatcher.connect(context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AngeliaLogger.logDebug(AngeliaReceiver.class, action);

        // 获取 推送服务 停止状态
        AngeliaPrefs prefs = AngeliaPrefs.getInstance(context);
        boolean stopped = prefs.isServiceStopped();

        if (stopped) {
            // 推送服务停止状态
            AngeliaLogger.logDebug(AngeliaReceiver.class, "angelia stopped");
        } else {
            if (action != null) {
                if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    restartService(context);
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    boolean connected = DeviceInfo.isNetworkConnected(context);
                    if (connected) {
                        restartService(context);
                    }
                }
            }
        }
    }
}
