/*
 * Holds process-wide constants: one shared thread pool and two character encoding names.
 */
package com.ralsatra.keliu.constant;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 系统常量定义
 */
public class SystemConstants {

    /**
     * A cached pool reuses idle threads and starts a new thread whenever none is idle, so its size
     * has no fixed limit.
     */
    public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();//线程池

    public static final String DEFAULT_ENCODING = "UTF8";//默认编码

    public static final String ENCODING_GBK = "GBK";

}
