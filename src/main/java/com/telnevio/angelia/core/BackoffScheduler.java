/*
 * Computes a growing reconnect delay and asks ServiceDispatcher to set an alarm for it. Callers
 * increment attemptCount after each failed attempt and reset it on success. nextAlarmTime keeps
 * the earliest time scheduled so far, so a later call can only move the alarm sooner until
 * clearNextAlarm resets it.
 */
package com.telnevio.angelia.core;

import android.content.Context;

class BackoffScheduler {

    private int attemptCount = 0;
    private Context context;

    private long nextAlarmTime = Long.MAX_VALUE;

    public BackoffScheduler(Context context) {
        this.context = context;
    }

    /**
     * Starts at 1 s and multiplies by 1.5 per attempt, truncating to whole ms: 0 attempts give
     * 1000, 1 gives 1500 and 2 gives 2250. The 300000 ms cap is reached on the 15th attempt.
     */
    private long computeBackoffDelay() {
        long initialDelay = 1000;
        long maximumDelay = 300000;

        long delay = initialDelay;
        for (int i = 0; i < attemptCount; i++) {
            delay *= 1.5;
            if (delay >= maximumDelay) {
                delay = maximumDelay;
                break;
            }
        }

        return delay;
    }

    public void clearNextAlarm() {
        nextAlarmTime = Long.MAX_VALUE;
    }

    public void scheduleReconnect() {
        // Without a network nothing is scheduled, and nextAlarmTime keeps its previous value.
        if (!DeviceInfo.isNetworkConnected(context)) return;
        long startTime = System.currentTimeMillis();
        long elapsed = computeBackoffDelay();
        if ((startTime + elapsed) < nextAlarmTime) {
            nextAlarmTime = startTime + elapsed;
        }

        ServiceDispatcher.scheduleReconnect(context, nextAlarmTime);
    }

    public void resetAttempts() {
        this.attemptCount = 0;
    }

    public void incrementAttempts() {
        this.attemptCount++;
    }
}
