/*
 * Wires a Spring Batch job that copies in/out count aggregates held in Redis hashes into
 * relational tables. There is one step for each pairing of level (gate, zone, floor, mall) and
 * granularity (minute, hour, day), and the twelve steps run in that fixed order. Each step reads
 * the hashes whose keys match a pattern such as countData:minute:gate:*. A processor, given a time
 * offset, turns each hash map into a typed count record, and chunks of records go to an
 * InsertOrUpdateItemWriter that holds both an INSERT and an UPDATE statement. Every writer's
 * needInsert override first syncs a flagWrite counter in the item's own hash. It then adds the
 * entity id and the formatted count time to a per-day Redis set and reports whether that member
 * was new. One injected RedisTemplate serves readers and writers alike, and the
 * CountDataKeyService is called whenever a per-day set key is found absent.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.processor.FloorCountDataProcessor;
import com.ralsatra.keliu.batch.item.processor.GateCountDataProcessor;
import com.ralsatra.keliu.batch.item.processor.MallCountDataProcessor;
import com.ralsatra.keliu.batch.item.processor.ZoneCountDataProcessor;
import com.ralsatra.keliu.batch.item.reader.RedisHashDataReader;
import com.ralsatra.keliu.batch.item.writer.InsertOrUpdateItemWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.tasklet.CountDataKey2RedisTasklet;
import com.ralsatra.keliu.model.FloorCountData;
import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.model.MallCountData;
import com.ralsatra.keliu.model.ZoneCountData;
import com.ralsatra.keliu.service.CountDataKeyService;

import java.text.SimpleDateFormat;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.BeanPropertyItemSqlParameterSourceProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.TaskExecutor;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * @Description 批处理配置
 */
@Configuration
public class CountDataJobConfiguration {

    /**
     * Used only by the gate-minute writer's error path, which logs the failing key and value
     * before rethrowing.
     */
    private final Logger logger = LoggerFactory.getLogger(CountDataJobConfiguration.class);
    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    /**
     * Called from every writer's needInsert with the item's count date and the per-day set key,
     * but only while that set does not yet exist in Redis.
     */
    @Resource
    private CountDataKeyService countDataKeyService;

