/*
 * Generates simulated face-capture rows for one channel by replaying the channel's stored captures
 * from a source window onto a target window, and inserts them into d_face_recognition. execute
 * loads the source rows and builds `count` new records. Each source row is reused at most once,
 * shifted by up to ten minutes and moved onto the target day. Once the source rows run out, random
 * copies get a random time inside the target window. Progress up to 0.5 and a final status are
 * pushed through JobScheduleWebSocket under scheduleType. The job parameters injected into the
 * fields are shared by execute, updateDate and buildCounttime.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.SimulationSchedule;
import com.ralsatra.keliu.model.StoredFaceRecognition;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.util.SimulationUtil;
import com.ralsatra.keliu.websocket.JobScheduleWebSocket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Step scope lets the jobParameters expressions below resolve freshly for each step execution.
 */
@Component
@StepScope
public class FaceRecognitionSimulationTasklet implements Tasklet {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("#{jobParameters[sourceStartDate]}")
    private Date sourceStartDate;

    @Value("#{jobParameters[sourceEndDate]}")
    private Date sourceEndDate;

    @Value("#{jobParameters[targetStartDate]}")
    private Date targetStartDate;

    @Value("#{jobParameters[targetEndDate]}")
    private Date targetEndDate;

    @Value("#{jobParameters[channelSerialnum]}")
    private String channelSerialnum;

    @Value("#{jobParameters[scheduleType]}")
    private String scheduleType;

    @Value("#{jobParameters[mark]}")
    private long mark;

    /**
     * Number of records to generate; zero ends the step early with a description instead of
     * inserting anything.
     */
    @Value("#{jobParameters[count]}")
    private int count;

