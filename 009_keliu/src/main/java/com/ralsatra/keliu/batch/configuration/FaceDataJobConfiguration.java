/*
 * Builds the face-data Spring Batch job: one step pulls raw FaceDataContent records from the Redis
 * key "faceData", runs them through a fixed chain of processors, and writes each chunk through a
 * composite of four writers. The reader is a ConcurrencyReader whose buildReader supplies a
 * RedisPopReader tagged with this node's ip:port. The processor list starts with
 * FaceDataValidProcessor and PicIsReadyProcessor and ends with FaceDataIsRepeatProcessor. As in
 * the device job, a completion policy that never completes keeps the step polling. Item listeners
 * log every read, written and failed item.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.processor.BaiduCalibrateInfoProcessor;
import com.ralsatra.keliu.batch.item.processor.CompositeItemStreamProcessor;
import com.ralsatra.keliu.batch.item.processor.CustomRecognitionProcessor;
import com.ralsatra.keliu.batch.item.processor.DataFilterProcessor;
import com.ralsatra.keliu.batch.item.processor.FaceDataIsRepeatProcessor;
import com.ralsatra.keliu.batch.item.processor.FaceDataOrgProcessor;
import com.ralsatra.keliu.batch.item.processor.FaceDataValidProcessor;
import com.ralsatra.keliu.batch.item.processor.FaceMessageIsRepeatProcessor;
import com.ralsatra.keliu.batch.item.processor.FeatureExtractProcessor;
import com.ralsatra.keliu.batch.item.processor.PersonRecognitionProcessor;
import com.ralsatra.keliu.batch.item.processor.PicIsReadyProcessor;
import com.ralsatra.keliu.batch.item.processor.ReidDataProcessor;
import com.ralsatra.keliu.batch.item.processor.RepeatedFaceProcessor;
import com.ralsatra.keliu.batch.item.processor.StaffRecognitionProcessor;
import com.ralsatra.keliu.batch.item.reader.ConcurrencyReader;
import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.InsertOrUpdateOrIgnoreItemWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.batch.listener.WorkQueueClearChunkListener;
import com.ralsatra.keliu.content.FaceDataContent;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ItemReadListener;
import org.springframework.batch.core.ItemWriteListener;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemStreamReader;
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
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 人脸数据job
 */
