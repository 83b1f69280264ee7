/*
 * Moves string ids through three Redis lists so that an item stays recorded in Redis while it is
 * being handled. read atomically moves an id from the main queue to a per-host processing list,
 * process pairs it with the processor's result, and write hands the results to writer. success or
 * fail then settles the batch in one MULTI/EXEC transaction: success stores results through
 * redisWriter, fail pushes the ids to a shared failed list, and both remove the ids from the
 * processing list. setQueueName must run before read, since it also derives the other two list
 * names, and lock with notEmpty only paces the wait between empty polls.
 */
package com.ralsatra.keliu.queue;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.util.Assert;

public class QueueHandler<I, O> {
    private RedisTemplate redisTemplate;
    private String queueName;
    private String processingQueueName;
    private String failedQueueName;
    public static final int DEFAULT_AWAIT_IN_MILLIS = 100;
    /**
     * Shared polling state. It is reset to 100 on every successful read and doubled before each
     * empty-queue wait while below 1000, so an empty stretch waits 200, 400 and 800 ms, then 1600
     * ms for every further poll.
     */
    private int awaitInMillis = DEFAULT_AWAIT_IN_MILLIS;
    public ReentrantLock lock = new ReentrantLock();
    public Condition notEmpty = lock.newCondition();
    public Function<I, O> processor;
    public Consumer<List> writer;
    public RedisWriter<O> redisWriter;

    public final I read() {
        // Fails with IllegalArgumentException when setQueueName was never called or its name
        // trimmed to empty.
        Assert.hasLength(queueName, "queueName is not can null or Empty");
        for (; ; ) {
            String id = null;
            try {
                // The pop and push are one atomic Redis command, so an item is never held only in
                // memory. A Redis error is printed and waited out like an empty queue, so reading
                // resumes once Redis is back.
                id = (String) redisTemplate.opsForList().rightPopAndLeftPush(queueName, processingQueueName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != id) {
                awaitInMillis = DEFAULT_AWAIT_IN_MILLIS;
                return (I) id;
            }
            // queue is empty: wait, doubling the wait until it reaches about a second
            lock.lock();
            try {
                if (awaitInMillis < 1000L) {
                    awaitInMillis += awaitInMillis;
                }
                // A signal on notEmpty from a thread holding lock ends the wait early; otherwise
                // the wait runs to its timeout and the loop polls again.
                notEmpty.await(awaitInMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt restores the flag and ends the loop with an exception; read only ever
                // returns a non-null id.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for queue items", e);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Exceptions from the processor propagate unchanged. The entry keeps the original id as source
     * because success and fail remove that exact value from the processing list.
     */
    public final ItemEntry process(I item) throws Exception {
        ItemEntry result = new ItemEntry();
        result.setSource(item);
        result.setTarget(doProcess(item));
        return result;
    }

    public final void write(List<? extends ItemEntry> items) throws Exception {
        List<O> list = new ArrayList<>();
        for (ItemEntry itemEntry : items) {
            list.add(itemEntry.target);
        }
        doWrite(list);
    }

    /**
     * doProcess and doWrite are overridable hooks; the defaults delegate to the processor and
     * writer fields, which must then be set.
     */
    protected O doProcess(I item) throws Exception {
        return processor.apply(item);
    }

    protected void doWrite(List<O> items) throws Exception {
        writer.accept(items);
    }

    /**
     * LREM with count 0 removes every copy of the id from the processing list. Inside MULTI the
     * commands are only queued, so the failed pushes and the removals apply together at exec.
     */
    public void fail(List<ItemEntry> items) {
        redisTemplate.execute(new SessionCallback() {
            @Override
            public Object execute(RedisOperations operations)
                    throws DataAccessException {
                operations.multi();
                for (ItemEntry item : items) {
                    operations.opsForList().leftPush(failedQueueName, item.source);
                    operations.opsForList().remove(processingQueueName, 0, item.source);
                }
                return operations.exec();
            }
        });
    }

    public void success(List<ItemEntry> items) {
        redisTemplate.execute(new SessionCallback() {
            @Override
            public Object execute(RedisOperations operations)
                    throws DataAccessException {
                operations.multi();
                // redisWriter receives the transactional operations, so its commands are queued
                // too and reply values are only available after exec. Stored results and removed
                // ids therefore commit as one unit.
                for (ItemEntry item : items) {
                    redisWriter.write(operations, item.target);
                }
                for (ItemEntry item : items) {
                    operations.opsForList().remove(processingQueueName, 0, item.source);
                }
                return operations.exec();
            }
        });
    }

    // pairs a queue item with its processed result
    class ItemEntry {
        private I source;
        private O target;

        public I getSource() {
            return source;
        }

        public void setSource(I source) {
            this.source = source;
        }

        public O getTarget() {
            return target;
        }

        public void setTarget(O target) {
            this.target = target;
        }
    }

    public Function<I, O> getProcessor() {
        return processor;
    }

    public void setProcessor(Function<I, O> processor) {
        this.processor = processor;
    }

    public Consumer<List> getWriter() {
        return writer;
    }

    public void setWriter(Consumer<List> writer) {
        this.writer = writer;
    }

    public String getQueueName() {
        return queueName;
    }

    /**
     * The processing list name adds this host's address, so each host keeps its own in-flight
     * list; if the lookup fails the suffix is the literal unknown, which every such host then
     * shares. The failed list is one per queue, so queue orders gives orders_failed_queue. A null
     * name throws NullPointerException at trim.
     */
    public void setQueueName(String queueName) {
        String ip = "unknown";
        try {
            InetAddress addr = InetAddress.getLocalHost();
            ip = addr.getHostAddress().toString();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }
        this.queueName = queueName.trim();
        this.processingQueueName = queueName.trim() + "_processing_queue_" + ip;
        this.failedQueueName = queueName.trim() + "_failed_queue";
    }

    public RedisWriter<O> getRedisWriter() {
        return redisWriter;
    }

    public void setRedisWriter(RedisWriter<O> redisWriter) {
        this.redisWriter = redisWriter;
    }

    public RedisTemplate getRedisTemplate() {
        return redisTemplate;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public String getProcessingQueueName() {
        return processingQueueName;
    }

    /**
     * A name set here, or through setFailedQueueName, lasts only until setQueueName runs again and
     * overwrites both.
     */
    public void setProcessingQueueName(String processingQueueName) {
        this.processingQueueName = processingQueueName;
    }

    public String getFailedQueueName() {
        return failedQueueName;
    }

    public void setFailedQueueName(String failedQueueName) {
        this.failedQueueName = failedQueueName;
    }

    public int getAwaitInMillis() {
        return awaitInMillis;
    }

    /**
     * Sets the starting wait for the next empty poll. A successful read resets it to 100, and a
     * value of 1000 or more is used without doubling.
     */
    public void setAwaitInMillis(int awaitInMillis) {
        this.awaitInMillis = awaitInMillis;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    /**
     * read awaits notEmpty while holding lock, so a replacement lock needs a matching condition
     * from its newCondition, set through setNotEmpty.
     */
    public void setLock(ReentrantLock lock) {
        this.lock = lock;
    }

    public Condition getNotEmpty() {
        return notEmpty;
    }

    public void setNotEmpty(Condition notEmpty) {
        this.notEmpty = notEmpty;
    }
}
