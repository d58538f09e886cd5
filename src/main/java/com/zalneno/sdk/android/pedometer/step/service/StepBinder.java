/*
 * Binder that hands back the StepService it was built with.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import android.os.Binder;

/**
 * 绑定 StepService 后取得服务
 */
public class StepBinder extends Binder {
    private final StepService service;

    StepBinder(StepService service) {
        this.service = service;
    }

    public StepService getService() {
        return service;
    }
}
