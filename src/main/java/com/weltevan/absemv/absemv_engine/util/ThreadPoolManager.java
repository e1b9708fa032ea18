package com.weltevan.absemv.absemv_engine.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide executor for background work. Card_Detector runs its PICC, MAG and ICC pollers on
 * it at the same time, and each poller blocks until it is stopped, so the pool is not bounded.
 */
public class ThreadPoolManager {

    private final ExecutorService executor;

    private static class LazyHolder
    {
        public static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    private ThreadPoolManager(){
        executor = Executors.newCachedThreadPool();
    }

    public static ThreadPoolManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
