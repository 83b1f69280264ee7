/*
 * Feeds a Spring Batch step with items popped from a Redis list named by key, blocking up to ten
 * seconds per pop. read loops until a pop yields an item or a stop condition returns null, which
 * Spring Batch takes as the end of input. A failed pop backs off by waiting on a lock condition,
 * and the wait doubles with each failure. In right-pop-left-push mode each item is also pushed
 * onto a per-reader work queue. Its name is kept in the execution context handed over by open and
 * update, so WorkQueueClearChunkListener can find and drop it after the chunk.
 */
package com.ralsatra.keliu.batch.item.reader;

import com.ralsatra.keliu.model.License;

import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisPopReader<T> implements ItemStreamReader<T>	{

	private Logger logger = LoggerFactory.getLogger(RedisPopReader.class);

	private String key = null;

	/**
	 * Selects the Redis pop command, POP_TYPE_LEFT by default; any value other than LEFT or
	 * RPOPLPUSH falls through to a right pop.
	 */
	private int popType = POP_TYPE_LEFT;

	public static final int POP_TYPE_RIGHT = 0;

	public static final int POP_TYPE_LEFT = 1;

	public static final int POP_TYPE_RPOPLPUSH = 2;

	private RedisTemplate redisTemplate;

	public ReentrantLock lock = new ReentrantLock();
	public Condition notEmpty = lock.newCondition();

	public static  final long DEFAULT_AWAIT_IN_MILLIS = 10000;

	/**
	 * Current back-off wait: reset to ten seconds at the start of each read and after each empty
	 * pop, and doubled by each caught failure.
	 */
	private long awaitInMillis = 0;

	private int tryCount = 0;

	/**
	 * Time of the last null return; successful reads never move it, so read returns null again
	 * once thirty seconds have passed since it, even while items are waiting.
	 */
	private long lastCommitTime = System.currentTimeMillis();

	private ExecutionContext executionContext = null;

	public static final String WORK_QUEUE_NAME = "work_queue_name";

	private String instanceId = "defaultInstanceId";

	@Override
	public T read() throws Exception {
		if(key == null) {
			throw new NoSuchElementException("key");
		}
		awaitInMillis = DEFAULT_AWAIT_IN_MILLIS;
		tryCount = 0;

		String workQueueName = null;
		// open must have run first, since executionContext starts null; the name is built once and
		// reused until removed from the context, e.g. key orders gives
		// orders:workQueue:defaultInstanceId:<random UUID>.
		if (POP_TYPE_RPOPLPUSH == popType) {
			workQueueName = (String) executionContext.get(WORK_QUEUE_NAME);
			if (workQueueName == null) {
				workQueueName = key + ":workQueue:" + instanceId + ":"+ UUID.randomUUID().toString();
				executionContext.put(WORK_QUEUE_NAME, workQueueName);
			}
		}

		if(key.equals("faceData")){
			logger.debug(">>>>>>>>>> Reader内存地址:"+  System.identityHashCode(this) + "\tWorkQueue: " + workQueueName);
		}

		while (true) {
			try {
				if(License.isValid() == false) {
					throw new RuntimeException("License已经失效");
				}
				if ((System.currentTimeMillis() - lastCommitTime) > 1000*30){
					lastCommitTime = System.currentTimeMillis();
					return null;
				}
				ListOperations listOperations = redisTemplate.opsForList();
				T id;
				if (POP_TYPE_RPOPLPUSH == popType) {
					id = (T) listOperations.rightPopAndLeftPush(key, workQueueName,
							DEFAULT_AWAIT_IN_MILLIS, TimeUnit.MILLISECONDS);
				} else if (POP_TYPE_LEFT == popType) {
					id = (T) listOperations.leftPop(key, DEFAULT_AWAIT_IN_MILLIS, TimeUnit.MILLISECONDS);
				} else {
					id = (T) listOperations.rightPop(key, DEFAULT_AWAIT_IN_MILLIS, TimeUnit.MILLISECONDS);
				}
				if (id != null) {
					tryCount = 0;
					awaitInMillis = DEFAULT_AWAIT_IN_MILLIS;
					return id;
				} else {
					// Each empty pop has already blocked for ten seconds; after more than ten in a
					// row, read gives up with null.
					tryCount++;
					if(tryCount > 10){
						//如果一直无数据进来 直接提交snapshot
						lastCommitTime = System.currentTimeMillis();
						return null;
					}
					awaitInMillis = DEFAULT_AWAIT_IN_MILLIS;
				}
			} catch (Exception e) {
				// Both Redis errors and an invalid license land here; with no pop in between, the
				// waits grow to 20, 40, 80 and 160 seconds and the next failure returns null,
				// unless the thirty-second check returns first.
				logger.error("读取"+ key +"失败",e);
				e.printStackTrace();
				lock.lock();
				try {
					if(awaitInMillis < DEFAULT_AWAIT_IN_MILLIS * 10) {
						awaitInMillis = awaitInMillis + awaitInMillis;
						notEmpty.await(awaitInMillis, TimeUnit.MILLISECONDS);
					}else {
						//如果一直无数据进来 直接提交snapshot
						lastCommitTime = System.currentTimeMillis();
						return null;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					// Restores the interrupt flag so the caller still sees the interruption after
					// the null return.
					Thread.currentThread().interrupt();
					return null;
				} finally {
					lock.unlock();
				}
			}
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public RedisTemplate getRedisTemplate() {
		return redisTemplate;
	}

	public void setRedisTemplate(RedisTemplate redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	@Override
	public void open(ExecutionContext executionContext) throws ItemStreamException {
		this.executionContext = executionContext;
	}

	@Override
	public void update(ExecutionContext executionContext) throws ItemStreamException {
		this.executionContext = executionContext;
	}

	@Override
	public void close() throws ItemStreamException {

	}

	public int getPopType() {
		return popType;
	}

	public void setPopType(int popType) {
		this.popType = popType;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

}
