/*
 * Wires a Spring Batch job whose single step never completes on its own: it keeps popping
 * MultiPCountRecordContent items from a Redis list and turns each into a Retention with the
 * injected processor. Each chunk then goes to a composite writer. Its three delegates run in
 * order: the first flattens every Retention's records into d_heatmap_data_raw, the second inserts
 * the Retention rows into d_retention_raw, and the third nulls the records and pushes the
 * retentions to a Redis list. The order matters because the third delegate clears the very records
 * the first one reads.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.RedisListWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.batch.listener.WorkQueueClearChunkListener;
import com.ralsatra.keliu.content.MultiPCountRecordContent;
import com.ralsatra.keliu.model.Retention;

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
import org.springframework.batch.item.database.JdbcBatchItemWriter;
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
import org.springframework.transaction.PlatformTransactionManager;

/**
 * 热区图数据以及逗留时间数据配置
 */
@Configuration
public class RawHeatmapDataJobConfiguration {
    private Logger logger = LoggerFactory.getLogger(RawHeatmapDataJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Number of items per chunk; when the property is absent it defaults to 1, so each popped item
     * is processed, written and committed alone.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    @Bean(name = "rawHeatmapDataProcessJob")
    public Job rawHeatMapDataProcessJob(
            JobRepository jobRepository,
            Step rawHeatmapDataStep,
            JobRestartListener jobRestartListener){
        // RunIdIncrementer adds a fresh run id parameter on each launch, so the same job name can
        // start a new instance after an earlier run.
        return jobBuilderFactory.get("rawHeatmapDataProcessJob")
                .listener(jobRestartListener)
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(rawHeatmapDataStep)
                .build();
    }

    @Bean(name = "rawHeatmapDataStep")
    public Step rawHeatmapDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
                                       ItemReader<MultiPCountRecordContent> rawHeatmapDataReader4Redis,
                                       ItemProcessor<MultiPCountRecordContent, Retention> heatMapDataProcessor,
                                       ItemWriter rawHeatmapDataCompositeWriter){
        // 步骤永不结束，持续从redis读取
        RepeatTemplate stepOperations = new RepeatTemplate();
        // Both isComplete overloads return false, so the repeat loop over chunks never ends by
        // policy; the step ends only if it fails or is stopped.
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
        // The listeners set here are registered on the step, and WorkQueueClearChunkListener is
        // registered as a chunk listener.
        return stepBuilderFactory.get("rawHeatmapDataStep")
                .listener(new ExecutionContextClearListener())
                .listener(new StepLoggerListener())
                .<MultiPCountRecordContent, Retention>chunk(chunkSize)
                .reader(rawHeatmapDataReader4Redis)
                .processor(heatMapDataProcessor)
                .writer(rawHeatmapDataCompositeWriter)
                .stepOperations(stepOperations)
                .listener(new WorkQueueClearChunkListener())
                .build();
    }

    /**
     * ipPort is the client ip-address and server port joined as host:port and is given to the
     * reader as its instance id. The reader pops from key multiPCountRecords_V2 in RPOPLPUSH mode.
     */
    @Bean("rawHeatmapDataReader4Redis")
    public ItemReader rawHeatmapDataReader4Redis(RedisTemplate redisTemplate,@Value("#{'${spring.cloud.client.ip-address}'+':'+'${server.port}'}")String ipPort) {
        RedisPopReader<MultiPCountRecordContent> redisPopReader = new RedisPopReader<>();
        redisPopReader.setRedisTemplate(redisTemplate);
        redisPopReader.setKey("multiPCountRecords_V2");
        redisPopReader.setPopType(RedisPopReader.POP_TYPE_RPOPLPUSH);
        redisPopReader.setInstanceId(ipPort);
        return redisPopReader;
    }

    @Bean(name = "rawHeatmapData2DBWriter")
    public ItemWriter rawHeatmapData2DBWriter(DataSource dataSource) {
        // BeanPropertyItemSqlParameterSourceProvider binds each named parameter to the matching
        // bean property, so Retention.Record must expose deviceSerialnum, channelSerialnum, x, y,
        // fx, fy, rx, ry, size, score and counttime.
        JdbcBatchItemWriter<Retention.Record> writer = new JdbcBatchItemWriter();
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        // The counttime value is bound to both the counttime and the countdate columns.
        String sql = "INSERT INTO d_heatmap_data_raw (device_serialnum, channel_serialnum, x, y,fx,fy,rx,ry, size, score, counttime,countdate) " +
                "VALUES (:deviceSerialnum,:channelSerialnum, :x, :y, :fx,:fy,:rx,:ry,:size, :score, :counttime,:counttime)";
        writer.setSql(sql);
        writer.setDataSource(dataSource);
        return writer;
    }

    @Bean(name = "rawRetention2DBWriter")
    public ItemWriter gateRetention2DBWriter(DataSource dataSource) {
        // Retention items are bound by bean property, so Retention must expose deviceSerialnum,
        // channelSerialnum, gateId, num and counttime.
        JdbcBatchItemWriter<Retention> writer = new JdbcBatchItemWriter();
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        String sql = "INSERT INTO d_retention_raw (device_serialnum, channel_serialnum,gate_id,num, counttime,countdate) " +
                "VALUES (:deviceSerialnum,:channelSerialnum,:gateId,:num, :counttime,:counttime)";
        writer.setSql(sql);
        writer.setDataSource(dataSource);
        return writer;
    }

    /**
     * 写入逗留数据到redis
     */
    @Bean(name = "rententionData2RedisWriter")
    public ItemWriter rententionData2RedisWriter(RedisTemplate redisTemplate) {
        // Writes to the Redis key rententionData, spelled exactly as the bean name.
        RedisListWriter writer = new RedisListWriter<List<Retention>>(redisTemplate,"rententionData");
        return writer;
    }

    @Bean(name = "rawHeatmapDataCompositeWriter")
    public ItemWriter rawHeatmapDataCompositeWriter(ItemWriter rawHeatmapData2DBWriter,ItemWriter rawRetention2DBWriter,
                                                    ItemWriter rententionData2RedisWriter) {
        // CompositeItemWriter hands the same chunk to each delegate in list order.
        CompositeItemWriter compositeItemWriter = new CompositeItemWriter();
        List<ItemWriter<Retention>> delegates = new ArrayList<>();
        // Flattens all records of the chunk into one batch insert. For example, two Retentions
        // with 3 and 2 records give a single write of 5 records. A Retention whose getRecords
        // returns null throws a NullPointerException in the inner loop.
        delegates.add(items -> {
            List<Retention.Record> records = new ArrayList<>();
            for(Retention content : items){
                List<Retention.Record> contentRecords = content.getRecords();
                for(Retention.Record contentRecord : contentRecords){
                    records.add(contentRecord);
                }
            }
            rawHeatmapData2DBWriter.write(records);
        });

        // 压入db
        delegates.add(rawRetention2DBWriter);
        // This delegate mutates the shared Retention objects by nulling their records, so the
        // Redis payload carries no records. It must stay after the first delegate, and anything
        // that later touches the same items sees null records.
        delegates.add(items -> {
            List<Retention> retentions = new ArrayList<>();
            for(Retention content : items){
                content.setRecords(null);
                retentions.add(content);
            }
            rententionData2RedisWriter.write(retentions);
        });
        compositeItemWriter.setDelegates(delegates);
        return compositeItemWriter;
    }
}
