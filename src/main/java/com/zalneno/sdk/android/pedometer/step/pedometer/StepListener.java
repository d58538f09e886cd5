/*
 * Forwards each sensor event to its own private StepCounter, so every instance counts from zero
 * independently and reports that counter's running total to the callback.
 */
package com.zalneno.sdk.android.pedometer.step.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.zalneno.sdk.android.pedometer.step.callback.StepCallback;
import com.zalneno.sdk.android.pedometer.step.detector.StepCounter;

/**
 * 加速度读数交给 StepCounter，每记一步通知回调
 */
class StepListener implements SensorEventListener {
    private final StepCounter counter = new StepCounter();

    void setCallback(StepCallback callback) {
        counter.setCallback(callback);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        counter.onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
