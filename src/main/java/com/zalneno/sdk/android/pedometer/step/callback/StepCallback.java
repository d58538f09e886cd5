/*
 * Receives the step counter's running total after each counted step.
 */
package com.zalneno.sdk.android.pedometer.step.callback;

/**
 * 步数变化回调
 */
public interface StepCallback {
    void onStepChanged(int steps);
}
