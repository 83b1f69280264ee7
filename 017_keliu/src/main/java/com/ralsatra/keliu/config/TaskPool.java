/*
 * Enum singleton that hands each Runnable to one shared ThreadPoolExecutor; run returns at once
 * while the task executes on a pool thread.
 */
package com.ralsatra.keliu.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum TaskPool {
    INSTANCE;

    /**
     * The work queue has no bound, so extra tasks wait in it rather than growing the pool past its
     * 12 core threads.
     */
    private ThreadPoolExecutor POOL =new ThreadPoolExecutor(12,
            24, 1,
            TimeUnit.MINUTES,
            new LinkedBlockingQueue<>());

    public void run(Runnable runnable){
        POOL.execute(runnable);
    }
}
