/*
 * Receives StepsDetectService's shared step total after each step.
 */
package com.zalneno.sdk.android.pedometer.step.pedometer;

/**
 * 实时步数变化回调
 */
public interface StepsCallback {
    void onStepsChanged(int steps);
}