    /**
     * The same source start and end values bound both counttime and countdate, and ordering by
     * counttime makes the first and last rows the earliest and latest capture times.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select * from d_face_recognition where direction =1 and counttime between ? and ?  and countdate between ? and ? and channel_serialnum = ? order by counttime";

    private Logger logger = LoggerFactory.getLogger(FaceRecognitionSimulationTasklet.class);


    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        SimulationSchedule simulationSchedule = new SimulationSchedule();
        simulationSchedule.setScheduleType(scheduleType);
        simulationSchedule.setMark(mark);
        simulationSchedule.setSerialnum(channelSerialnum);
        // Progress is a fraction rounded half-up to two places; 0 is announced before the query
        // runs.
        simulationSchedule.setStepCount(new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(), simulationSchedule);
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_FACE_RECOGNITION_SELECT, new Object[]{
                sourceStartDate, sourceEndDate, sourceStartDate, sourceEndDate, channelSerialnum
        }, new BeanPropertyRowMapper(StoredFaceRecognition.class));

        // Working copy from which each source row is drawn and removed, so the first branch of the
        // loop reuses any one source row at most once.
        List<FaceRecognition> removeList = new ArrayList<>(faceRecognitions);
        long timeRange = targetEndDate.getTime() - targetStartDate.getTime();
        // Whole seconds in the target window; Random.nextInt needs this to be positive, so a
        // target window under one second makes buildCounttime throw.
        int timeRangeSecond = (int) (timeRange / 1000);
        List<FaceRecognition> frs = new ArrayList<>();
        if (faceRecognitions != null && !faceRecognitions.isEmpty()) {
            logger.info("查询条数为:{}", faceRecognitions.size());

            // Checked only after the query has found rows, so an empty source wins over a zero
            // count and is reported with its own description.
            if (count == 0) {
                simulationSchedule.setStepCount(new BigDecimal(1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                simulationSchedule.setIntro("修补条数为0");
                JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(), simulationSchedule);
                ExitStatus exitStatus = chunkContext.getStepContext().getStepExecution().getExitStatus().addExitDescription("修补条数为0");
                chunkContext.getStepContext().getStepExecution().setExitStatus(exitStatus);
                return null;
            }

            int divide = SimulationUtil.divideCount(count);
            double stepCount = 0;
            Random random = new Random();
            // Earliest and latest source capture times bound where buildCounttime may place
            // generated times.
            Date countStartTime = faceRecognitions.get(0).getCounttime();
            Date countEndTime = faceRecognitions.get(faceRecognitions.size() - 1).getCounttime();
            for (int i = 0; i < count; i++) {
                if (i % 100 == 0) {
                    logger.info("已经处理{}条", i);
                }
                FaceRecognition faceRecognition;
                Date newCounttime;
                // Draws an unused source row while any remain, otherwise clones a random source
                // row so that count may exceed the number of source rows.
                if (removeList.size() != 0) {
                    faceRecognition = removeList.get(random.nextInt(removeList.size()));
                    removeList.remove(faceRecognition);
                    // nextInt(1200) yields 0..1199, so the shift runs from +600 s down to -599 s.
                    newCounttime = DateUtil.addSeconds(faceRecognition.getCounttime(), 600 - random.nextInt(1200));
                    //精准更新日期
                    newCounttime = updateDate(newCounttime);
                    // A time that was shifted off the target day, or that falls outside the target
                    // window, is replaced by a random time within the window.
                    if (newCounttime.before(targetStartDate) || newCounttime.after(targetEndDate)) {
                        newCounttime = buildCounttime(random, timeRangeSecond, countStartTime, countEndTime);
                    }
                } else {
                    faceRecognition = buildFaceRecognition(faceRecognitions.get(random.nextInt(faceRecognitions.size())));
                    newCounttime = buildCounttime(random, timeRangeSecond, countStartTime, countEndTime);
                }
                faceRecognition = toSimulatedRecord(faceRecognition,newCounttime);
                frs.add(faceRecognition);
                // Progress during generation covers only the first half; e.g. i=50, count=200
                // gives 0.25*0.5=0.125, sent as 0.13. The i=0 update is not sent because 0 was
                // already announced.
                if (i % divide == 0) {
                    stepCount = ((double) i / count);
                    stepCount = new BigDecimal(stepCount * 0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    simulationSchedule.setStepCount(stepCount);
                    simulationSchedule.setStatus(1);
                    if (i != 0) {
                        JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(), simulationSchedule);
                    }
                } else {
                    // The last iteration pins progress at 0.5 unless it also landed on a divide
                    // boundary.
                    if (i + 1 == count) {
                        stepCount = new BigDecimal(0.5).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        simulationSchedule.setStepCount(stepCount);
                    }
                }
            }

            // A null result maps to status 1 and a returned list to status 0. insertBatch returns
            // the list only when a single-record insert failed.
            List<FaceRecognition> faceRecognitionList = insertBatch(frs);
            if(faceRecognitionList == null){
                simulationSchedule.setStatus(1);
            }else{
                simulationSchedule.setStatus(0);
            }
            JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(), simulationSchedule);

        } else {
            logger.info("此监控点无法查询记录，跳过处理");
            simulationSchedule.setStepCount(new BigDecimal(1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            simulationSchedule.setIntro("源数据条数为0");
            JobScheduleWebSocket.sendInfo(simulationSchedule.getScheduleType(), simulationSchedule);
            ExitStatus exitStatus = chunkContext.getStepContext().getStepExecution().getExitStatus().addExitDescription("源数据条数为0");
            chunkContext.getStepContext().getStepExecution().setExitStatus(exitStatus);
        }
        return null;
    }

    /**
     * 设置新的统计时间，生成新的 unid，状态置为 2
     *
     * @param faceRecognition
     * @param counttime
     */
    public FaceRecognition toSimulatedRecord(FaceRecognition faceRecognition, Date counttime) {
        // Count date and count time receive the same timestamp. A fresh unid keeps each reused or
        // cloned row from repeating an existing unid.
        faceRecognition.setCountdate(counttime);
        faceRecognition.setCounttime(counttime);
        faceRecognition.setUnid(UUID.randomUUID().toString());
        faceRecognition.setStatus((short) 2);
        return faceRecognition;
    }

    /**
     * Column order must stay aligned with the array built by toObject, one placeholder per column.
     */
    private final String SQL_INSERT = "INSERT INTO public.d_face_recognition (device_id, channel_id, gate_id, device_serialnum, channel_serialnum, person_type, face_pic,  body_pic, mood, age, gender, direction, counttime, countdate, mall_id, account_id," +
            "person_unid, status, track_info, track_time, happy_conf, history_arrival_count, today_arrival_count, unid, face_score, face_type,face_pic_num ,body_pic_num ,face_feature_type ,body_feature_type ) VALUES " +
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

