/*
 * Wires a Spring Batch job with a single step that reads items from the Redis list
 * "newRegularCustomList" in chunks. An injected processor turns each item into a list of
 * FaceRecognition objects, and each chunk then goes to three writers in turn. The step's repeat
 * policy never reports completion, so the step keeps looping instead of finishing when input runs
 * dry. Spring links the beans by name and type: the job takes the step, the step takes the reader,
 * processor and writers, and both JDBC writers share the same DataSource.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.FaceRecognitionJdbcBatchItemWriter;
import com.ralsatra.keliu.batch.item.writer.FaceRecognitionRecordJdbcBatchItemWriter;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.model.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.BeanPropertyItemSqlParameterSourceProvider;
import org.springframework.batch.item.support.CompositeItemWriter;
import org.springframework.batch.repeat.RepeatContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.batch.repeat.policy.CompletionPolicySupport;
import org.springframework.batch.repeat.support.RepeatTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

@SuppressWarnings("unchecked")
@Configuration
public class NewRegularCustomProcessJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(NewRegularCustomProcessJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Items per chunk. When the property is unset this falls back to 1, so each read item is
     * processed and written in its own chunk transaction.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    @Bean(name = "newRegularCustomJob")
    public Job newRegularCustomJob(JobRepository jobRepository, Step newRegularCustom2DBStep,
            JobRestartListener jobRestartListener) {
        // RunIdIncrementer adds a new run.id parameter on each launch made through the
        // incrementer, so each such run gets a fresh job instance rather than a restart of a
        // completed one.
        return jobBuilderFactory.get("newRegularCustomJob").repository(jobRepository)
            .incrementer(new RunIdIncrementer())
            .start(newRegularCustom2DBStep).build();
    }

    @Bean(name = "newRegularCustom2DBStep")
    public Step newRegularCustom2DBStep(ItemReader<FaceRecognition> newRegularCustomReader4Redis,
                                        ItemWriter faceRecognitionUpdateWriter,
                                        ItemWriter faceRecognitionRecordUpdateWriter,
                                        ItemWriter faceRecordDataSta2RedisWriter,
                                        ItemProcessor newRegularCustomProcessor) {
        RepeatTemplate stepOperations = new RepeatTemplate();
        // the step never reports completion, so it keeps polling for new items
        stepOperations.setCompletionPolicy(new CompletionPolicySupport() {
            // By default the support class ends the loop once a chunk's RepeatStatus is not
            // continuable. Overriding both overloads to return false means neither the per-result
            // check nor the context check can end the step.
            @Override
            public boolean isComplete(RepeatContext context, RepeatStatus result) {
                return false;
            }

            @Override
            public boolean isComplete(RepeatContext context) {
                return false;
            }
        });
        // CompositeItemWriter calls its delegates in list order with the same chunk, so the Redis
        // writer runs before the two JDBC writers. If any delegate throws, the chunk fails and
        // later delegates are not called for it.
        CompositeItemWriter<List<FaceRecognition>> compositeItemWriter = new CompositeItemWriter<>();
        List<ItemWriter<? super List<FaceRecognition>>> delegates = new ArrayList<>();
        delegates.add(faceRecordDataSta2RedisWriter);
        delegates.add(faceRecognitionUpdateWriter);
        delegates.add(faceRecognitionRecordUpdateWriter);
        compositeItemWriter.setDelegates(delegates);
        // The step is recorded in the job repository under the name "faceRecord2DBStep". Because
        // the processor's output type is List<FaceRecognition>, every writer receives a list of
        // lists per chunk; for example, a chunk size of 2 gives two inner lists.
        return stepBuilderFactory.get("faceRecord2DBStep")
                .<FaceRecognition, List<FaceRecognition>>chunk(chunkSize)
                .reader(newRegularCustomReader4Redis)
                .processor(newRegularCustomProcessor)
                .writer(compositeItemWriter)
                .stepOperations(stepOperations)
                .build();
    }

    @Bean("newRegularCustomReader4Redis")
    public ItemReader newRegularCustomReader4Redis(RedisTemplate redisTemplate) {
        RedisPopReader<FaceDataContent> redisPopReader = new RedisPopReader<>();
        redisPopReader.setRedisTemplate(redisTemplate);
        // The reader is bound to this Redis key through the injected RedisTemplate, so anything
        // that pushes to "newRegularCustomList" feeds the step.
        redisPopReader.setKey("newRegularCustomList");
        return redisPopReader;
    }

    @Bean(name = "faceRecognitionUpdateWriter")
    public ItemWriter faceRecognitionUpdateWriter(DataSource dataSource) {
        FaceRecognitionJdbcBatchItemWriter faceRecognitionWriter = new FaceRecognitionJdbcBatchItemWriter(dataSource);
        // Named SQL parameters in the writer's statement are filled from the same-named bean
        // properties of each item it writes.
        faceRecognitionWriter.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return faceRecognitionWriter;
    }

    @Bean(name = "faceRecognitionRecordUpdateWriter")
    public ItemWriter faceRecognitionRecordUpdateWriter(DataSource dataSource) {
        FaceRecognitionRecordJdbcBatchItemWriter faceRecognitionRecordWriter = new FaceRecognitionRecordJdbcBatchItemWriter(dataSource);
        // Uses the same property-based parameter mapping as the update writer above, against the
        // same DataSource.
        faceRecognitionRecordWriter.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return faceRecognitionRecordWriter;
    }
}
