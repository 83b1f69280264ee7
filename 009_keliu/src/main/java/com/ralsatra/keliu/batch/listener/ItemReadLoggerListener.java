/*
 * Attached to a reader, it gets a call before each read, after each item read, and on read errors.
 * Each of these callbacks has an empty body.
 */
package com.ralsatra.keliu.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ItemReadListener;

public class ItemReadLoggerListener<T> implements ItemReadListener<T>  {
    private final Logger logger = LoggerFactory.getLogger(ItemWriteLoggerListener.class);

    @Override
    public void beforeRead() {

    }

    @Override
    public void afterRead(T item) {
    }

    @Override
    public void onReadError(Exception ex) {

    }
}
