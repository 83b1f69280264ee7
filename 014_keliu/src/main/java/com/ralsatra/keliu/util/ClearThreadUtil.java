/*
 * Shares one static pool across all instances, and delete submits a task to it and returns without
 * waiting.
 */
package com.ralsatra.keliu.util;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearThreadUtil {

    private static final Logger logger = LoggerFactory.getLogger(ClearThreadUtil.class);

    /**
     * Threads beyond the 100 core ones start only when the 200-slot queue is full: with 100 busy
     * and 200 queued, one more task starts thread 101, and the next throws
     * RejectedExecutionException.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(100,101,
            1L,TimeUnit.MINUTES,new LinkedBlockingQueue<Runnable>(200));

    public void delete(Long mallId, Date countdate) {
        executor.submit(new Runnable(){
            @Override
            public void run() {

            }
        });
    }
}