@Configuration
public class FaceDataJobConfiguration {
    /**
     * Used by the anonymous read and write listeners inside the step.
     */
    private final Logger logger = LoggerFactory.getLogger(FaceDataJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Read from spring.batch.job.chunkSize, defaulting to 1 when the property is absent. It sets
     * how many items are read and processed before one write call and commit.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    @Bean(name = "faceDataProcessJob")
    public Job faceDataProcessJob(JobRepository jobRepository,
                                  Step faceDataStep
                                  , JobRestartListener jobRestartListener) {

        // RunIdIncrementer gives each incremented launch a new run.id, so a fresh instance starts.
        // The step is matched by the parameter name faceDataStep, which equals the step's bean
        // name.
        return jobBuilderFactory.get("faceDataProcessJob")
                .incrementer(new RunIdIncrementer())
                .repository(jobRepository)
                .start(faceDataStep)
                .listener(jobRestartListener)
                .build();
    }

    /**
     * 人脸数据处理步骤
     */
    @Bean(name = "faceDataStep")
    public Step faceDataStep(ItemReader<FaceDataContent> rawFaceDataRedisPopReader,
                             ItemProcessor<FaceDataContent, FaceDataContent> faceDataCompositeProcessor
            , ItemWriter<FaceDataContent> faceDataCompositeWriter) {
        // Returning false from both checks means the chunk loop never ends by itself, even after a
        // read returns no item, so the step keeps polling Redis for new face data.
        RepeatTemplate stepOperations = new RepeatTemplate();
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
        return stepBuilderFactory.get("faceDataStep").listener(new ExecutionContextClearListener())
                .listener(new StepLoggerListener())
                .listener(new ExecutionContextClearListener())
                .<FaceDataContent, FaceDataContent>chunk(chunkSize)
                .listener(new ItemReadListener<FaceDataContent>() {
                    @Override
                    public void beforeRead() {
                    }

                    @Override
                    public void afterRead(FaceDataContent item) {
                        logger.info("{} {} 数据读取到", item.getPersonId(), item.getStartTime());

                    }

                    @Override
                    public void onReadError(Exception ex) {
                    }
                })
                .listener(new ItemWriteListener<FaceDataContent>() {
                    @Override
                    public void beforeWrite(List<? extends FaceDataContent> items) {
                    }

                    @Override
                    public void afterWrite(List<? extends FaceDataContent> items) {
                        items.forEach(item -> logger.info("{} {} 数据写入完成", item.getUnid(), item.getStartTime()));


                    }

                    @Override
                    public void onWriteError(Exception exception, List<? extends FaceDataContent> items) {
                        items.forEach(item -> logger.info("{} {} 数据写入错误", item.getUnid(), item.getStartTime()));
                    }
                })
                .reader(rawFaceDataRedisPopReader)
                .processor(faceDataCompositeProcessor)
                .writer(faceDataCompositeWriter)
                .stepOperations(stepOperations)
                .listener(new WorkQueueClearChunkListener())
                .build();
    }


    /**
     * 原始人脸数据校验，职员识别等组合处理
     */
    @Bean("faceDataCompositeProcessor")
    public ItemProcessor<FaceDataContent, FaceDataContent> faceDataCompositeProcessor(PicIsReadyProcessor picIsReadyProcessor
            , FaceDataValidProcessor faceDataValidProcessor
            , FaceMessageIsRepeatProcessor faceMessageIsRepeatProcessor
            , StaffRecognitionProcessor staffRecognitionProcessor
            , FaceDataOrgProcessor faceDataOrgProcessor
            , FaceDataIsRepeatProcessor faceDataIsRepeatProcessor
            , FeatureExtractProcessor featureExtractProcessor
            , CustomRecognitionProcessor customRecognitionProcessor
            , RepeatedFaceProcessor repeatedFaceProcessor
            , DataFilterProcessor dataFilterProcessor
            , BaiduCalibrateInfoProcessor baiduCalibrateInfoProcessor
            , ReidDataProcessor reidDataProcessor
            , PersonRecognitionProcessor personRecognitionProcessor) {
        // A raw list, so the concrete processor beans can be added without generic casts. The
        // order of the adds is the exact sequence passed to setDelegates, so moving one changes
        // where it sits in the chain.
        List delegates = new ArrayList<ItemProcessor<FaceDataContent, FaceDataContent>>();
        delegates.add(faceDataValidProcessor);
        delegates.add(picIsReadyProcessor);
        delegates.add(faceMessageIsRepeatProcessor);
        delegates.add(faceDataOrgProcessor);
        delegates.add(baiduCalibrateInfoProcessor);
        delegates.add(featureExtractProcessor);
        delegates.add(staffRecognitionProcessor);
        delegates.add(personRecognitionProcessor);
        delegates.add(customRecognitionProcessor);
        delegates.add(faceDataIsRepeatProcessor);
        CompositeItemStreamProcessor<FaceDataContent, FaceDataContent> faceDataCompositeProcessor = new CompositeItemStreamProcessor<>();
        faceDataCompositeProcessor.setDelegates(delegates);

        return faceDataCompositeProcessor;
    }

    /**
     * 组合同步写出
     */
    @Bean(name = "faceDataCompositeWriter")
    public ItemWriter<FaceDataContent> faceDataCompositeWriter(ItemWriter faceDataSta2RedisWriter
            , ItemWriter faceHourDataSta2RedisWriter
            , ItemWriter faceData2DBWriter
            , JdbcTemplate jdbcTemplate
            , ItemWriter residenceDataWriter
            , ItemWriter faceData2CountData2RedisWriter) {
        // Spring's CompositeItemWriter calls write on each delegate in list order with the same
        // chunk: faceDataSta2RedisWriter, faceHourDataSta2RedisWriter, faceData2DBWriter, then
        // faceData2CountData2RedisWriter. If one throws, the later ones are not called for that
        // chunk.
        CompositeItemWriter compositeItemWriter = new CompositeItemWriter();
        List delegates = new ArrayList<ItemWriter>();
        delegates.add(faceDataSta2RedisWriter);
        delegates.add(faceHourDataSta2RedisWriter);
        delegates.add(faceData2DBWriter);
        delegates.add(faceData2CountData2RedisWriter);
        compositeItemWriter.setDelegates(delegates);
        return compositeItemWriter;
    }

    /**
     * 从redis读取原始人脸数据
     */
    @Bean("rawFaceDataRedisPopReader")
    public ItemReader rawFaceDataRedisPopReader(RedisTemplate redisTemplate
            , @Value("#{'${spring.cloud.client.ip-address}'+':'+'${server.port}'}") String ipPort) {
        // Overrides buildReader so each call returns a new RedisPopReader on the key faceData. The
        // step reads from the ConcurrencyReader itself.
        ConcurrencyReader concurrencyReader = new ConcurrencyReader() {

            @Override
            public ItemStreamReader buildReader() {
                RedisPopReader<FaceDataContent> redisPopReader = new RedisPopReader<FaceDataContent>();
                redisPopReader.setRedisTemplate(redisTemplate);
                redisPopReader.setKey("faceData");
                redisPopReader.setPopType(RedisPopReader.POP_TYPE_RPOPLPUSH);
                redisPopReader.setInstanceId(ipPort);

                return redisPopReader;
            }
        };
        return concurrencyReader;
    }


    /**
     * 数据库写入
     */
    @Bean(name = "faceData2DBWriter")
    public ItemWriter faceData2DBWriter(DataSource dataSource) {

        JdbcBatchItemWriter<FaceDataContent> writer = new JdbcBatchItemWriter();
        // Each :name placeholder is resolved to the item's bean property of exactly that name. So
        // :face_score and :face_type need properties with those names, :personId fills person_unid
        // and :vasId fills device_serialnum.
        writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<>());
        // The same :countDate value fills both counttime and countdate.
        String sql =
                "INSERT INTO d_face_recognition (device_id, channel_id, gate_id, person_unid,person_type, device_serialnum, " +
                        "channel_serialnum, face_pic, body_pic, mood, age, gender, direction, counttime, countdate, " +
                        "mall_id, account_id,status,track_info,track_time,happy_conf,unid,history_arrival_count,face_score,face_type,face_pic_num,body_pic_num" +
                        " ,face_feature_type ,body_feature_type ) VALUES (:deviceId, :channelId, " +
                        ":gateId, :personId, :personType ,:vasId, :channelSerialnum, :facePic, :bodyPic, :mood, :age, :gender, :direction, " +
                        ":countDate, :countDate, :mallId, :accountId,:status,:trackInfo,:trackTime,:happyConf,:unid," +
                        ":historyArrivalCount,:face_score,:face_type,:facePicNum,:bodyPicNum,:faceFeatureType,:bodyFeatureType);";
        writer.setSql(sql);
        writer.setDataSource(dataSource);

        return writer;
    }

