/*
 * Writes the accelerometer counter's total into the service's static count and refreshes the
 * notification.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import com.zalneno.sdk.android.pedometer.step.callback.StepCallback;

/**
 * 加速度计步的步数写回服务
 */
class StepCounterCallback implements StepCallback {
    private final StepService service;

    StepCounterCallback(StepService service) {
        this.service = service;
    }

    @Override
    public void onStepChanged(int steps) {
        // Assigns rather than adds, because steps is already a running total.
        StepService.stepCount = steps;
        service.updateNotification();
    }
}
