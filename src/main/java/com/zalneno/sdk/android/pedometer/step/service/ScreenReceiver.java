/*
 * Saves the service's steps on screen-off, shutdown and system-dialog closing. On date-change,
 * time-change and minute-tick broadcasts, it also saves first and then checks for a new day.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 锁屏、关机时存库；时间、日期变化时检查是否换日
 */
class ScreenReceiver extends BroadcastReceiver {
    private final StepService service;

    ScreenReceiver(StepService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SHUTDOWN.equals(action)
                || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            service.saveStepData();
        } else if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIME_TICK.equals(action)) {
            // Saving first stores the current count before checkDateChange runs.
            service.saveStepData();
            service.checkDateChange();
        }
    }
}
