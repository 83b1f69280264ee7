/*
 * Clears, after each chunk, the work queue name that RedisPopReader stores under WORK_QUEUE_NAME
 * in right-pop-left-push mode.
 */
package com.ralsatra.keliu.batch.listener;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.redis.RedisUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ChunkListener;
import org.springframework.batch.core.scope.context.ChunkContext;

public class WorkQueueClearChunkListener implements ChunkListener {

	Logger logger = LoggerFactory.getLogger(WorkQueueClearChunkListener.class);

	@Override
	public void beforeChunk(ChunkContext context) {

	}

	@Override
	public void afterChunk(ChunkContext context) {
		// Removing the name from the step context means a reader holding this same context builds
		// a fresh work queue on its next read; the old list name is passed to RedisUtil.remove.
		String workQueueName = (String) context.getStepContext().getStepExecution().getExecutionContext().remove(RedisPopReader.WORK_QUEUE_NAME);
		if (workQueueName != null) {
			RedisUtil.remove(workQueueName);
		}
		logger.debug("WorkQueueClearChunkListener.afterChunk {}", workQueueName);
	}

	@Override
	public void afterChunkError(ChunkContext context) {
		// On error only the name is dropped from the context; the list itself is not passed to
		// RedisUtil.remove.
		String workQueueName = (String) context.getStepContext().getStepExecution().getExecutionContext().remove(RedisPopReader.WORK_QUEUE_NAME);
		logger.debug("WorkQueueClearChunkListener.afterChunkError {}", workQueueName);
	}
}