    /**
     * Items per chunk, that is, per writer call and commit, for the steps that use this field. The
     * property defaults to 1, so by default each Redis hash is processed and committed on its own.
     * The floor-hour, floor-day and mall-minute steps ignore this value and use 10.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize = 1;

    /**
     * Offset passed to every minute and hour processor, while the day processors get 0. With the
     * property absent it is 0, and then all twelve processors receive the same value.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int mallDayTimeOffset;

    /**
     * Several Step beans exist, so Spring resolves each parameter by matching its name to a bean
     * name; renaming a step bean or a parameter rewires or breaks the job. Steps run strictly one
     * after another in a simple sequential flow, so a failing step ends the run and the later
     * levels are not written in that execution.
     */
    @Bean(name = "countDataRedis2DBJob")
    public Job countDataRedis2DBJob(JobRepository jobRepository,
                                    Step countDataKey2RedisStep,
                                    Step gateMinuteCountDataStep,
                                    Step gateHourCountDataStep,
                                    Step gateDayCountDataStep,
                                    Step zoneMinuteCountDataStep,
                                    Step zoneHourCountDataStep,
                                    Step zoneDayCountDataStep,
                                    Step floorMinuteCountDataStep,
                                    Step floorHourCountDataStep,
                                    Step floorDayCountDataStep,
                                    Step mallMinuteCountDataStep,
                                    Step mallHourCountDataStep,
                                    Step mallDayCountDataStep
    ) {
        // RunIdIncrementer gives each launch a new run.id parameter, so repeated launches create
        // new job instances instead of being refused as already complete.
        return jobBuilderFactory.get("countDataRedis2DBJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(gateMinuteCountDataStep)
                .next(gateHourCountDataStep)
                .next(gateDayCountDataStep)
                .next(zoneMinuteCountDataStep)
                .next(zoneHourCountDataStep)
                .next(zoneDayCountDataStep)
                .next(floorMinuteCountDataStep)
                .next(floorHourCountDataStep)
                .next(floorDayCountDataStep)
                .next(mallMinuteCountDataStep)
                .next(mallHourCountDataStep)
                .next(mallDayCountDataStep)
                .build();
    }

    //tool for create countDataKey
    @Bean(name = "countDataKey2RedisStep")
    public Step countDataKey2RedisStep(CountDataKey2RedisTasklet countDataKey2RedisTasklet) {
        // A single-tasklet step around the injected tasklet. Spring Batch calls the tasklet's
        // execute repeatedly until it returns a finished status.
        return stepBuilderFactory.get("countDataKey2RedisStep")
                .tasklet(countDataKey2RedisTasklet)
                .build();
    }

    /**
     * First step of the job. Every hash matching countData:minute:gate:* flows as a raw Map
     * through a GateCountDataProcessor into the writer bean named gateMinuteCountData2DBWriter,
     * chosen among the several ItemWriter beans by parameter name, with chunkSize items per
     * transaction.
     */
    @Bean(name = "gateMinuteCountDataStep")
    public Step gateMinuteCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter gateMinuteCountData2DBWriter) {
        // Processor and reader are created inside this method, not as beans, so no other step
        // shares these instances or their state.
        GateCountDataProcessor gateCountDataProcessor = new GateCountDataProcessor(mallDayTimeOffset);
        // The glob pattern decides which Redis keys this step reads, and the chunk type below
        // fixes the reader's items as raw Map values.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:minute:gate:*");
        // The input type is raw Map and the writer parameter is a raw ItemWriter, so a mismatch
        // between the processor's output type and the writer only shows up at run time.
        return stepBuilderFactory.get("gateMinuteCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, GateCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(gateCountDataProcessor)
                .writer(gateMinuteCountData2DBWriter)
                .build();
    }

    /**
     * Same shape as the minute step, but it reads countData:hour:gate:* and writes through
     * gateHourCountData2DBWriter, still chunkSize items per commit.
     */
    @Bean(name = "gateHourCountDataStep")
    public Step gateHourCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter gateHourCountData2DBWriter) {
        // Hourly gate items get the same configured offset as minute items.
        GateCountDataProcessor gateCountDataProcessor = new GateCountDataProcessor(mallDayTimeOffset);
        // Only hashes under the hour prefix are read, so the minute and day hashes of the same
        // gate are left to their own steps.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:hour:gate:*");
        // Runs only after the gate-minute step has completed.
        return stepBuilderFactory.get("gateHourCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, GateCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(gateCountDataProcessor)
                .writer(gateHourCountData2DBWriter)
                .build();
    }

    /**
     * Day step for gates, reading countData:day:gate:* into the day-table writer with chunkSize
     * items per commit.
     */
    @Bean(name = "gateDayCountDataStep")
    public Step gateDayCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter gateDayCountData2DBWriter) {
        //按日数据不使用offset
        GateCountDataProcessor gateCountDataProcessor = new GateCountDataProcessor(0);
        // Keys under the day prefix only; the pattern's trailing * covers every gate id suffix.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:day:gate:*");
        // Last gate step; zone processing starts only once it completes.
        return stepBuilderFactory.get("gateDayCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, GateCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(gateCountDataProcessor)
                .writer(gateDayCountData2DBWriter)
                .build();
    }

    /**
     * Zone minute step; the output type switches to ZoneCountData and the writer is
     * zoneMinuteCountData2DBWriter, resolved by parameter name.
     */
    @Bean(name = "zoneMinuteCountDataStep")
    public Step zoneMinuteCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter zoneMinuteCountData2DBWriter) {
        // The zone processor receives the shared configured offset, like every other minute and
        // hour step.
        ZoneCountDataProcessor zoneCountDataProcessor = new ZoneCountDataProcessor(mallDayTimeOffset);
        // Reads the minute-level zone hashes; the pattern must match the key layout the data is
        // stored under, or the step reads nothing and writes nothing.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:minute:zone:*");
        // Uses chunkSize, so by default each zone hash is committed separately.
        return stepBuilderFactory.get("zoneMinuteCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, ZoneCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(zoneCountDataProcessor)
                .writer(zoneMinuteCountData2DBWriter)
                .build();
    }

    /**
     * Zone hour step wiring the hour pattern to zoneHourCountData2DBWriter.
     */
    @Bean(name = "zoneHourCountDataStep")
    public Step zoneHourCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter zoneHourCountData2DBWriter) {
        // Hour-level zone processor with the configured offset.
        ZoneCountDataProcessor zoneCountDataProcessor = new ZoneCountDataProcessor(mallDayTimeOffset);
        // Selects only the hour-level zone hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:hour:zone:*");
        // Commits every chunkSize items.
        return stepBuilderFactory.get("zoneHourCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, ZoneCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(zoneCountDataProcessor)
                .writer(zoneHourCountData2DBWriter)
                .build();
    }

    /**
     * Zone day step, reading day hashes into the zone day table.
     */
    @Bean(name = "zoneDayCountDataStep")
    public Step zoneDayCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter zoneDayCountData2DBWriter) {
        //按日数据不使用offset
        ZoneCountDataProcessor zoneCountDataProcessor = new ZoneCountDataProcessor(0);
        // Day-level zone keys only.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:day:zone:*");
        // Last zone step; the floor steps follow.
        return stepBuilderFactory.get("zoneDayCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, ZoneCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(zoneCountDataProcessor)
                .writer(zoneDayCountData2DBWriter)
                .build();
    }

    /**
     * Floor minute step, the only floor step that honours chunkSize.
     */
    @Bean(name = "floorMinuteCountDataStep")
    public Step floorMinuteCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter floorMinuteCountData2DBWriter) {
        // Configured offset, as for the other minute processors.
        FloorCountDataProcessor floorCountDataProcessor = new FloorCountDataProcessor(mallDayTimeOffset);
        // Minute-level floor hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:minute:floor:*");
        // Chunk size here comes from the property.
        return stepBuilderFactory.get("floorMinuteCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, FloorCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(floorCountDataProcessor)
                .writer(floorMinuteCountData2DBWriter)
                .build();
    }

    /**
     * Floor hour step wired to floorHourCountData2DBWriter.
     */
    @Bean(name = "floorHourCountDataStep")
    public Step floorHourCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter floorHourCountData2DBWriter) {
        // Hourly floor items also take the configured offset.
        FloorCountDataProcessor floorCountDataProcessor = new FloorCountDataProcessor(mallDayTimeOffset);
        // Hour-level floor hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:hour:floor:*");
        // Commits every 10 items whatever chunkSize is set to, so one failing item rolls back up
        // to nine others in the same chunk.
        return stepBuilderFactory.get("floorHourCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, FloorCountData>chunk(10)
                .reader(dataReader)
                .processor(floorCountDataProcessor)
                .writer(floorHourCountData2DBWriter)
                .build();
    }

    /**
     * Floor day step wired to floorDayCountData2DBWriter.
     */
    @Bean(name = "floorDayCountDataStep")
    public Step floorDayCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter floorDayCountData2DBWriter) {
        //按日数据不使用offset
        FloorCountDataProcessor floorCountDataProcessor = new FloorCountDataProcessor(0);
        // Day-level floor hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:day:floor:*");
        // Also uses a fixed chunk of 10, independent of the property.
        return stepBuilderFactory.get("floorDayCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, FloorCountData>chunk(10)
                .reader(dataReader)
                .processor(floorCountDataProcessor)
                .writer(floorDayCountData2DBWriter)
                .build();
    }

    /**
     * Mall minute step, producing MallCountData for the mall minute table.
     */
    @Bean(name = "mallMinuteCountDataStep")
    public Step mallMinuteCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter mallMinuteCountData2DBWriter) {
        // Configured offset, as for every minute-level processor.
        MallCountDataProcessor mallCountDataProcessor = new MallCountDataProcessor(mallDayTimeOffset);
        // Minute-level mall hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:minute:mall:*");
        // Fixed chunk of 10, unlike the mall hour and day steps, which use chunkSize.
        return stepBuilderFactory.get("mallMinuteCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, MallCountData>chunk(10)
                .reader(dataReader)
                .processor(mallCountDataProcessor)
                .writer(mallMinuteCountData2DBWriter)
                .build();
    }

    /**
     * Mall hour step wired to mallHourCountData2DBWriter.
     */
    @Bean(name = "mallHourCountDataStep")
    public Step mallHourCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter mallHourCountData2DBWriter) {
        // Configured offset for hourly mall items.
        MallCountDataProcessor mallCountDataProcessor = new MallCountDataProcessor(mallDayTimeOffset);
        // Hour-level mall hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:hour:mall:*");
        // Commits every chunkSize items.
        return stepBuilderFactory.get("mallHourCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, MallCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(mallCountDataProcessor)
                .writer(mallHourCountData2DBWriter)
                .build();
    }

    /**
     * Final step of the job: mall day hashes into the mall day table.
     */
    @Bean(name = "mallDayCountDataStep")
    public Step mallDayCountDataStep(PlatformTransactionManager transactionManager, TaskExecutor taskExecutor,
        RedisTemplate redisTemplate,
        ItemWriter mallDayCountData2DBWriter) {
        //按日数据不使用offset
        MallCountDataProcessor mallCountDataProcessor = new MallCountDataProcessor(0);
        // Day-level mall hashes.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "countData:day:mall:*");
        // Once this step completes, the job finishes.
        return stepBuilderFactory.get("mallDayCountDataStep")
                .listener(new ExecutionContextClearListener())
                .<Map, MallCountData>chunk(chunkSize)
                .reader(dataReader)
                .processor(mallCountDataProcessor)
                .writer(mallDayCountData2DBWriter)
                .build();
    }

    /**
     * Writer for gate minute rows: an anonymous InsertOrUpdateItemWriter subclass that holds both
     * SQL statements and overrides needInsert to do the Redis bookkeeping for each item.
     */
    @Bean(name = "gateMinuteCountData2DBWriter")
    public ItemWriter gateMinuteCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Named parameters are filled from GateCountData getters by the provider set below, so
        // :gateId reads getGateId(). Each placeholder needs a matching readable property on the
        // item.
        String insertSql = "INSERT INTO d_gate_minute_count_data" +
                "(mall_id, account_id, gate_id, innum, outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :gateId, :innum, :outnum, :countDate, :countTime, :hour);";
        // Locates the row by mall_id, countdate, gate_id and countTime and changes only the two
        // counts and modify_time. account_id and hour keep whatever the INSERT stored.
        String updateSql = "UPDATE d_gate_minute_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum" +
                " where mall_id=:mallId and countdate=:countDate and gate_id=:gateId and countTime = :countTime;";
        // Each call to this bean method creates its own subclass instance with its own date-format
        // holder.
        InsertOrUpdateItemWriter<GateCountData> writer = new InsertOrUpdateItemWriter<GateCountData>(insertSql, updateSql, dataSource) {
            // SimpleDateFormat keeps mutable state, so each thread gets its own instance. The
            // pattern always yields 12 digits, from year to minute.
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(GateCountData item) {
                // Binds to the item's own source hash, located by getRedisKey(), so the flagWrite
                // check below applies to that single record.
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                // Stored counter, or null when the hash has no flagWrite field. A value stored as
                // another type makes this cast throw ClassCastException.
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                // && binds tighter than ||, so the write happens when both numbers exist and the
                // item's is at least the stored one, or when only the item has one. With stored 5
                // and item 7, 7 is written; with stored 7 and item 5, nothing changes; with stored
                // null and item 3, 3 is written; with a null item number, nothing is written.
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    // Writing the item's number back means the stored counter can only stay the
                    // same or grow through this path.
                    ops.put("flagWrite", oldWriteNum);
                }
                // Per-thread formatter fetched for each item rather than held in a local field,
                // which keeps the writer usable from several threads.
                SimpleDateFormat sdf = sdfThreadLocal.get();
                // A count time at 09:05 gives a string ending in 0905, with the year, month and
                // day digits in front.
                String dateStr = sdf.format(item.getCountTime());
                // The set member identifies gate and minute, so the same gate at the same minute
                // always maps to the same member.
                String value = item.getGateId() + ":" + dateStr;
                // The first 8 digits are the calendar day, so all minutes of one day share one
                // set, and each day starts a new set.
                String key = "countDataKey:gate:minute:" + dateStr.substring(0, 8);
                // Checked before the add, because SADD creates the set, and afterwards the key
                // would never be reported as absent.
                if (!redisTemplate.hasKey(key)) {
                    countDataKeyService.addGateMinute(item.getCountDate(), key);
                }
                try {
                    // SADD returns the number of members newly added: 1 for a first-seen gate and
                    // minute, giving true, and 0 when the pair was already recorded, giving false.
                    return redisTemplate.boundSetOps(key).add(value) > 0;
                } catch (Exception e) {
                    logger.error("gateMinute去重 redisTemplate" + redisTemplate);
                    logger.error("gateMinute去重 key" + key);
                    logger.error("gateMinute去重 value" + value);
                    logger.error("gateMinute去重错误", e);
                    throw e;
                }
            }
        };
        // Maps each :name placeholder in both statements to the item property of the same name.
        // Both statements read their parameters from this provider.
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Same scheme as the gate minute writer, but for d_gate_hour_count_data and sets prefixed
     * countDataKey:gate:hour:. A Redis failure here propagates without the extra logging.
     */
    @Bean(name = "gateHourCountData2DBWriter")
    public ItemWriter gateHourCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Same columns as the minute table, including hour.
        String insertSql = "INSERT INTO d_gate_hour_count_data" +
                "(mall_id, account_id, gate_id, innum, outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :gateId, :innum, :outnum, :countDate, :countTime, :hour);";
        // Matches on the same four columns as the minute update.
        String updateSql = "UPDATE d_gate_hour_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum" +
                " where mall_id=:mallId and countdate=:countDate and gate_id=:gateId and countTime = :countTime;";
        InsertOrUpdateItemWriter<GateCountData> writer = new InsertOrUpdateItemWriter<GateCountData>(insertSql, updateSql, dataSource) {
            // The pattern keeps minutes even for hourly items, so members tell count times apart
            // down to the minute.
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(GateCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                // Same flagWrite rule as every writer: the hash counter is raised to the item's
                // number, never lowered.
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // One set per calendar day, holding hourly gate members only; it is kept apart
                // from the minute set by the hour segment of the prefix.
                String key = "countDataKey:gate:hour:" + dateStr.substring(0, 8);
                String value = item.getGateId() + ":" + dateStr;
                // The day's set is reported to the service only when this is the first hourly gate
                // item seen for that day.
                if (!redisTemplate.hasKey(key)) {
                    countDataKeyService.addGateHour(item.getCountDate(), key);
                }
                // true only when this gate and time had no member yet in that day's set.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Day-level gate writer; neither statement has an hour column.
     */
    @Bean(name = "gateDayCountData2DBWriter")
    public ItemWriter gateDayCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Seven columns: the hour column of the minute and hour tables is absent.
        String insertSql = "INSERT INTO d_gate_day_count_data" +
                "(mall_id, account_id, gate_id, innum, outnum, countdate, counttime) " +
                "VALUES (:mallId, :accountId, :gateId, :innum, :outnum, :countDate, :countTime);";
        // A day row is still matched by its exact countTime as well as countdate, so it is updated
        // only when both agree.
        String updateSql = "UPDATE d_gate_day_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum" +
                " where mall_id=:mallId and countdate=:countDate and gate_id=:gateId and countTime = :countTime;";
        InsertOrUpdateItemWriter<GateCountData> writer = new InsertOrUpdateItemWriter<GateCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(GateCountData item) {
                // Same hash lookup of flagWrite as in the minute and hour writers.
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                // Stored counter is raised to the item's value when that is greater or equal, or
                // set when missing.
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // The 8-digit day picks the set, while the member below still carries all 12
                // digits. Two day items for one gate therefore collide only if their count times
                // match to the minute.
                String key = "countDataKey:gate:day:" + dateStr.substring(0, 8);
                String value = item.getGateId() + ":" + dateStr;
                if (!redisTemplate.hasKey(key)) {
                    // Registers the gate day set key with the service on its first use.
                    countDataKeyService.addGateDay(item.getCountDate(), key);
                }
                // A repeat member returns false.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Zone rows also carry floor_id and the two outside counts; the per-item Redis bookkeeping
     * follows the gate writers.
     */
    @Bean(name = "zoneMinuteCountData2DBWriter")
    public ItemWriter zoneMinuteCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Eleven named parameters, including :floorId, :outsideInnum and :outsideOutnum, so
        // ZoneCountData must expose matching getters.
        String insertSql = "INSERT INTO d_zone_minute_count_data" +
                "(mall_id, account_id, floor_id, zone_id, innum, outnum, outside_innum, outside_outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :floorId, :zoneId, :innum, :outnum, :outsideInnum, :outsideOutnum, :countDate, :countTime, :hour);";
        // Rows are matched by zone_id, not floor_id, so a zone row's floor_id is set only when the
        // row is inserted.
        String updateSql = "UPDATE d_zone_minute_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum,outside_innum=:outsideInnum,outside_outnum=:outsideOutnum" +
                " where mall_id=:mallId and countdate=:countDate and zone_id=:zoneId and countTime = :countTime;";
        InsertOrUpdateItemWriter<ZoneCountData> writer = new InsertOrUpdateItemWriter<ZoneCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(ZoneCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                // flagWrite sync, identical to the gate writers.
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Here the key is built and registered before the member value is computed.
                // Neither depends on the other, so the order has no effect.
                String key = "countDataKey:zone:minute:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Registers the zone minute set for this day.
                    countDataKeyService.addZoneMinute(item.getCountDate(), key);
                }
                // The member uses the zone id. It lives in a zone-specific set, so it cannot
                // collide with a gate member that has the same numeric id.
                String value = item.getZoneId() + ":" + dateStr;
                // true marks a first-seen zone and minute.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Zone hour writer; apart from the table name and key prefix it matches the zone minute
     * writer.
     */
    @Bean(name = "zoneHourCountData2DBWriter")
    public ItemWriter zoneHourCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_zone_hour_count_data" +
                "(mall_id, account_id, floor_id, zone_id, innum, outnum, outside_innum, outside_outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :floorId, :zoneId, :innum, :outnum, :outsideInnum, :outsideOutnum, :countDate, :countTime, :hour);";
        // Updates all four counts and modify_time and keeps floor_id, account_id and hour from the
        // insert.
        String updateSql = "UPDATE d_zone_hour_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum,outside_innum=:outsideInnum,outside_outnum=:outsideOutnum " +
                " where mall_id=:mallId and countdate=:countDate and zone_id=:zoneId and countTime = :countTime;";
        InsertOrUpdateItemWriter<ZoneCountData> writer = new InsertOrUpdateItemWriter<ZoneCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(ZoneCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // One hourly zone set per calendar day.
                String key = "countDataKey:zone:hour:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Called only while that set is still absent.
                    countDataKeyService.addZoneHour(item.getCountDate(), key);
                }
                String value = item.getZoneId() + ":" + dateStr;
                // The returned result reflects whether this zone and time were new for the day.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Zone day writer: the same columns minus hour.
     */
    @Bean(name = "zoneDayCountData2DBWriter")
    public ItemWriter zoneDayCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_zone_day_count_data" +
                "(mall_id, account_id, floor_id, zone_id, innum, outnum, outside_innum, outside_outnum, countdate, counttime) " +
                "VALUES (:mallId, :accountId, :floorId, :zoneId, :innum, :outnum, :outsideInnum, :outsideOutnum, :countDate, :countTime);";
        // Located by mall, date, zone and exact countTime, like the other zone updates.
        String updateSql = "UPDATE d_zone_day_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum,outside_innum=:outsideInnum,outside_outnum=:outsideOutnum " +
                " where mall_id=:mallId and countdate=:countDate and zone_id=:zoneId and countTime = :countTime;";
        InsertOrUpdateItemWriter<ZoneCountData> writer = new InsertOrUpdateItemWriter<ZoneCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(ZoneCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Day-prefixed zone set, keyed on the first 8 digits of the count time.
                String key = "countDataKey:zone:day:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Registers the new day set with the service.
                    countDataKeyService.addZoneDay(item.getCountDate(), key);
                }
                String value = item.getZoneId() + ":" + dateStr;
                // A member already present yields false.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Floor minute writer. Floor rows carry only innum and outnum, without the outside counts the
     * zone and mall rows have.
     */
    @Bean(name = "floorMinuteCountData2DBWriter")
    public ItemWriter floorMinuteCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Eight parameters, including :hour.
        String insertSql = "INSERT INTO d_floor_minute_count_data" +
                "(mall_id, account_id, floor_id, innum, outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :floorId, :innum, :outnum, :countDate, :countTime, :hour);";
        // Matched by floor_id together with mall, date and countTime.
        String updateSql = "UPDATE d_floor_minute_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum" +
                " where mall_id=:mallId and countdate=:countDate and floor_id=:floorId and countTime = :countTime;";
        InsertOrUpdateItemWriter<FloorCountData> writer = new InsertOrUpdateItemWriter<FloorCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(FloorCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                // flagWrite raised to the item's number under the shared rule.
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Floor minute set for the item's calendar day.
                String key = "countDataKey:floor:minute:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Registration happens once per absent set, before the first member is added.
                    countDataKeyService.addFloorMinute(item.getCountDate(), key);
                }
                // Member is the floor id plus the 12-digit time.
                String value = item.getFloorId() + ":" + dateStr;
                // true for a floor and minute not yet recorded that day.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Floor hour writer, reached through a step that commits 10 items at a time.
     */
    @Bean(name = "floorHourCountData2DBWriter")
    public ItemWriter floorHourCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_floor_hour_count_data" +
                "(mall_id, account_id, floor_id, innum, outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :floorId, :innum, :outnum, :countDate, :countTime, :hour);";
        // Changes only the counts and modify_time.
        String updateSql = "UPDATE d_floor_hour_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum" +
                " where mall_id=:mallId and countdate=:countDate and floor_id=:floorId and countTime = :countTime;";
        InsertOrUpdateItemWriter<FloorCountData> writer = new InsertOrUpdateItemWriter<FloorCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(FloorCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Hourly floor set per day.
                String key = "countDataKey:floor:hour:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Reports a set key that has not been seen before.
                    countDataKeyService.addFloorHour(item.getCountDate(), key);
                }
                String value = item.getFloorId() + ":" + dateStr;
                // The result is the SADD count compared against 0.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Floor day writer, also used from a step with a fixed chunk of 10.
     */
    @Bean(name = "floorDayCountData2DBWriter")
    public ItemWriter floorDayCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // No hour column at day level.
        String insertSql = "INSERT INTO d_floor_day_count_data" +
                "(mall_id, account_id, floor_id, innum, outnum, countdate, counttime) " +
                "VALUES (:mallId, :accountId, :floorId, :innum, :outnum, :countDate, :countTime);";
        String updateSql = "UPDATE d_floor_day_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum" +
                " where mall_id=:mallId and countdate=:countDate and floor_id=:floorId and countTime = :countTime;";
        InsertOrUpdateItemWriter<FloorCountData> writer = new InsertOrUpdateItemWriter<FloorCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(FloorCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Day-level floor set, one per calendar day.
                String key = "countDataKey:floor:day:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Service call for a new floor day set.
                    countDataKeyService.addFloorDay(item.getCountDate(), key);
                }
                String value = item.getFloorId() + ":" + dateStr;
                // false when this floor and time were already in the set.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Mall minute writer. Mall rows have no entity id column besides mall_id, and the dedup member
     * uses the mall id.
     */
    @Bean(name = "mallMinuteCountData2DBWriter")
    public ItemWriter mallMinuteCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // The column list spans several concatenated strings. The spacing inside them does not
        // affect SQL parsing, since the columns are comma-separated.
        String insertSql = "INSERT INTO d_mall_minute_count_data" +
                "(mall_id, account_id, innum, outnum," +
                "outside_innum, outside_outnum, countdate, counttime,hour) " +
                "VALUES (:mallId, :accountId, :innum, :outnum, :outsideInnum, :outsideOutnum, :countDate, :countTime, :hour);";
        // Matched by mall_id, countdate and countTime alone, so there is one row per mall and
        // count time.
        String updateSql = "UPDATE d_mall_minute_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum,outside_innum=:outsideInnum,outside_outnum=:outsideOutnum" +
                " where mall_id=:mallId and countdate=:countDate and countTime = :countTime;";
        InsertOrUpdateItemWriter<MallCountData> writer = new InsertOrUpdateItemWriter<MallCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(MallCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                // Same counter rule as every other writer.
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Mall minute set for the calendar day.
                String key = "countDataKey:mall:minute:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Registered only when absent.
                    countDataKeyService.addMallMinute(item.getCountDate(), key);
                }
                // mall id plus the 12-digit time, so there is one member per mall and minute.
                String value = item.getMallId() + ":" + dateStr;
                // true for the first write of that mall and minute on that day.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Mall hour writer, keyed the same way as the mall minute writer.
     */
    @Bean(name = "mallHourCountData2DBWriter")
    public ItemWriter mallHourCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_mall_hour_count_data" +
                "(mall_id, account_id, innum, outnum," +
                "outside_innum, outside_outnum, countdate, counttime, hour) " +
                "VALUES (:mallId, :accountId, :innum, :outnum, :outsideInnum, :outsideOutnum,  :countDate, :countTime, :hour);";
        // Updates the in/out and outside counts in place.
        String updateSql = "UPDATE d_mall_hour_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum,outside_innum=:outsideInnum,outside_outnum=:outsideOutnum" +
                " where mall_id=:mallId and countdate=:countDate and countTime = :countTime;";
        InsertOrUpdateItemWriter<MallCountData> writer = new InsertOrUpdateItemWriter<MallCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(MallCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Hourly mall set per day.
                String key = "countDataKey:mall:hour:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Service notified for a new hourly mall set.
                    countDataKeyService.addMallHour(item.getCountDate(), key);
                }
                String value = item.getMallId() + ":" + dateStr;
                // Returns whether this mall and hour member was new.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }

    /**
     * Mall day writer, used by the job's final step.
     */
    @Bean(name = "mallDayCountData2DBWriter")
    public ItemWriter mallDayCountData2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Eight columns, without hour.
        String insertSql = "INSERT INTO d_mall_day_count_data" +
                "(mall_id, account_id, innum, outnum," +
                "outside_innum, outside_outnum, countdate, counttime) " +
                "VALUES (:mallId, :accountId, :innum, :outnum, :outsideInnum, :outsideOutnum, :countDate, :countTime);";
        // One row per mall, date and countTime.
        String updateSql = "UPDATE d_mall_day_count_data " +
                " SET modify_time=now(),innum=:innum,outnum=:outnum,outside_innum=:outsideInnum,outside_outnum=:outsideOutnum" +
                " where mall_id=:mallId and countdate=:countDate and countTime = :countTime;";
        InsertOrUpdateItemWriter<MallCountData> writer = new InsertOrUpdateItemWriter<MallCountData>(insertSql, updateSql, dataSource) {
            ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmm"));

            @Override
            protected boolean needInsert(MallCountData item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if (newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum || newWriteNum == null && oldWriteNum != null) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // Day-level mall set key, built from the first 8 digits.
                String key = "countDataKey:mall:day:" + dateStr.substring(0, 8);
                if (!redisTemplate.hasKey(key)) {
                    // Registers the day set on first use.
                    countDataKeyService.addMallDay(item.getCountDate(), key);
                }
                String value = item.getMallId() + ":" + dateStr;
                // A repeat mall and time member gives false.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        return writer;
    }
}
