/*
 * Builds a step with QueueProcessStepBuilder over a Redis list, puts one item on that list and
 * gives the step a writer that always throws. After the job runs, the status must be FAILED and
 * the item must sit on the queue's _failed_queue list. Every _processing_queue_ list of the queue
 * must be empty, so a failed write leaves the item neither lost nor held in processing.
 */
package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.queue.QueueProcessStepBuilder;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.data.redis.core.RedisTemplate;

/** The reliable-queue step that QueueProcessStepBuilder builds (countDataQueueProcessJob's). */
class QueueStepTest extends ContextTest {

    @Resource
    private JobBuilderFactory jobBuilderFactory;
    @Resource
    private StepBuilderFactory stepBuilderFactory;
    @Resource
    private JobLauncher jobLauncher;
    @Resource
    private RedisTemplate<String, String> redisTemplate;

    @Test
    void anItemWhoseWriteFailsGoesToTheFailedList() throws Exception {
        // Deletes the queue and every list whose name starts with it before the run.
        redisTemplate.delete(redisTemplate.keys("Q7queue*"));
        redisTemplate.opsForList().leftPush("Q7queue", "Q7-item");
        // The processor appends a suffix, and the writer throws for any chunk, so the item's write
        // always fails.
        Step step = new QueueProcessStepBuilder<String, String>().queueName("Q7queue").stepName("Q7queueStep")
                .stepBuilderFactory(stepBuilderFactory).redisTemplate(redisTemplate)
                .processor(item -> item + "processor")
                .writer(items -> {
                    throw new IllegalStateException("Q7 write failed");
                })
                .build();

        BatchStatus status = jobLauncher.run(jobBuilderFactory.get("Q7queueJob").start(step).build(),
                new JobParametersBuilder().addLong("date", System.currentTimeMillis()).toJobParameters()).getStatus();

        assertEquals(BatchStatus.FAILED, status);
        // The failed list holds the item as it was queued, not the processed string.
        assertEquals(Arrays.asList("Q7-item"), redisTemplate.opsForList().range("Q7queue_failed_queue", 0, -1));
        for (String processing : redisTemplate.keys("Q7queue_processing_queue_*")) {
            assertEquals(List.of(), redisTemplate.opsForList().range(processing, 0, -1));
        }
    }
}
