/*
 * Started service that counts steps from the raw accelerometer: onCreate registers a StepListener
 * at the fastest sensor rate and attaches a ServiceCallback holding this service. The count and
 * the change callback are static, so other code reads or sets them without binding, which onBind
 * refuses by returning null. Each start command and destruction reset the count to zero.
 */
package com.zalneno.sdk.android.pedometer.step.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 实时读取步数服务
 */
public class StepsDetectService extends Service {

    public static int stepCount = 0;

    private SensorManager sensorManager;
    private Sensor stepSensor;
    private StepListener stepListener;
    public static  StepsCallback callback =  null;// 步数变化回调

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        stepListener = new StepListener();
        registerSensor();
        // The callback is attached after registration and detached in unregisterSensor before the
        // listener is removed.
        stepListener.setCallback(new ServiceCallback(this));
    }

    @Override
    public void onDestroy() {
        callback = null;
        unregisterSensor();
        stepCount = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so the count restarts at zero even when the service is
        // already running.
        stepCount = 0;
        return super.onStartCommand(intent, flags, startId);
    }

    public void registerSensor() {
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(stepListener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unregisterSensor() {
        if (stepListener != null && sensorManager != null) {
            stepListener.setCallback(null);
            sensorManager.unregisterListener(stepListener);
        }
    }
}
