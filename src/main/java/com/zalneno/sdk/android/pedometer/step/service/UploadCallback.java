/*
 * Handles the outcome of a step upload through HttpUtil: the success body and the error text are
 * only logged at verbose level under the service's tag, with no retry or stored state.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import android.util.Log;

import com.zalneno.sdk.android.pedometer.step.utils.HttpUtil;

/**
 * 上传步数的结果
 */
class UploadCallback implements HttpUtil.Callback {
    private final StepService service;

    UploadCallback(StepService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String body) {
        Log.v(service.tag, "upload: " + body);
    }

    @Override
    public void onFailure(String error) {
        Log.v(service.tag, "upload failed: " + error);
    }
}
