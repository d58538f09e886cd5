/*
 * Feeds StepCounter hand-made accelerometer samples, each with a time in milliseconds, and checks
 * when it reports a step and which count its callback receives.
 */
package com.zalneno.sdk.android.pedometer.step.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneno.sdk.android.pedometer.step.callback.StepCallback;

import org.junit.Test;

public class StepCounterTest {

    @Test
    public void aStepIsAPeakAboveTheThresholdAndTooCloseStepsCountOnce() {
        StepCounter counter = new StepCounter();
        final int[] reported = {0};
        counter.setCallback(new StepCallback() {
            @Override
            public void onStepChanged(int steps) {
                reported[0] = steps;
            }
        });
        // Seeding the count at 10 makes the first step report 11 rather than 1.
        counter.setSteps(10);
        assertFalse(counter.onAcceleration(0, 0, 9.8f, 0));
        assertFalse(counter.onAcceleration(0, 0, 13f, 100));
        // The step is counted when the reading falls back after the 13 peak, not at the peak
        // itself.
        assertTrue(counter.onAcceleration(0, 0, 9.8f, 300));
        assertEquals(11, reported[0]);
        // a second peak within 250 ms is not a step
        counter.onAcceleration(0, 0, 13f, 400);
        assertFalse(counter.onAcceleration(0, 0, 9.8f, 450));
        // noise below the threshold is never a step
        assertFalse(counter.onAcceleration(0, 0, 11f, 1000));
        assertFalse(counter.onAcceleration(0, 0, 9f, 1100));
        assertEquals(11, reported[0]);
    }
}
