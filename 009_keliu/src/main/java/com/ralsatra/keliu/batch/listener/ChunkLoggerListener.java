/*
 * Every chunk callback has an empty body, so adding this listener to a step changes nothing before
 * a chunk, after it, or when it fails.
 */
package com.ralsatra.keliu.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ChunkListener;
import org.springframework.batch.core.scope.context.ChunkContext;

/**
 * @Descrpition: 持久化监听类
 */
public class ChunkLoggerListener implements ChunkListener {
    private Logger logger = LoggerFactory.getLogger(ChunkLoggerListener.class);
    @Override
    public void beforeChunk(ChunkContext chunkContext) {

    }

    @Override
    public void afterChunk(ChunkContext chunkContext) {
    }

    /**
     * A chunk error is not recorded here, so the step's own fault handling alone decides what
     * happens next.
     */
    @Override
    public void afterChunkError(ChunkContext chunkContext) {

    }
}
