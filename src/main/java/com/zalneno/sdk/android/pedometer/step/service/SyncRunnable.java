/*
 * Registers the step sensor, then posts stepRunnable to service.handler, which starts the
 * notification refresh loop.
 */
package com.zalneno.sdk.android.pedometer.step.service;

/**
 * 后台注册传感器并开始定时刷新
 */
class SyncRunnable implements Runnable {
    private final StepService service;

    SyncRunnable(StepService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.registerSensor();
        service.handler.post(service.stepRunnable);
    }
}
