/*
 * Detects steps from raw accelerometer readings: it tracks whether the acceleration magnitude is
 * above THRESHOLD and counts a step each time it falls back below. It then reports the running
 * total to the callback.
 */
package com.zalneno.sdk.android.pedometer.step.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.zalneno.sdk.android.pedometer.step.callback.StepCallback;

/**
 * 加速度传感器计步：合加速度越过阈值后回落算一步，两步至少间隔 MIN_INTERVAL 毫秒
 */
public class StepCounter implements SensorEventListener {
    /**
     * A phone at rest reads about gravity, 9.8 m/s², which stays below this value.
     */
    static final float THRESHOLD = 11.5f;
    /**
     * Limits counting to at most four steps per second.
     */
    static final long MIN_INTERVAL = 250;

    private int steps;
    private boolean above;
    private long lastStepTime;
    private StepCallback callback;

    /**
     * Lets a stored total resume, with later steps counting on from it.
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setCallback(StepCallback callback) {
        this.callback = callback;
    }

    public SensorEventListener getSensorListener() {
        return this;
    }

    /**
     * 输入一次加速度读数（m/s²），记到一步时返回 true
     */
    public boolean onAcceleration(float x, float y, float z, long timeMillis) {
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        // A reading exactly at THRESHOLD changes neither state.
        if (!above && magnitude > THRESHOLD) {
            above = true;
        } else if (above && magnitude < THRESHOLD) {
            above = false;
            // A fall too soon after the last step is dropped, yet the state still resets: with
            // lastStepTime 900, a fall at 1100 is 200 ms later and is not counted.
            if (timeMillis - lastStepTime >= MIN_INTERVAL) {
                lastStepTime = timeMillis;
                steps++;
                if (callback != null) {
                    callback.onStepChanged(steps);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Uses the wall clock rather than the event's own timestamp.
        onAcceleration(event.values[0], event.values[1], event.values[2], System.currentTimeMillis());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
