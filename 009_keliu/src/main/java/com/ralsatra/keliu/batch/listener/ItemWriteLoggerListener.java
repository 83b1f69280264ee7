/*
 * Attached to a writer, it gets each list of items before and after writing and on a write error.
 * All three bodies are empty, so writing goes on unaffected.
 */
package com.ralsatra.keliu.batch.listener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ItemWriteListener;

public class ItemWriteLoggerListener<S> implements ItemWriteListener {
    private final Logger logger = LoggerFactory.getLogger(ItemWriteLoggerListener.class);
    @Override
    public void beforeWrite(List list) {

    }

    @Override
    public void afterWrite(List list) {
    }

    @Override
    public void onWriteError(Exception e, List list) {

    }
}
