/*
 * Assembles a Spring Batch step that drains a Redis queue through a QueueHandler. The fluent
 * methods only store settings. build creates the handler and uses its read and process as the
 * step's reader and processor. It also wraps the handler's write in a writer that first files each
 * chunk's entries in the step execution context under a key for the current thread. A chunk
 * listener later removes that entry on the same thread and calls success after a completed chunk
 * or fail after a chunk error, so every setting should be given before build copies them into the
 * handler.
 */
package com.ralsatra.keliu.queue;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.batch.core.ChunkListener;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.builder.SimpleStepBuilder;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.data.redis.core.RedisTemplate;

public class QueueProcessStepBuilder<I, O> {
    private RedisTemplate redisTemplate;
    private Function<I, O> processor;
    private Consumer<List> writer;
    private RedisWriter<O> redisWriter;
    private String queueName;
    private String stepName;

    private StepBuilderFactory stepBuilderFactory;

    public QueueProcessStepBuilder queueName(String queueName) {
        this.queueName = queueName;
        return this;
    }

    public QueueProcessStepBuilder stepName(String stepName) {
        this.stepName = stepName;
        return this;
    }

    public QueueProcessStepBuilder redisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
        return this;
    }

    public QueueProcessStepBuilder writer(Consumer<List> writer) {
        this.writer = writer;
        return this;
    }

    public QueueProcessStepBuilder redisWriter(RedisWriter<O> redisWriter) {
        this.redisWriter = redisWriter;
        return this;
    }

    public QueueProcessStepBuilder processor(Function<I, O> processor) {
        this.processor = processor;
        return this;
    }

    public QueueProcessStepBuilder stepBuilderFactory(StepBuilderFactory stepBuilderFactory) {
        this.stepBuilderFactory = stepBuilderFactory;
        return this;
    }

    /**
     * Each call makes a new handler, so steps built from one builder share only the settings, not
     * the polling state.
     */
    public Step build() {
        QueueHandler<I, O> queueHandler = new QueueHandler<>();
        queueHandler.setQueueName(queueName);
        queueHandler.setRedisTemplate(redisTemplate);
        queueHandler.setProcessor(processor);
        queueHandler.setWriter(writer);
        queueHandler.setRedisWriter(redisWriter);

        SimpleStepBuilder stepBuilder = stepBuilderFactory.get(stepName)
                .<I, QueueHandler<I, O>.ItemEntry>chunk(0)
                .reader(() -> queueHandler.read())
                .processor(new ItemProcessor<I, QueueHandler<I, O>.ItemEntry>() {
                    @Override
                    public QueueHandler<I, O>.ItemEntry process(I item) throws Exception {
                        return queueHandler.process(item);
                    }
                })
                .writer(new ItemStreamWriter<QueueHandler<I, O>.ItemEntry>() {
                    // Holds the context passed to open or update on this thread. write expects one
                    // of them to have run on the writing thread, since it puts into that context
                    // without a null check.
                    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

                    @Override
                    public void open(ExecutionContext executionContext) throws ItemStreamException {
                        executionContextThreadLocal.set(executionContext);
                    }

                    @Override
                    public void update(ExecutionContext executionContext) throws ItemStreamException {
                        executionContextThreadLocal.set(executionContext);
                    }

                    @Override
                    public void close() throws ItemStreamException {
                        executionContextThreadLocal.remove();
                    }

                    // remembers the written items per thread so the chunk listener can settle them
                    @Override
                    public void write(List<? extends QueueHandler<I, O>.ItemEntry> items) throws Exception {
                        Thread current = Thread.currentThread();
                        ExecutionContext executionContext = executionContextThreadLocal.get();
                        // Keyed by the thread's string form so concurrent chunks do not overwrite
                        // each other. afterChunk and afterChunkError read the same key on the same
                        // thread. Put before writing, so a failed write still reaches afterChunkError.
                        executionContext.put("current-" + current, items);
                        queueHandler.write(items);
                    }
                });

        stepBuilder.listener(new ChunkListener() {
            @Override
            public void beforeChunk(ChunkContext context) {

            }

            @Override
            public void afterChunk(ChunkContext context) {
                StepExecution stepExecution = context.getStepContext().getStepExecution();
                if (stepExecution == null) {
                    return;
                }
                ExecutionContext executionContext = stepExecution.getExecutionContext();
                Thread current = Thread.currentThread();
                // The entry is removed rather than read, so each chunk's entries are settled once
                // and do not stay in the execution context; a chunk that never reached write has
                // no entry and is skipped.
                List<QueueHandler<I, O>.ItemEntry> items = (List<QueueHandler<I, O>.ItemEntry>) executionContext.remove("current-" + current);
                if (items == null) {
                    return;
                }
                // Runs the success transaction after the chunk completed: results are stored
                // through redisWriter and the ids leave the processing list.
                queueHandler.success(items);
            }

            @Override
            public void afterChunkError(ChunkContext context) {
                StepExecution stepExecution = context.getStepContext().getStepExecution();
                if (stepExecution == null) {
                    return;
                }
                ExecutionContext executionContext = stepExecution.getExecutionContext();
                Thread current = Thread.currentThread();
                List<QueueHandler<I, O>.ItemEntry> items = (List<QueueHandler<I, O>.ItemEntry>) executionContext.remove("current-" + current);
                if (items == null) {
                    return;
                }
                // After a chunk error the ids move to the failed list and leave the processing
                // list, so read does not hand them out again from the main queue.
                queueHandler.fail(items);
            }
        });

        return stepBuilder.build();
    }


}
