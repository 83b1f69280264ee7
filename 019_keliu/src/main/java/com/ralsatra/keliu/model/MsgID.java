package com.ralsatra.keliu.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message ids of the frames sent to devices: unique and safe to take from any thread.
 */
public class MsgID {
    private static final AtomicInteger ID = new AtomicInteger();

    public static int getId() {
        return ID.incrementAndGet();
    }
}