    /**
     * 到店离店数据写入，未加入组合写出
     */
    @Bean(name = "residenceDataWriter")
    public ItemWriter residenceDataWriter(DataSource dataSource) {
        // On insert, the same facePic, bodyPic and happyConf values fill both the arrival and the
        // leave columns, countDate fills both countdate and counttime, and real is 0.
        String insertSql = "INSERT INTO d_residence " +
                "(mall_id,account_id,arr_face_pic,arr_body_pic,arrival_unid,age,gender,arrival_time" +
                ",countdate,counttime,arr_mood," +
                "leave_face_pic,leave_body_pic,leave_unid,leave_time,residence_time,leave_mood,real)" +
                "VALUES" +
                "(:mallId,:accountId,:facePic,:bodyPic,:arrivalUnid,:age,:gender,:arrivalTime,:countDate,:countDate,:happyConf," +
                ":facePic,:bodyPic,:personId,:leaveTime,:residenceTime,:happyConf,0)";
        // The update finds the row by arrival_unid and overwrites the leave columns with this
        // item's values. It takes leave_time from countDate and sets real to 1.
        String updateSql = "UPDATE d_residence SET leave_face_pic=:facePic,leave_body_pic=:bodyPic,leave_unid=:personId" +
                ",leave_time=:countDate,residence_time=:residenceTime,leave_mood=:happyConf,real=1 WHERE arrival_unid=:arrivalUnid";
        return new InsertOrUpdateOrIgnoreItemWriter<FaceDataContent>(insertSql, updateSql, dataSource) {
            @Override
            protected int needInsert(FaceDataContent item) {
                // Passes 1 and 2 through and turns any other isNeedInsert value, such as 0 or 3,
                // into 0, so the writer only ever sees 0, 1 or 2.
                return (item.isNeedInsert() == 1) ? 1 : ((item.isNeedInsert() == 2) ? 2 : 0);
            }
        };
    }
}
