/*
 * Runs StepsDetectService against a shadow sensor manager. It pushes one rise and fall of vertical
 * acceleration through the service's listener, then checks the static step count and the static
 * callback.
 */
package com.zalneno.sdk.android.pedometer.step.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class StepsDetectServiceTest {

    @Test
    public void aStepFromTheAccelerometerIsCountedAndReported() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the service starts so that the service finds one to
        // listen to.
        shadow.addSensor(accelerometer);
        final int[] reported = {0};
        Robolectric.buildService(StepsDetectService.class).create().startCommand(0, 1);
        // The callback is a static field; it is set after startCommand and before any event is
        // sent.
        StepsDetectService.callback = new StepsCallback() {
            @Override
            public void onStepsChanged(int steps) {
                reported[0] = steps;
            }
        };
        // The 9.8, 13, 9.8 pattern is one step in the counter test; here every timestamp is 0 and
        // one step is still expected.
        for (float z : new float[]{9.8f, 13f, 9.8f}) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, z}).setTimestamp(0).build();
            shadow.sendSensorEventToListeners(event);
        }
        assertEquals(1, StepsDetectService.stepCount);
        assertEquals(1, reported[0]);
    }
}
