/*
 * Runs each submitted task on a newly created thread, one per call.
 */
package com.ralvolio.airsignature.acitivity;

import java.util.concurrent.Executor;

/**
 * 异步执行
 */
class PDFPreviewApplicantThreadPerTaskExecutor implements Executor {
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
