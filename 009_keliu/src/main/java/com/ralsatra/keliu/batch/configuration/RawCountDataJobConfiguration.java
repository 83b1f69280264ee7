/*
 * Builds a Spring Batch job that keeps pulling people-count records from the Redis list
 * "countData" and writes them to the database and to Redis. Records pass through a validation
 * processor and then a raw-data processor. Each chunk then goes through a composite writer: a
 * database insert-or-update writer, then gate, zone, floor and mall Redis writers. The step's
 * completion policy never reports completion, so the job runs until it fails or is stopped from
 * outside. Chunk size comes from configuration.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.processor.CompositeItemStreamProcessor;
import com.ralsatra.keliu.batch.item.processor.CountDataValidProcessor;
import com.ralsatra.keliu.batch.item.processor.RawCountDataProcessor;
import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.FloorCountData2RedisWriter;
import com.ralsatra.keliu.batch.item.writer.GateCountData2RedisWriter;
import com.ralsatra.keliu.batch.item.writer.InsertOrUpdateItemWriter;
import com.ralsatra.keliu.batch.item.writer.MallCountData2RedisWriter;
import com.ralsatra.keliu.batch.item.writer.ZoneCountData2RedisWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.batch.listener.WorkQueueClearChunkListener;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.service.OrgCacheService;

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
import org.springframework.batch.core.step.tasklet.TaskletStep;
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
import org.springframework.core.task.TaskExecutor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class RawCountDataJobConfiguration {

    private Logger logger = LoggerFactory.getLogger(RawCountDataJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    @Autowired
    private OrgCacheService orgCacheService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Number of items read, processed and written in one chunk transaction; falls back to 1 when
     * spring.batch.job.chunkSize is not set.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    @Bean(name = "rawCountDataProcessJob")
    public Job rawCountDataProcessJob(JobRepository jobRepository,
                                      Step rawCountDataStep,
                                      JobRestartListener jobRestartListener) {
        // RunIdIncrementer adds a new run.id parameter on each launch, so the job can be started
        // again as a new instance after an earlier run has ended.
        return jobBuilderFactory.get("rawCountDataProcessJob")
                .listener(jobRestartListener)
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(rawCountDataStep)
                .build();
    }

    @Bean(name = "rawCountDataStep")
    public Step rawCountDataStep(PlatformTransactionManager transactionManager,
                                 TaskExecutor taskExecutor,
                                 ItemReader<CountDataContent> rawCountDataReader4Redis,
                                 ItemWriter countDataCompositeWriter,
                                 ItemProcessor<CountDataContent, CountDataContent> rawCountDataCompositeProcessor) {
        // Custom repeat operations for the chunk loop. Both isComplete overloads ignore their
        // arguments. A chunk whose reader found nothing (RepeatStatus.FINISHED) therefore does not
        // end the step as it would under the default policy.
        RepeatTemplate stepOperations = new RepeatTemplate();
        // never complete, so the step keeps polling for new chunks
        stepOperations.setCompletionPolicy(new CompletionPolicySupport() {
            @Override
            public boolean isComplete(RepeatContext context, RepeatStatus result) {
                return false;
            }

            @Override
            public boolean isComplete(RepeatContext context) {
                return false;
            }
        });

        // With the default chunk size of 1, every record is read, processed and written in its own
        // transaction.
        TaskletStep step = stepBuilderFactory.get("rawCountDataStep")
                .listener(new ExecutionContextClearListener())
                .listener(new StepLoggerListener())
                .<CountDataContent, CountDataContent>chunk(chunkSize)
                .reader(rawCountDataReader4Redis)
                .processor(rawCountDataCompositeProcessor)
                .writer(countDataCompositeWriter)
                .stepOperations(stepOperations)
                .listener(new WorkQueueClearChunkListener()).build();
        return step;
    }

    @Bean("rawCountDataCompositeProcessor")
    public ItemProcessor<CountDataContent, CountDataContent> countDataCompositeProcessor(
            CountDataValidProcessor countDataValidProcessor,
            RawCountDataProcessor rawCountDataProcessor) {
        // Delegates are registered validation first, then raw processing, so the raw processor is
        // listed after the validity check.
        List delegates = new ArrayList();
        delegates.add(countDataValidProcessor);
        delegates.add(rawCountDataProcessor);
        CompositeItemStreamProcessor<CountDataContent, CountDataContent> countDataCompositeProcessor = new CompositeItemStreamProcessor<>();
        countDataCompositeProcessor.setDelegates(delegates);
        return countDataCompositeProcessor;
    }

    @Bean("rawCountDataReader4Redis")
    public ItemReader rawCountDataReader4Redis(RedisTemplate redisTemplate, @Value("#{'${spring.cloud.client.ip-address}'+':'+'${server.port}'}") String ipPort) {
        RedisPopReader<CountDataContent> redisPopReader = new RedisPopReader<CountDataContent>();
        redisPopReader.setRedisTemplate(redisTemplate);
        redisPopReader.setPopType(RedisPopReader.POP_TYPE_RPOPLPUSH);
        redisPopReader.setInstanceId(ipPort);
        redisPopReader.setKey("countData");
        return redisPopReader;
    }

    @Bean(name = "countDataCompositeWriter")
    public ItemWriter countDataCompositeWriter(ItemWriter rawCountData2DBWriter,
                                               GateCountData2RedisWriter gateCountData2RedisWriter,
                                               ZoneCountData2RedisWriter zoneCountData2RedisWriter,
                                               FloorCountData2RedisWriter floorCountData2RedisWriter,
                                               MallCountData2RedisWriter mallCountData2RedisWriter) {
        // CompositeItemWriter passes the whole chunk to each delegate in list order: database
        // first, then gate, zone, floor and mall. An exception from one delegate stops the
        // remaining ones and fails the chunk.
        CompositeItemWriter compositeItemWriter = new CompositeItemWriter();
        List delegates = new ArrayList();
        delegates.add(rawCountData2DBWriter);
        delegates.add(gateCountData2RedisWriter);
        delegates.add(zoneCountData2RedisWriter);
        delegates.add(floorCountData2RedisWriter);
        delegates.add(mallCountData2RedisWriter);
        compositeItemWriter.setDelegates(delegates);
        return compositeItemWriter;
    }

    @Bean(name = "rawCountData2DBWriter")
    public ItemWriter rawCountData2DBWriter(DataSource dataSource) {
        // Named parameters are filled from CountDataContent bean properties by the
        // BeanPropertyItemSqlParameterSourceProvider set below. For example, :vasid reads the
        // vasid property and :createTime fills the counttime column.
        String insertsql = "INSERT INTO d_count_data (device_serialnum, channel_serialnum, innum, outnum, counttime, countdate, status, gate_id) VALUES (:vasid,:channelno, :innum, :outnum, :createTime,:countdate,:status,:gateId)";
        // Adds the incoming innum and outnum to the row matched by channel, count time and count
        // date instead of overwriting them. For example, a stored innum of 5 plus an item with
        // innum 3 becomes 8.
        String updatesql = "update d_count_data set innum=innum+:innum, outnum=outnum+:outnum where channel_serialnum =:channelno and counttime=:createTime and countdate=:countdate";

        InsertOrUpdateItemWriter<CountDataContent> writer = new InsertOrUpdateItemWriter<CountDataContent>(insertsql, updatesql, dataSource) {
            // needInsert answers false for items flagged as repeat and true for every other item.
            @Override
            protected boolean needInsert(CountDataContent item) {
                return !item.isRepeat();
            }
        };

        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<CountDataContent>());
        return writer;
    }
}
