/*
 * Serves as the process-wide entry point: init stores the application context, then setChannelId
 * writes to SpUtil and start launches StepService. Both rely on that context, so they throw
 * NullPointerException if init has not run.
 */
package com.zalneno.sdk.android.pedometer.step.manager;

import android.content.Context;
import android.content.Intent;

import com.zalneno.sdk.android.pedometer.step.service.StepService;
import com.zalneno.sdk.android.pedometer.step.utils.SpUtil;

/**
 * 计步器入口：设置后启动 StepService
 */
public class StepManager {
    private static StepManager instance;
    private Context context;

    public static synchronized StepManager getInstance() {
        if (instance == null) {
            instance = new StepManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNotification(boolean show, String title, String text) {
        // This is a static service setting, so it works before init.
        StepService.setNotificationConfig(show, title, text);
    }

    public void setChannelId(String channelId) {
        // A null channel id is stored as an empty string.
        SpUtil.getInstance(context).put("channelId", channelId == null ? "" : channelId);
    }

    public void start() {
        context.startService(new Intent(context, StepService.class));
    }
}
