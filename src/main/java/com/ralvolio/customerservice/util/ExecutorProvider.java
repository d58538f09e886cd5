/*
 * Singleton holding a small thread pool and a single-thread scheduler for chat work.
 */
package com.ralvolio.customerservice.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 客服用的线程池与定时器
 */
public class ExecutorProvider {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();
    /**
     * Keeps 2 core threads and adds up to 4 only once the 64-slot queue is full; extra threads end
     * after 30 idle seconds, and beyond that a task is rejected by the default abort policy.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(64));
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }
}