    /**
     * 将数据插入数据库
     *
     * @param frs
     */
    public List<FaceRecognition> insertBatch(List<FaceRecognition> frs) {
        if (frs.size() < 0) {
            return null;
        }
        // A single record uses insert, which reports failure by returning the list instead of
        // throwing.
        if (frs.size() == 1) {
            if (insert(frs.get(0))) {
                return null;
            }
            return frs;
        }
        // With several records, one batchUpdate sends every row, and a DataAccessException
        // propagates out of execute.
        List<Object[]> batchArgs = new ArrayList<>();
        for (FaceRecognition fr : frs) {
            batchArgs.add(toObject(fr));
        }
        logger.info("开始批量插入");
        jdbcTemplate.batchUpdate(SQL_INSERT, batchArgs);
        logger.info("批量插入完成");
        return null;
    }

    /**
     * Returns false when no row was written or when a DataAccessException occurred; the exception
     * is printed, not rethrown.
     */
    public boolean insert(FaceRecognition fr) {
        try {
            int update = jdbcTemplate.update(SQL_INSERT,
                    toObject(fr));
            if (update <= 0) {
                return false;
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Values follow SQL_INSERT's column order exactly.
     */
    private Object[] toObject(FaceRecognition fr) {
        return new Object[]{
                fr.getDeviceId(), fr.getChannelId(), fr.getGateId(), fr.getDeviceSerialnum(), fr.getChannelSerialnum(), fr.getPersonType(),
                fr.getFacePic(), fr.getBodyPic(), fr.getMood(), fr.getAge(), fr.getGender(), fr.getDirection(), fr.getCounttime(),
                fr.getCountdate(), fr.getMallId(), fr.getAccountId(), fr.getPersonUnid(), fr.getStatus(), fr.getTrackInfo(), fr.getTrackTime(),
                fr.getHappyConf(), fr.getHistoryArrivalCount(), fr.getTodayArrivalCount(), fr.getUnid(), fr.getFaceScore(), fr.getFaceType(),
                fr.getFacePicNum(), fr.getBodyPicNum(), fr.getFaceFeatureType(),fr.getBodyFeatureType()
        };
    }

    private FaceRecognition buildFaceRecognition(FaceRecognition fr){
        // A new StoredFaceRecognition receives the copied bean properties, so the source row in
        // the list is not changed by the later toSimulatedRecord call.
        FaceRecognition faceRecognition = new StoredFaceRecognition();
        BeanUtils.copyProperties(fr,faceRecognition);
        return faceRecognition;
    }
    /**
     * Keeps the time of day and replaces the calendar date with targetStartDate's. Setting day 1
     * first means the old day number need not exist in the target month while year and month
     * change.
     */
    private Date updateDate(Date newCounttime) {
        //精准更新日期
        newCounttime = DateUtil.setDays(newCounttime, 1);
        newCounttime = DateUtil.setYears(newCounttime, DateUtil.getYear(targetStartDate));
        newCounttime = DateUtil.setMonths(newCounttime, DateUtil.getMonth(targetStartDate) - 1);
        newCounttime = DateUtil.setDays(newCounttime, DateUtil.getDay(targetStartDate));
        return newCounttime;
    }

    /**
     * Picks a random second in the target window, constrained to the source capture time-of-day
     * span moved onto the target day.
     */
    private Date buildCounttime(Random random, int timeRange, Date countStartTime, Date countEndTime) {
        countStartTime = updateDate(countStartTime);
        countEndTime = updateDate(countEndTime);
        // A source span whose last capture falls earlier in the day than its first, after both are
        // moved onto one day, is treated as running past midnight by adding a day to the end.
        if (countEndTime.before(countStartTime)) {
            countEndTime = DateUtil.addSeconds(countEndTime, 24 * 60 * 60);
        }
        Date newCounttime = DateUtil.addSeconds(targetStartDate, random.nextInt(timeRange));
        while (newCounttime.before(countStartTime) || newCounttime.after(countEndTime)) {
            // When either window edge differs in minute-of-day between source and target, one more
            // random draw is taken and used unchecked. Otherwise draws repeat until one falls
            // inside the span.
            if (DateUtil.getMinuteOfDay(sourceStartDate) != DateUtil.getMinuteOfDay(targetStartDate) || DateUtil.getMinuteOfDay(sourceEndDate) != DateUtil.getMinuteOfDay(targetEndDate)) {
                newCounttime = DateUtil.addSeconds(targetStartDate, random.nextInt(timeRange));
                break;
            } else {
                newCounttime = DateUtil.addSeconds(targetStartDate, random.nextInt(timeRange));
            }
        }
        return newCounttime;
    }
}
