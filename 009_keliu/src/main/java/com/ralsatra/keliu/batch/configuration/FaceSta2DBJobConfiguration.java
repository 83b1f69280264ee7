/*
 * Builds a Spring Batch job that copies face-recognition statistics from Redis hashes into eight
 * database tables, one for each level (mall, floor, zone, gate) and period (day, hour). Each chunk
 * step pairs a RedisHashDataReader, which is given a key pattern such as faceSta:day:mall:*, with
 * a FaceDataStaProcessor that turns each Map<String, Object> into a FaceSta, and with an
 * InsertOrUpdateItemWriter defined further down. Every writer overrides needInsert. That method
 * raises the source hash's flagWrite field to the item's update number, registers each per-day
 * Redis set key through FaceDataStaKeyService, and reports whether the item's id and period were
 * added to that set for the first time. The job runs the four day steps and then the four hour
 * steps, in a fixed order, with one item per chunk.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.processor.FaceDataStaProcessor;
import com.ralsatra.keliu.batch.item.reader.RedisHashDataReader;
import com.ralsatra.keliu.batch.item.writer.InsertOrUpdateItemWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.tasklet.FaceDataStaKey2RedisTasklet;
import com.ralsatra.keliu.model.FaceSta;
import com.ralsatra.keliu.service.FaceDataStaKeyService;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
 * Spring configuration whose writer beans capture the injected RedisTemplate and the keyService
 * field inside anonymous subclasses. As a result, the per-day Redis sets and the key registration
 * are shared by every writer built in this context.
 */
@Configuration
public class FaceSta2DBJobConfiguration {

    /**
     * Used only by the mall day writer, to log the template, the key and the set member before it
     * rethrows a Redis failure.
     */
    private Logger logger = LoggerFactory.getLogger(FaceSta2DBJobConfiguration.class);

    /**
     * Supplies the builder for faceDataStaRedis2DBJob.
     */
    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    /**
     * Injected by name. The writers call its add*Day and add*Hour methods with the item's count
     * date and the set key whenever that key does not yet exist in Redis.
     */
    @Resource
    private FaceDataStaKeyService keyService;

