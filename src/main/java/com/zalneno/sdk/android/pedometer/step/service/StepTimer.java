/*
 * Marks one save period: on finish it saves the steps and asks the service to start the next
 * timer.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import android.os.CountDownTimer;

/**
 * 定时保存步数：每个周期结束时存库并重新计时
 */
class StepTimer extends CountDownTimer {
    private final StepService service;

    StepTimer(StepService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        cancel();
        service.saveStepData();
        service.startTimer();
    }
}
