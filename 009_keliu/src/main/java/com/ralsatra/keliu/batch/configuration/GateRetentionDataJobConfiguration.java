/*
 * Wires a Spring Batch job whose single step reads Retention items through a RedisPopReader on the
 * Redis key "rententionData", passes them through an injected processor, and writes them to the
 * d_gate_retention table. For each item the writer either inserts a new row or adds num to an
 * existing one. It decides by adding a gateId:second key to a per-day Redis set. When that set is
 * missing, it is rebuilt from the table, so rows written before the set expired are still
 * recognised. The step's repeat policy never completes, so the job keeps consuming items for as
 * long as it runs.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.InsertOrUpdateItemWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.model.Retention;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class GateRetentionDataJobConfiguration {
    private Logger logger = LoggerFactory.getLogger(GateRetentionDataJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Items per chunk, and so per write transaction; without the property each item is read,
     * processed and written on its own.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    @Bean(name = "gateRetentionDataProcessJob")
    public Job gateRetentionDataProcessJob(JobRepository jobRepository, Step gateRetentionDataStep,
                                           JobRestartListener jobRestartListener) {
        // RunIdIncrementer adds a fresh run.id parameter on each launch, so the job can be started
        // again with otherwise identical parameters.
        return jobBuilderFactory.get("gateRetentionDataProcessJob").listener(jobRestartListener)
                .incrementer(new RunIdIncrementer()).repository(jobRepository).start(gateRetentionDataStep).build();
    }

    @Bean(name = "gateRetentionDataStep")
    public Step gateRetentionDataStep(PlatformTransactionManager transactionManager,
                                      TaskExecutor taskExecutor,
                                      ItemReader<Retention> gateRetentionDataReader4Redis,
                                      ItemProcessor<Retention, Retention> gateRetentionDataProcessor,
                                      ItemWriter rententionData2DBWriter) {

        RepeatTemplate stepOperations = new RepeatTemplate();
        // Both overrides return false, so the repeat loop never ends by policy, not even when a
        // chunk reports that the reader returned null; the step keeps running chunk after chunk
        // until it is stopped or an exception ends it.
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

        // The custom stepOperations replaces the default chunk loop, which would stop once the
        // reader runs dry.
        TaskletStep step = stepBuilderFactory.get("gateRetentionDataStep")
                .listener(new ExecutionContextClearListener())
                .listener(new StepLoggerListener())
                .<Retention, Retention>chunk(chunkSize)
                .reader(gateRetentionDataReader4Redis)
                .processor(gateRetentionDataProcessor)
                .writer(rententionData2DBWriter)
                .stepOperations(stepOperations).build();
        return step;
    }

    @Bean("gateRetentionDataReader4Redis")
    public ItemReader gateRetentionDataReader4Redis(RedisTemplate redisTemplate) {
        // The reader is built from the RedisTemplate passed to this bean method, not from the
        // autowired field.
        RedisPopReader<Retention> redisPopReader = new RedisPopReader<>();
        redisPopReader.setRedisTemplate(redisTemplate);
        redisPopReader.setKey("rententionData");
        return redisPopReader;
    }


    /**
     * Static lock shared by every writer in this JVM. It serialises the rebuild of a missing day
     * set so concurrent write threads do not each query the table; it gives no exclusion across
     * processes.
     */
    private static final Object gateRetentionDataRawKeySync = new Object();

    @Bean(name = "rententionData2DBWriter")
    public ItemWriter rententionData2DBWriter(DataSource dataSource) {
        // Both counttime and countdate are bound from counttime; the reload query in needInsert
        // selects by countdate.
        String insertsql = "INSERT INTO d_gate_retention (gate_id,mall_id,account_id,num,counttime,countdate)"
                + " VALUES(:gateId,:mallId,:accountId,:num,:counttime,:counttime)";

        // Adds the item's num to the row with the same gate and counttime; mall and account keep
        // their stored values.
        String updatesql = "UPDATE d_gate_retention"
                + " SET num=num+:num where gate_id=:gateId AND counttime=:counttime";

        InsertOrUpdateItemWriter<Retention> writer = new InsertOrUpdateItemWriter<Retention>(insertsql, updatesql, dataSource) {
            // Returns true to run the insert and false to run the update, depending on whether
            // this item's key was new to its day's Redis set.
            @Override
            protected boolean needInsert(Retention item) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date counttime = item.getCounttime();

                StringBuilder sb = new StringBuilder();
                sb.append(item.getGateId());
                sb.append(":");
                sb.append(sdf.format(counttime));

                // The key has second precision: gate 7 at 08:30:05 gives "7:" followed by the day
                // digits and "083005", so items for the same gate and second share one row.
                String key = sb.toString();

                String datestr = DateUtil.format("yyyyMMdd", item.getCounttime());
                // There is one set per calendar day of counttime, so items of different days are
                // tracked and reloaded separately.
                String gateRetentionKey = "gateRetentionDataKey:" + datestr;
                // 续期当天的 redis 集合; 集合不存在时从数据库加载当天已有的记录
                if (!redisTemplate.expire(gateRetentionKey, 2L, TimeUnit.DAYS)) {
                    synchronized (gateRetentionDataRawKeySync) {
                        // This check is repeated under the lock because another thread may have
                        // rebuilt the set between the failed expire and taking the lock.
                        if (!redisTemplate.hasKey(gateRetentionKey)) {
                            // The query loads every gate/counttime pair already stored for this
                            // item's day. The Date goes through Timestamp and LocalDate so only
                            // the day, in the JVM's default zone, is bound.
                            List<Retention> gateRetentionList = jdbcTemplate.query("select gate_id as gateId," +
                                            "counttime as counttime from d_gate_retention " +
                                            "where  countdate = ?", new Object[]{java.sql.Date.valueOf(new java.sql.Timestamp(counttime.getTime()).toLocalDateTime().toLocalDate())},
                                    new BeanPropertyRowMapper<>(Retention.class));
                            if (gateRetentionList.isEmpty()) {
                                // With no rows for the day, the set starts with this item's key
                                // alone; adding to a new set returns 1, so the item is inserted.
                                return redisTemplate.boundSetOps(gateRetentionKey).add(key) > 0;
                            }
                            List<String> list = new ArrayList<>();
                            for (Retention retention : gateRetentionList) {
                                // A row is skipped only when both fields are null.
                                if (retention.getGateId() == null && retention.getCounttime() == null) {
                                    continue;
                                }
                                list.add(retention.getGateId() + ":" + sdf.format(retention.getCounttime()));
                            }
                            if (list != null && list.size() > 0) {
                                // All members are added in one call, and the set then gets the
                                // same two-day lifetime as the expire above.
                                redisTemplate.boundSetOps(gateRetentionKey).add(list.toArray(new String[]{}));
                                redisTemplate.boundSetOps(gateRetentionKey).expire(2L, TimeUnit.DAYS);
                            }
                        }
                    }
                }
                // SADD returns 1 for a new member and 0 for an existing one. A key seen earlier
                // that day, whether loaded from the table or added by a previous item, therefore
                // leads to the update.
                return redisTemplate.boundSetOps(gateRetentionKey).add(key) > 0;
            }
        };
        // Named parameters such as :gateId and :counttime are read from the matching Retention
        // bean properties.
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());

        return writer;
    }
}
