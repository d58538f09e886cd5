/*
 * Bridges a step counter to StepsDetectService's shared static count and its static callback.
 */
package com.zalneno.sdk.android.pedometer.step.pedometer;

import com.zalneno.sdk.android.pedometer.step.callback.StepCallback;

/**
 * 每一步加到 StepsDetectService.stepCount 并转给外部回调
 */
class ServiceCallback implements StepCallback {
    private final StepsDetectService service;

    ServiceCallback(StepsDetectService service) {
        this.service = service;
    }

    @Override
    public void onStepChanged(int steps) {
        // Ignores the counter's total and raises the shared count by one per call.
        StepsDetectService.stepCount++;
        if (StepsDetectService.callback != null) {
            StepsDetectService.callback.onStepsChanged(StepsDetectService.stepCount);
        }
    }
}
