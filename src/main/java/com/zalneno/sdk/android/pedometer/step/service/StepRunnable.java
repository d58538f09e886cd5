/*
 * Updates the notification, then reposts itself on service.handler after tickInterval ms, so it
 * repeats until it is removed from that handler.
 */
package com.zalneno.sdk.android.pedometer.step.service;

/**
 * 每 tickInterval 毫秒刷新一次步数
 */
class StepRunnable implements Runnable {
    private final StepService service;

    StepRunnable(StepService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.updateNotification();
        service.handler.postDelayed(this, service.tickInterval);
    }
}
