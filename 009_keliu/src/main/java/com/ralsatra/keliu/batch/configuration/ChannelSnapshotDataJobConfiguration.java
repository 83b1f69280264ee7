/*
 * Sets up a Spring Batch job that keeps taking video snapshot records from the Redis key
 * channelSnapshots and inserts them as rows of d_channel_snapshot. Records pass through the
 * reader, then the processor, then the writer, in chunks of chunkSize. The processor looks up each
 * record's channel in OrgCacheService, adds that channel's device, gate, mall and account ids, and
 * filters out records it cannot place. The step's repeat policy never reports completion, so a
 * running job goes on polling instead of finishing when the key is empty.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.content.VideoSnapContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.ChannelSnapshot;
import com.ralsatra.keliu.service.OrgCacheService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Map;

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
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.batch.repeat.RepeatContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.batch.repeat.policy.CompletionPolicySupport;
import org.springframework.batch.repeat.support.RepeatTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 通道快照数据处理任务
 */
@Configuration
public class ChannelSnapshotDataJobConfiguration {
    private Logger logger = LoggerFactory.getLogger(ChannelSnapshotDataJobConfiguration.class);
    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    private OrgCacheService orgCacheService;
    /**
     * Items per chunk come from spring.batch.job.chunkSize and default to 1 when unset; with 1,
     * each snapshot is read, processed and inserted in its own chunk transaction.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    /**
     * 通道快照数据处理任务
     * @param jobRepository
     * @param channelSnapshotDataStep
     * @return
     */
    @Bean(name = "channelSnapshotDataProcessJob")
    public Job channelSnapshotDataProcessJob(JobRepository jobRepository,
                                      Step channelSnapshotDataStep,
                                      JobRestartListener jobRestartListener) {
        // RunIdIncrementer adds a fresh run.id to the job parameters, so each launch made through
        // the incrementer starts a new job instance.
        return jobBuilderFactory.get("channelSnapshotDataProcessJob")
                .listener(jobRestartListener)
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository).start(channelSnapshotDataStep)
                .build();
    }

    /**
     * 任务步骤配置
     * @param channelSnapshotDataReader4Redis
     * @param channelSnapshotProcessor
     * @param channelSnapshotData2DBWriter
     * @return
     */
    @Bean(name = "channelSnapshotDataStep")
    public Step channelSnapshotDataStep(ItemReader<VideoSnapContent> channelSnapshotDataReader4Redis, ItemProcessor<VideoSnapContent, ChannelSnapshot> channelSnapshotProcessor, ItemWriter<ChannelSnapshot> channelSnapshotData2DBWriter) {
        // This template replaces the step's own repeat loop, the one that calls the chunk tasklet
        // again and again, so its completion policy decides when the step ends.
        RepeatTemplate stepOperations = new RepeatTemplate();
        // 步骤永不结束，持续从队列读取
        stepOperations.setCompletionPolicy(new CompletionPolicySupport(){

            // Both overloads answer false. Even when the reader returns null and the chunk reports
            // FINISHED, the loop goes on to the next chunk instead of ending the step.
            @Override
            public boolean isComplete(RepeatContext context, RepeatStatus result) {
                return false;
            }
            @Override
            public boolean isComplete(RepeatContext repeatContext) {
                return false;
            }
        });

        // The chunk type parameters must match the reader's VideoSnapContent and the writer's
        // ChannelSnapshot. stepOperations must be set here, or the endless policy above would not
        // apply to this step.
        TaskletStep taskletStep = stepBuilderFactory.get("channelSnapshotDataStep")
                .listener(new ExecutionContextClearListener())
                .listener(new StepLoggerListener())
                .<VideoSnapContent, ChannelSnapshot>chunk(chunkSize)
                .reader(channelSnapshotDataReader4Redis)
                .processor(channelSnapshotProcessor)
                .writer(channelSnapshotData2DBWriter)
                .stepOperations(stepOperations)
                .build();
        return taskletStep;
    }

    /**
     * 从 redis 读取任务
     * @param redisTemplate
     * @return
     */
    @Bean("channelSnapshotDataReader4Redis")
    public ItemReader channelSnapshotDataReader4Redis(RedisTemplate redisTemplate) {
        RedisPopReader<VideoSnapContent> redisPopReader = new RedisPopReader<>();
        redisPopReader.setRedisTemplate(redisTemplate);
        // Snapshots reach this job only through the key channelSnapshots, so anything feeding it
        // must write to that exact key.
        redisPopReader.setKey("channelSnapshots");
        return redisPopReader;
    }

    /**
     * insert
     * @param dataSource
     * @return
     */
    @Bean(name = "channelSnapshotData2DBWriter")
    public ItemWriter channelSnapshotData2DBWriter(DataSource dataSource) {
        // Each :name placeholder is filled from the ChannelSnapshot property of that name, for
        // example :localIp from getLocalIp, so renaming a ChannelSnapshot property means editing
        // this SQL as well.
        String insertsql = "INSERT INTO d_channel_snapshot (device_id, device_serialnum, channel_id, channel_serialnum, width, height, snapshot, gate_id, mall_id, account_id,counttime,countdate,hour,local_ip) VALUES (:deviceId,:deviceSerialnum,:channelId,:channelSerialnum, :width, :height, :snapshot, :gateId, :mallId,:accountId,:counttime,:countdate,:hour,:localIp)";
        // Each chunk's items are sent as one JDBC batch of these inserts, inside that chunk's
        // transaction.
        JdbcBatchItemWriter<ChannelSnapshot> writer = new JdbcBatchItemWriter<>();
        writer.setSql(insertsql);
        writer.setDataSource(dataSource);
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider <>());
        return writer;
    }

    /**
     * 通道快照 -> d_channel_snapshot 行: the channel (from the org cache) gives device, gate, mall and
     * account; a snapshot of an unknown channel is dropped.
     */
    @Bean(name = "channelSnapshotProcessor")
    public ItemProcessor<VideoSnapContent, ChannelSnapshot> channelSnapshotProcessor() {
        return item -> {
            // The channel map is fetched for every item rather than once per step; the lookup key
            // is the snapshot's channelno.
            Map<String, Channel> channelMap = orgCacheService.getChannelMap();
            Channel channel = channelMap.get(item.getChannelno());
            // Returning null filters the item: Spring Batch drops it from the chunk and counts it
            // as filtered. The writer never sees it, so no row is written and the job goes on.
            if (channel == null) {
                logger.warn("无法查找通道 跳过快照" + item.getChannelno());
                return null;
            }
            // This check must come before any field copying, because counttime, countdate and hour
            // are all derived from createTime and would fail on null.
            if (item.getCreateTime() == null) {
                logger.warn("快照无时间 跳过" + item.getChannelno());
                return null;
            }
            ChannelSnapshot snapshot = new ChannelSnapshot();
            snapshot.setDeviceId(channel.getDeviceId());
            snapshot.setDeviceSerialnum(channel.getDeviceSerialnum());
            snapshot.setChannelId(channel.getId());
            snapshot.setChannelSerialnum(channel.getSerialnum());
            snapshot.setWidth(item.getWidth());
            snapshot.setHeight(item.getHeight());
            snapshot.setSnapshot(item.getSnapshot());
            snapshot.setGateId(channel.getGateId());
            snapshot.setMallId(channel.getMallId());
            snapshot.setAccountId(channel.getAccountId());
            snapshot.setCounttime(item.getCreateTime());
            // The conversion uses the JVM default time zone. A createTime of 14:35 local time
            // gives hour 14 and a countdate of that same local day, so both columns shift if the
            // server's zone changes.
            LocalDateTime time = new Timestamp(item.getCreateTime().getTime()).toLocalDateTime();
            snapshot.setCountdate(java.sql.Date.valueOf(time.toLocalDate()));
            snapshot.setHour(time.getHour());
            snapshot.setLocalIp(item.getLocalIp());
            return snapshot;
        };
    }
}
