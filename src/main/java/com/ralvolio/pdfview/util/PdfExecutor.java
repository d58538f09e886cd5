/*
 * Holds one shared single-thread executor, so tasks submitted to it run one at a time in
 * submission order.
 */
package com.ralvolio.pdfview.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PDF 下载用的单线程执行器
 */
public class PdfExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