    /**
     * Supplies the builder for every step bean below.
     */
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Bound from spring.batch.job.chunkSize, and falls back to 1 when the property is absent.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    /**
     * Several beans share the Step type, so each Step parameter here is matched to the step bean
     * of the same name below. The flow built in the body decides which steps run and in what
     * order.
     */
    @Bean(name = "faceDataStaRedis2DBJob")
    public Job faceDataStaRedis2DBJob(JobRepository jobRepository,
                                      Step faceDataStaKey2RedisStep,
                                      Step mallFaceDataStaStep,
                                      Step floorFaceDataStaStep,
                                      Step zoneFaceDataStaStep,
                                      Step gateFaceDataStaStep,
                                      Step mallHourFaceDataStaStep,
                                      Step floorHourFaceDataStaStep,
                                      Step zoneHourFaceDataStaStep,
                                      Step gateHourFaceDataStaStep) {
        // RunIdIncrementer adds a fresh run.id parameter on each launch, so the job can start
        // again after a completed run instead of being treated as the same instance. The steps run
        // one after another: the mall, floor, zone and gate day statistics first, then the same
        // four levels by hour. A failed step ends the job before any later step runs.
        return jobBuilderFactory.get("faceDataStaRedis2DBJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(mallFaceDataStaStep).next(floorFaceDataStaStep).next(zoneFaceDataStaStep).next(gateFaceDataStaStep)
                .next(mallHourFaceDataStaStep).next(floorHourFaceDataStaStep).next(zoneHourFaceDataStaStep).next(gateHourFaceDataStaStep)
                .build();
    }

    /**
     * Single tasklet step that runs FaceDataStaKey2RedisTasklet once per execution. It registers
     * the same ExecutionContextClearListener that the chunk steps use.
     */
    @Bean(name = "faceDataStaKey2RedisStep")
    public Step faceDataStaKey2RedisStep(FaceDataStaKey2RedisTasklet faceStaKey2RedisTasklet) {
        return stepBuilderFactory.get("faceDataStaKey2RedisStep")
                .listener(new ExecutionContextClearListener())
                .tasklet(faceStaKey2RedisTasklet)
                .build();
    }

    /**
     * Day-level mall step. It reads every hash whose key matches faceSta:day:mall:*, converts each
     * one with the processor, and writes the result to d_mall_day_face_recognition_sta through the
     * mallFaceDataSta2DBWriter bean.
     */
    @Bean(name = "mallFaceDataStaStep")
    public Step mallFaceDataStaStep(PlatformTransactionManager transactionManager,
                                    TaskExecutor taskExecutor,
                                    RedisTemplate redisTemplate,
                                    ItemWriter mallFaceDataSta2DBWriter) {
        // Each step bean creates its own processor and reader, so no reader state is ever shared
        // between the eight chunk steps.
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        // The glob pattern picks which Redis hashes this step reads. The other seven chunk steps
        // differ from this one only in the pattern, the step name and the writer bean.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:day:mall:*");
        // A chunk size of 1 makes each item its own transaction: one read, one process, one write,
        // then commit. A failure therefore rolls back only the item in hand, and earlier items
        // stay committed.
        return stepBuilderFactory.get("mallFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(mallFaceDataSta2DBWriter)
                .build();
    }


    /**
     * Hour-level mall step. It has the same shape as the day step but reads faceSta:hour:mall:*
     * and writes one row per mall and hour through mallHourFaceDataSta2DBWriter.
     */
    @Bean(name = "mallHourFaceDataStaStep")
    public Step mallHourFaceDataStaStep(PlatformTransactionManager transactionManager,
                                        TaskExecutor taskExecutor,
                                        RedisTemplate redisTemplate,
                                        ItemWriter mallHourFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        // The hour pattern keeps this reader away from the day hashes that the first step reads,
        // and the reverse also holds.
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:hour:mall:*");
        return stepBuilderFactory.get("mallHourFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(mallHourFaceDataSta2DBWriter)
                .build();
    }

    /**
     * Day-level floor step. It reads faceSta:day:floor:* and writes through
     * floorFaceDataSta2DBWriter, one row per floor and day.
     */
    @Bean(name = "floorFaceDataStaStep")
    public Step floorFaceDataStaStep(PlatformTransactionManager transactionManager,
                                     TaskExecutor taskExecutor,
                                     RedisTemplate redisTemplate,
                                     ItemWriter floorFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:day:floor:*");
        return stepBuilderFactory.get("floorFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(floorFaceDataSta2DBWriter)
                .build();
    }

    /**
     * Hour-level floor step. It reads faceSta:hour:floor:* and writes through
     * floorHourFaceDataSta2DBWriter.
     */
    @Bean(name = "floorHourFaceDataStaStep")
    public Step floorHourFaceDataStaStep(PlatformTransactionManager transactionManager,
                                         TaskExecutor taskExecutor,
                                         RedisTemplate redisTemplate,
                                         ItemWriter floorHourFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:hour:floor:*");
        return stepBuilderFactory.get("floorHourFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(floorHourFaceDataSta2DBWriter)
                .build();
    }

    /**
     * Day-level zone step. It reads faceSta:day:zone:* and writes through
     * zoneFaceDataSta2DBWriter.
     */
    @Bean(name = "zoneFaceDataStaStep")
    public Step zoneFaceDataStaStep(PlatformTransactionManager transactionManager,
                                    TaskExecutor taskExecutor,
                                    RedisTemplate redisTemplate,
                                    ItemWriter zoneFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:day:zone:*");
        return stepBuilderFactory.get("zoneFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(zoneFaceDataSta2DBWriter)
                .build();
    }

    /**
     * Hour-level zone step. It reads faceSta:hour:zone:* and writes through
     * zoneHourFaceDataSta2DBWriter.
     */
    @Bean(name = "zoneHourFaceDataStaStep")
    public Step zoneHourFaceDataStaStep(PlatformTransactionManager transactionManager,
                                        TaskExecutor taskExecutor,
                                        RedisTemplate redisTemplate,
                                        ItemWriter zoneHourFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:hour:zone:*");
        return stepBuilderFactory.get("zoneHourFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(zoneHourFaceDataSta2DBWriter)
                .build();
    }


    /**
     * Day-level gate step. It reads faceSta:day:gate:* and writes through
     * gateFaceDataSta2DBWriter. It is the last of the day steps in the job flow.
     */
    @Bean(name = "gateFaceDataStaStep")
    public Step gateFaceDataStaStep(PlatformTransactionManager transactionManager,
                                    TaskExecutor taskExecutor,
                                    RedisTemplate redisTemplate,
                                    ItemWriter gateFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:day:gate:*");
        return stepBuilderFactory.get("gateFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(gateFaceDataSta2DBWriter)
                .build();
    }

    /**
     * Hour-level gate step. It reads faceSta:hour:gate:* and writes through
     * gateHourFaceDataSta2DBWriter, and it is the final step of the job.
     */
    @Bean(name = "gateHourFaceDataStaStep")
    public Step gateHourFaceDataStaStep(PlatformTransactionManager transactionManager,
                                        TaskExecutor taskExecutor,
                                        RedisTemplate redisTemplate,
                                        ItemWriter gateHourFaceDataSta2DBWriter) {
        FaceDataStaProcessor faceDataStaProcessor = new FaceDataStaProcessor();
        RedisHashDataReader dataReader = new RedisHashDataReader(redisTemplate, "faceSta:hour:gate:*");
        return stepBuilderFactory.get("gateHourFaceDataStaStep")
                .listener(new ExecutionContextClearListener())
                .<Map<String, Object>, FaceSta>chunk(1)
                .reader(dataReader)
                .processor(faceDataStaProcessor)
                .writer(gateHourFaceDataSta2DBWriter)
                .build();
    }

    /**
     * Writer for the mall day table. The update's WHERE matches mall_id and countdate. needInsert
     * encodes the same mall and day as its set member, so the Redis set tracks exactly the
     * identity of one row.
     */
    @Bean(name = "mallFaceDataSta2DBWriter")
    public ItemWriter mallFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Named parameters such as :personMantime and :countDate are filled from FaceSta bean
        // properties of the same name by the provider set on the writer below. A renamed property
        // must change in both statements.
        String insertSql = "INSERT INTO d_mall_day_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, male_stage, female_stage,counttime,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:maleStage,:femaleStage,:countTime,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        // The SET list also rewrites mall_id and countdate with the very values the WHERE matches,
        // so they never actually change. The database stamps modify_time through now() on every
        // update.
        String updateSql = "UPDATE d_mall_day_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime, " +
                "custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, male_stage=:maleStage, female_stage=:femaleStage, counttime=:countTime ," +
                "new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +

                "WHERE mall_id=:mallId and countdate=:countDate ;";
        // Anonymous subclass of InsertOrUpdateItemWriter. Its needInsert closes over this method's
        // RedisTemplate argument and the keyService field.
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            // SimpleDateFormat holds mutable state and is not thread-safe, so each calling thread
            // gets its own yyyyMMdd formatter, which produces an eight-digit day string.
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

            // Makes three Redis changes in order: it raises flagWrite on the item's hash, then
            // renews or registers the day set key, then adds the member. It returns whether that
            // member was new.
            @Override
            protected boolean needInsert(FaceSta item) {
                // The hash is addressed by item.getRedisKey(), and its flagWrite field holds the
                // highest update number stored so far.
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                // The item's own update number, which is compared with the stored value read just
                // above.
                Long oldWriteNum = item.getUpdateFlagNum();
                // The update happens only when the item's number is at least the stored one, or
                // when nothing is stored yet, so flagWrite never goes down. Stored 5 with item 7
                // stores 7. Stored 7 with item 5 leaves 7. Stored null with item 3 stores 3. An
                // item with a null number never writes.
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    // When the two numbers are equal, this rewrites the value already stored.
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                // Formats the count date rather than the count time, so all items from one day
                // share the same string.
                String dateStr = sdf.format(item.getCountDate());
                // There is one Redis set per day for the mall level. The key ends in the
                // eight-digit day, and every mall's member for that day goes into that set.
                String key = "faceStaKey:day:mall:" + dateStr;
                // The member is the mall id, a colon, and the day string. For example, mall 12
                // yields 12: followed by the day, so a mall appears at most once in each day set.
                String value = item.getMallId() + ":" + dateStr;
                try {
                    // Redis EXPIRE reports false when the key does not exist, so this one call
                    // both renews a two-day lifetime on an existing set and detects a missing one.
                    // The first item of a day takes the false branch. Its SADD below then creates
                    // the set without a lifetime, and the next item's call here sets one.
                    if (!redisTemplate.expire(key, 2, TimeUnit.DAYS)) {
                        // Registers the new set key together with its day. This runs again
                        // whenever the key has expired or been removed and another item for that
                        // day arrives.
                        keyService.addMallDay(item.getCountDate(), key);
                    }
                } catch (Exception e) {
                    // Logs the template, the key and the member on separate lines before the stack
                    // trace, so a failed Redis call can be tied to one item.
                    logger.error("gateMinute去重 redisTemplate: " + redisTemplate);
                    logger.error("gateMinute去重 key: " + key);
                    logger.error("gateMinute去重 value: " + value);
                    logger.error("gateMinute去重错误: ", e);
                    // Rethrows the original exception, which fails this item's write. No throws
                    // clause is needed because the try block throws only unchecked exceptions, and
                    // Java's precise rethrow keeps that type.
                    throw e;
                }
                // SADD returns the number of members added: 1 when this mall and day are new to
                // the set, and 0 when they are already there. The method therefore returns true
                // only the first time a pair is seen.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        // Binds each named SQL parameter to the FaceSta property of the same name through its
        // getter.
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

    /**
     * Writer for mall hour rows. The update matches mall_id, countdate and counttime, so each mall
     * has one row per hour of each day.
     */
    @Bean(name = "mallHourFaceDataSta2DBWriter")
    public ItemWriter mallHourFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // Adds the hour column next to counttime. Both the insert and the update fill it from the
        // FaceSta hour property.
        String insertSql = "INSERT INTO d_mall_hour_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, male_stage, female_stage,counttime,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:maleStage,:femaleStage,:countTime,:hour,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        String updateSql = "UPDATE d_mall_hour_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime, " +
                "custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, male_stage=:maleStage, female_stage=:femaleStage, counttime=:countTime,hour=:hour ," +
                "new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +
                "WHERE mall_id=:mallId and countdate=:countDate and counttime=:countTime ;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            // The yyyyMMddHH pattern produces a ten-digit string: the eight-digit day followed by
            // the two-digit hour.
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHH"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                // Formats the count time rather than the count date, because the hour is part of
                // the member.
                String dateStr = sdf.format(item.getCountTime());
                // substring(0, 8) keeps only the day, so a single set per day holds every mall's
                // hour members. The hour survives only inside the member.
                String key = "faceStaKey:hour:mall:" + dateStr.substring(0, 8);
                // For example, mall 12 at hour 09 gives 12: followed by the day and 09. The same
                // mall at hour 10 is a separate member of the same day set.
                String value = item.getMallId() + ":" + dateStr;
                // The lifetime here is two hours rather than two days, renewed by each item. If no
                // mall hour item arrives for two hours, the day set disappears. The next item then
                // re-registers the key through addMallHour, and members already seen that day
                // count as new again.
                if (!redisTemplate.expire(key, 2, TimeUnit.HOURS)) {
                    keyService.addMallHour(item.getCountDate(), key);
                }

                // True only when this mall and hour were absent from the day set, whether because
                // they were never added or because the set had expired.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

    /**
     * Writer for floor day rows. The update matches mall_id, floor_id and countdate.
     */
    @Bean(name = "floorFaceDataSta2DBWriter")
    public ItemWriter floorFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_floor_day_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, floor_id, male_stage, female_stage,counttime,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:floorId,:maleStage,:femaleStage,:countTime,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        // Besides the mall-level columns, floor_id is both written in the SET list and matched in
        // the WHERE.
        String updateSql = "UPDATE d_floor_day_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime," +
                " custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, floor_id=:floorId, male_stage=:maleStage, female_stage=:femaleStage ,counttime=:countTime ," +
                "new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +
                "WHERE  mall_id=:mallId and floor_id=:floorId and countdate = :countDate;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountDate());
                String key = "faceStaKey:day:floor:" + dateStr;
                // The member holds the floor id and the day, without the mall id. For example,
                // floor 3 gives 3: followed by the day.
                String value = item.getFloorId() + ":" + dateStr;
                // Uses the same two-day renewal as the mall day writer. Without a try block here,
                // a Redis failure propagates straight out of needInsert without the extra log
                // lines.
                if (!redisTemplate.expire(key, 2, TimeUnit.DAYS)) {
                    keyService.addFloorDay(item.getCountDate(), key);
                }

                // True on the first appearance of this floor and day in the set.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

    /**
     * Writer for floor hour rows. The update matches mall_id, floor_id, countdate and counttime.
     */
    @Bean(name = "floorHourFaceDataSta2DBWriter")
    public ItemWriter floorHourFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // This table's statements carry only the base columns up to hour. The new and regular
        // customer counts and stages that the other tables store appear in neither statement here.
        String insertSql = "INSERT INTO d_floor_hour_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, floor_id, male_stage, female_stage,counttime,hour) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:floorId,:maleStage,:femaleStage,:countTime,:hour);";
        String updateSql = "UPDATE d_floor_hour_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime," +
                " custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, floor_id=:floorId, male_stage=:maleStage," +
                " female_stage=:femaleStage ,counttime=:countTime ,hour=:hour WHERE  mall_id=:mallId and floor_id=:floorId and countdate=:countDate and counttime = :countTime;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHH"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // The key keeps only the day, as for malls, so floor 3 at hours 09 and 10 becomes
                // two members of one set.
                String key = "faceStaKey:hour:floor:" + dateStr.substring(0, 8);
                String value = item.getFloorId() + ":" + dateStr;
                // A two-hour lifetime on a day set, renewed by each item. A missing key is
                // registered through addFloorHour with the count date, not the count time.
                if (!redisTemplate.expire(key, 2, TimeUnit.HOURS)) {
                    keyService.addFloorHour(item.getCountDate(), key);
                }
                // True only when this floor and hour were not yet in the day set.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

    /**
     * Writer for zone day rows. The update matches mall_id, zone_id and countdate. floor_id is
     * written but plays no part in matching the row.
     */
    @Bean(name = "zoneFaceDataSta2DBWriter")
    public ItemWriter zoneFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_zone_day_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, floor_id,zone_id, male_stage, female_stage,counttime,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:floorId,:zoneId,:maleStage,:femaleStage,:countTime,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        // Both statements carry floor_id and zone_id alongside the mall-level columns, and both
        // fill them from the FaceSta properties.
        String updateSql = "UPDATE d_zone_day_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime, " +
                "custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, floor_id=:floorId,zone_id=:zoneId, male_stage=:maleStage, female_stage=:femaleStage ,counttime=:countTime ," +
                "new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +
                "WHERE  mall_id=:mallId and zone_id=:zoneId and countdate = :countDate;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountDate());
                String key = "faceStaKey:day:zone:" + dateStr;
                // The member is the zone id alone plus the day. For example, zone 40 gives 40:
                // followed by the day.
                String value = item.getZoneId() + ":" + dateStr;
                // Renews the two-day lifetime. On a missing key it registers the set through
                // addZoneDay before the member is added.
                if (!redisTemplate.expire(key, 2, TimeUnit.DAYS)) {
                    keyService.addZoneDay(item.getCountDate(), key);
                }

                // True only for the first item that carries this zone and day.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

    /**
     * Writer for zone hour rows. The update matches mall_id, zone_id, countdate and counttime.
     */
    @Bean(name = "zoneHourFaceDataSta2DBWriter")
    public ItemWriter zoneHourFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_zone_hour_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, floor_id,zone_id, male_stage, female_stage,counttime,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:floorId,:zoneId,:maleStage,:femaleStage,:countTime,:hour,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        String updateSql = "UPDATE d_zone_hour_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime," +
                " custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, floor_id=:floorId,zone_id=:zoneId, male_stage=:maleStage," +
                " female_stage=:femaleStage ,counttime=:countTime ,hour=:hour ," +
                "new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +
                "WHERE  mall_id=:mallId and zone_id=:zoneId and countdate=:countDate and counttime = :countTime;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHH"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // A day-only key, with each zone and hour pair as a member inside it.
                String key = "faceStaKey:hour:zone:" + dateStr.substring(0, 8);
                String value = item.getZoneId() + ":" + dateStr;
                // A two-hour lifetime on the day set. A missing key is registered through
                // addZoneHour.
                if (!redisTemplate.expire(key, 2, TimeUnit.HOURS)) {
                    keyService.addZoneHour(item.getCountDate(), key);
                }
                // True when the zone and hour member was absent from the set.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }


    /**
     * Writer for gate day rows. The update matches mall_id, gate_id and countdate.
     */
    @Bean(name = "gateFaceDataSta2DBWriter")
    public ItemWriter gateFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        String insertSql = "INSERT INTO d_gate_day_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id, gate_id, male_stage, female_stage,counttime,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId,:gateId,:maleStage,:femaleStage,:countTime,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        String updateSql = "UPDATE d_gate_day_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime, " +
                "custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, gate_id=:gateId, male_stage=:maleStage, female_stage=:femaleStage ,counttime=:countTime ," +
                "new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +
                "WHERE  mall_id=:mallId and gate_id=:gateId and countdate = :countDate;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountDate());
                String key = "faceStaKey:day:gate:" + dateStr;
                // The member is the gate id plus the day. For example, gate 7 gives 7: followed by
                // the day.
                String value = item.getGateId() + ":" + dateStr;
                // Two-day renewal. A missing key is registered through addGateDay.
                if (!redisTemplate.expire(key, 2, TimeUnit.DAYS)) {
                    keyService.addGateDay(item.getCountDate(), key);
                }

                // True only the first time this gate and day is added.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

    /**
     * Writer for gate hour rows. The update matches mall_id, gate_id, countdate and counttime.
     */
    @Bean(name = "gateHourFaceDataSta2DBWriter")
    public ItemWriter gateHourFaceDataSta2DBWriter(DataSource dataSource, RedisTemplate redisTemplate) {
        // The insert is split across concatenated literals. It has the same columns as the other
        // full hour tables, with gate_id in place of the floor and zone ids.
        String insertSql = "INSERT INTO d_gate_hour_face_recognition_sta (person_mantime, person_count, custom_mantime, custom_count," +
                " male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id," +
                " account_id, gate_id, male_stage, female_stage,counttime,hour,new_custom_count,new_male_count,new_female_count," +
                "new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count," +
                "regular_male_stage,regular_female_stage) VALUES (:personMantime,:personCount,:customMantime,:customCount," +
                ":maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countDate,:mallId,:accountId," +
                ":gateId,:maleStage,:femaleStage,:countTime,:hour,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage," +
                ":newFemaleStage,:regularCustomCount,:regularMaleCount,:regularFemaleCount,:regularMaleStage,:regularFemaleStage);";
        String updateSql = "UPDATE d_gate_hour_face_recognition_sta SET modify_time=now()," +
                "person_mantime=:personMantime, person_count=:personCount, custom_mantime=:customMantime," +
                " custom_count=:customCount, male_mantime=:maleMantime, male_count=:maleCount, female_mantime=:femaleMantime," +
                " female_count=:femaleCount, staff_mantime=:staffMantime, staff_count=:staffCount, countdate=:countDate," +
                " mall_id=:mallId, account_id=:accountId, gate_id=:gateId, male_stage=:maleStage, " +
                "female_stage=:femaleStage ,counttime=:countTime ,hour=:hour ,new_custom_count=:newCustomCount,new_male_count=:newMaleCount,new_female_count=:newFemaleCount," +
                "new_male_stage=:newMaleStage,new_female_stage=:newFemaleStage," +
                "regular_custom_count=:regularCustomCount,regular_male_count=:regularMaleCount,regular_female_count=:regularFemaleCount," +
                "regular_male_stage=:regularMaleStage,regular_female_stage=:regularFemaleStage " +
                "WHERE  mall_id=:mallId and gate_id=:gateId and countdate=:countDate and counttime = :countTime;";
        InsertOrUpdateItemWriter<FaceSta> writer = new InsertOrUpdateItemWriter<FaceSta>(insertSql, updateSql, dataSource) {
            private ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHH"));

            @Override
            protected boolean needInsert(FaceSta item) {
                BoundHashOperations ops = redisTemplate.boundHashOps(item.getRedisKey());
// 对比    flagWrite判断是否写过本轮数据
                Long newWriteNum = (Long) ops.get("flagWrite");
                Long oldWriteNum = item.getUpdateFlagNum();
                if ((newWriteNum != null && oldWriteNum != null && oldWriteNum >= newWriteNum)
                        || (newWriteNum == null && oldWriteNum != null)) {
                    ops.put("flagWrite", oldWriteNum);
                }
                SimpleDateFormat sdf = sdfThreadLocal.get();
                String dateStr = sdf.format(item.getCountTime());
                // A day-only key. Gate 7 at hours 09 and 10 yields two members of one set.
                String key = "faceStaKey:hour:gate:" + dateStr.substring(0, 8);
                String value = item.getGateId() + ":" + dateStr;
                // A two-hour lifetime on the day set, renewed by each item. A missing key is
                // registered through addGateHour with the count date.
                if (!redisTemplate.expire(key, 2, TimeUnit.HOURS)) {
                    keyService.addGateHour(item.getCountDate(), key);
                }
                // True only when this gate and hour pair enters the day set for the first time.
                return redisTemplate.boundSetOps(key).add(value) > 0;
            }
        };
        // Binds the named parameters from FaceSta properties by name, as in the other seven
        // writers.
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        return writer;
    }

}
