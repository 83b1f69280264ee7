/*
 * Recomputes one mall's daily and hourly face-recognition statistics for one count date, as a
 * step-scoped Spring Batch tasklet. execute loads the mall's entry records for a window shifted
 * back by the configured hour offset. It drops records from non-mall gates and records that fail
 * the inherited isValid check, then folds each remaining record into a day aggregate and an hour
 * aggregate, each held in a map keyed by mall id and period. updateDay and updateHour then turn
 * the age-stage arrays into strings via ArrToStage, replace the matching table rows with a batch
 * delete followed by a batch insert, and evict the matching Redis keys.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FaceRecognitionSta;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Component;

/**
 * @Description: 重算商场人脸统计数据任务<br/>
 */
@Component
@StepScope
public class MallFaceStaReCalTasklet extends FaceStaReCalTasklet implements Tasklet {
    /**
     * Used only to evict the day and hour cache keys after the database rows have been rewritten.
     */
    @Resource
    private RedisTemplate redisTemplate;
    /**
     * Runs the named-parameter batch delete and insert, binding bean properties of
     * FaceRecognitionSta.
     */
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private static Logger LOGGER = LoggerFactory.getLogger(MallFaceStaReCalTasklet.class);
    /**
     * Runs the gate lookup and the record query with positional parameters.
     */
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    /**
     * Bound from the job parameters when the step runs, because the class is step-scoped; it is
     * the base instant that the query window is computed from.
     */
    @Value("#{jobParameters[countDate]}")
    private Date countDate;
    @Value("#{jobParameters[mallId]}")
    private Long mallId;
    /**
     * Hours by which a mall's business day is shifted from the calendar day; it defaults to 0 when
     * the property is absent.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    /**
     * Ends with a space so that execute can append its countdate and counttime conditions
     * directly; it already restricts results to direction 1 and one mall.
     */
    private final static String SQL_FACE_RECOGNITION_SELECT = "select  gate_id,mall_id,person_type, direction ,account_id,age,gender,person_unid,counttime,history_arrival_count from d_face_recognition where direction = 1 and mall_id = ? ";//没有counttine条件
    /**
     * Selects only gates flagged as mall gates; records from any other gate are skipped in
     * execute.
     */
    private final static String SQL_GATE_SELETE = "select id from b_gate where mall_id=? and is_mall_gate=1";

    /**
     * Each named parameter must match a FaceRecognitionSta property name, including the
     * fegular-prefixed ones, or binding fails.
     */
    private final static String SQL_MALL_DAY_FACE_RECOGNITION_INSERT = "insert into d_mall_day_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate,counttime, mall_id, account_id,male_stage, female_stage,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) values (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:counttime,:mallId,:accountId,:maleStage,:femaleStage,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage);";
    /**
     * Removes rows by exact countdate and mall before re-inserting, so a rerun replaces rows
     * instead of duplicating them.
     */
    private final static String SQL_MALL_DAY_FACE_RECOGNITION_DELETE = "delete from d_mall_day_face_recognition_sta where countdate=:countdate and mall_id = :mallId;";
    private final static String SQL_MALL_HOUR_FACE_RECOGNITION_INSERT = "insert into d_mall_hour_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id,male_stage, female_stage,counttime,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) values (:personMantime,:personCount,:customMantime,:customCount,:maleMantime,:maleCount,:femaleMantime,:femaleCount,:staffMantime,:staffCount,:countdate,:mallId,:accountId,:maleStage,:femaleStage,:counttime,:hour,:newCustomCount,:newMaleCount,:newFemaleCount,:newMaleStage,:newFemaleStage,:fegularCustomCount,:fegularMaleCount,:fegularFemaleCount,:fegularMaleStage,:fegularFemaleStage)";
    /**
     * The hour table is keyed by counttime, which holds the start of the hour, rather than by
     * countdate.
     */
    private final static String SQL_MALL_HOUR_FACE_RECOGNITION_DELETE = "delete from d_mall_hour_face_recognition_sta where counttime=:counttime and mall_id = :mallId";

    /**
     * 重算商场人脸统计记录
     *
     * @param contribution
     * @param chunkContext
     * @return
     * @throws Exception
     */
    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        // Loaded once per run; each record's gate id is checked against this list by a linear
        // contains call.
        List<Long> mallGateIds = jdbcTemplate.queryForList(SQL_GATE_SELETE, Long.class, mallId);
        List<FaceRecognition> faceRecognitions = null;
        if(dayTimeOffset==0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append("and countdate= ? and counttime between ? and ?");
            // With no offset, the window is one calendar day and the countdate column must also
            // equal countDate; a countDate at midnight gives 00:00:00.000 to 23:59:59.999 of that
            // day.
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(), new Object[]{mallId, countDate, DateUtil.addHours(countDate, -1 * dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)}, new BeanPropertyRowMapper(FaceRecognition.class));
        }else{
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append("  and counttime between ? and ?");
            // With an offset, only counttime bounds the window; for an offset of 6 and a countDate
            // at midnight, the window runs from 18:00:00.000 of the previous day to 17:59:59.999
            // of the count date.
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(), new Object[]{mallId, DateUtil.addHours(countDate, -1 * dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1)}, new BeanPropertyRowMapper(FaceRecognition.class));
        }
        Map<String, FaceRecognitionSta> mallDayMap = new HashMap<>();
        Map<String, FaceRecognitionSta> mallHourMap = new HashMap<>();
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        // Built by the inherited queryOpenTimeMap and only passed on to isValid for each record.
        Map openTimeMap = queryOpenTimeMap();
        System.out.println("查询到"+faceRecognitions.size()+"条人脸数据");
        if (faceRecognitions != null && faceRecognitions.size() > 0) {
            for (FaceRecognition faceRecognition : faceRecognitions) {
                // A record is skipped if its direction is -1, its gate is not a mall gate, or it
                // fails isValid.
                if(faceRecognition.getDirection()==-1||!mallGateIds.contains(faceRecognition.getGateId())||!isValid(faceRecognition,openTimeMap)){
                    continue;
                }
                // Shifts the record forward by the offset, so with an offset of 6 a record at
                // 18:30 on the previous day becomes 00:30 on the count date and falls in that
                // business day.
                Date countdate = DateUtil.addHours(faceRecognition.getCounttime(),dayTimeOffset);
                Date counttime = faceRecognition.getCounttime();
                String keyDay = sdfDay.format(DateUtil.addHours(counttime,dayTimeOffset));
                // Hour keys use the unshifted time, so hour buckets stay on clock hours while day
                // buckets follow the shifted day.
                String keyHour = sdfHour.format(counttime);
                String mallIdStr = String.valueOf(faceRecognition.getMallId());
                // Day and hour keys come from the same builder but differ by date pattern,
                // "mallId_yyyy-MM-dd" against "mallId_yyyy-MM-dd HH", so they never collide.
                String dayDataKey = buildDataKey(mallIdStr, keyDay);
                String hourDataKey = buildDataKey(mallIdStr, keyHour);
                FaceRecognitionSta mfsDay = mallDayMap.get(dayDataKey);
                Date counttimeDay = faceRecognition.getCounttime();
                // The first record for a day key creates the aggregate; parsing the key back
                // truncates the shifted time to midnight, and on a parse error the record's
                // countdate is used instead.
                if (mfsDay == null) {
                    try{
                        counttimeDay = sdfDay.parse(keyDay);
                    }catch (ParseException e){
                        e.printStackTrace();
                        counttimeDay = faceRecognition.getCountdate();
                    }
                    // The account id comes from the first record for this key, and the mall id
                    // from the job parameter. The aggregate's countdate is that record's shifted
                    // timestamp, which is later used for the Redis key and the delete.
                    mfsDay = buildMallFaceSta(mallId, faceRecognition.getAccountId(), counttimeDay, countdate);
                    mallDayMap.put(dayDataKey, mfsDay);
                }
                // Every accepted record is applied to its day aggregate here and again to its hour
                // aggregate below.
                increaseValue(faceRecognition, mfsDay);

                FaceRecognitionSta mfsHour = mallHourMap.get(hourDataKey);
                Date counttimeHour = faceRecognition.getCounttime();
                // The same pattern as the day bucket, but parsing truncates to the start of the
                // hour.
                if (mfsHour == null) {
                    try{
                        counttimeHour = sdfHour.parse(keyHour);
                    }catch (ParseException e){
                        e.printStackTrace();
                        counttimeHour = faceRecognition.getCountdate();
                    }
                    mfsHour = buildMallFaceSta(mallId, faceRecognition.getAccountId(), counttimeHour, countdate);
                    mallHourMap.put(hourDataKey, mfsHour);
                }
                increaseValue(faceRecognition, mfsHour);
            }

        }

        // Runs only after every record has been folded in; it is also called when no record
        // passed, with empty maps.
        updateDay(mallDayMap);
        updateHour(mallHourMap);
        return RepeatStatus.FINISHED;
    }

    /***
     *  创建mallFaceRecognitionSta对象
     * @param mallId
     * @param accountId
     * @param counttime
     * @param countDate
     * @return
     */
    protected FaceRecognitionSta buildMallFaceSta(Long mallId, Long accountId, Date counttime, Date countDate) {
        // Every counter starts at zero and every stage array has 100 zeroed slots, so the
        // inherited increaseValue can add to them without null checks.
        FaceRecognitionSta mallFaceRecognitionSta = new FaceRecognitionSta();
        mallFaceRecognitionSta.setCounttime(counttime);
        mallFaceRecognitionSta.setCountdate(countDate);
        mallFaceRecognitionSta.setPersonCount(0);
        mallFaceRecognitionSta.setPersonMantime(0);
        mallFaceRecognitionSta.setStaffCount(0);
        mallFaceRecognitionSta.setStaffMantime(0);
        mallFaceRecognitionSta.setCustomMantime(0);
        mallFaceRecognitionSta.setCustomCount(0);
        mallFaceRecognitionSta.setFemaleCount(0);
        mallFaceRecognitionSta.setFemaleMantime(0);
        mallFaceRecognitionSta.setMaleMantime(0);
        mallFaceRecognitionSta.setMaleCount(0);
        mallFaceRecognitionSta.setMallId(mallId);
        mallFaceRecognitionSta.setAccountId(accountId);
        mallFaceRecognitionSta.setMaleStageArr(new int[100]);
        mallFaceRecognitionSta.setFemaleStageArr(new int[100]);
        mallFaceRecognitionSta.setPersonUnidSet(new HashSet<>());
        mallFaceRecognitionSta.setNewCustomCount(0);//新增顾客总数
        mallFaceRecognitionSta.setNewFemaleCount(0);//新增女性顾客数
        mallFaceRecognitionSta.setNewMaleCount(0);// 新增男性顾客数
        mallFaceRecognitionSta.setNewFemaleStageArr(new int[100]);// 新增女性顾客年龄段
        mallFaceRecognitionSta.setNewMaleStageArr(new int[100]);// 新增男性顾客年龄段
        mallFaceRecognitionSta.setFegularCustomCount(0);//老顾客总数
        mallFaceRecognitionSta.setFegularMaleCount(0);// 老男性顾客数
        mallFaceRecognitionSta.setFegularFemaleCount(0);// 老女性顾客数
        mallFaceRecognitionSta.setFegularFemaleStageArr(new int[100]);//老顾客女性年龄段
        mallFaceRecognitionSta.setFegularMaleStageArr(new int[100]);// 老顾客男性年龄段
        return mallFaceRecognitionSta;
    }

    /**
     * Plain accessors over the job-parameter fields.
     */
    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    /**
     * Joins the id and the formatted date with an underscore, for example "7" and "2020-01-01 09"
     * give "7_2020-01-01 09".
     */
    private String buildDataKey(String idStr, String dateStr) {
        return idStr + "_" + dateStr;
    }

    /**
     * 重写商场天级人脸统计数据，并删除对应的redis缓存
     *
     * @param mallDayMap
     */
    public void updateDay(Map<String, FaceRecognitionSta> mallDayMap) {
        /**
         * new BeanPropertySqlParameterSource 要求这个对象必须有get set方法，否则就取字段值取不到会报错
         */
        List<String> redisKeys = new ArrayList<String>();
        // Collects the aggregates and their cache keys in one pass so that the database and Redis
        // are each updated in a single batch.
        List<FaceRecognitionSta> faceRecognitionStas = new ArrayList<FaceRecognitionSta>();
        for (String key : mallDayMap.keySet()) {
            FaceRecognitionSta mallFaceRecognitionSta = mallDayMap.get(key);
            // Must run before createBatch, because the insert binds the stage strings, not the
            // arrays.
            ArrToStage(mallFaceRecognitionSta);
            faceRecognitionStas.add(mallFaceRecognitionSta);
            /**
             * 需要删除redis
             */
            Date countdate = mallFaceRecognitionSta.getCountdate();
            Long mallId = mallFaceRecognitionSta.getMallId();
            // The cache key date comes from the aggregate's countdate formatted as yyyyMMdd,
            // followed by the mall id.
            String dateStr = DateUtil.format("yyyyMMdd", countdate);
            String redisKey = "faceSta:day:mall:" + dateStr + ":" + mallId;
            LOGGER.info("重跑商场人脸统计数据天级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        // Each bean is wrapped so its properties resolve the named parameters; the same array
        // serves both the delete and the insert.
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(faceRecognitionStas);
        // The delete runs before the insert so old rows for the same countdate and mall are gone
        // before new ones are written.
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_DAY_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_DAY_FACE_RECOGNITION_INSERT, sqlParameterSources);
        // Cache keys are evicted only after both batches return, so a failed write leaves the
        // cache untouched.
        redisTemplate.delete(redisKeys);
    }

    /**
     * 重写商场小时级人脸统计数据，并删除对应的redis缓存
     *
     * @param mallHourMap
     */
    public void updateHour(Map<String, FaceRecognitionSta> mallHourMap) {
        /**
         * new BeanPropertySqlParameterSource 要求这个对象必须有get set方法，否则就取字段值取不到会报错
         */
        List<String> redisKeys = new ArrayList<String>();
        List<FaceRecognitionSta> faceRecognitionStas = new ArrayList<FaceRecognitionSta>();
        for (String key : mallHourMap.keySet()) {
            FaceRecognitionSta mallFaceRecognitionSta = mallHourMap.get(key);
            ArrToStage(mallFaceRecognitionSta);
            faceRecognitionStas.add(mallFaceRecognitionSta);
            /**
             * 需要删除redis
             */
            Date counttime = mallFaceRecognitionSta.getCounttime();
            Long mallId = mallFaceRecognitionSta.getMallId();
            // Uses counttime, which holds the hour start, formatted as yyyyMMddHH, so each key
            // matches exactly one hour row.
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            String redisKey = "faceSta:hour:mall:" + dateStr + ":" + mallId;
            LOGGER.info("重跑商场天级人脸统计数据小时数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(faceRecognitionStas);
        // Deletes by counttime and mall, then inserts, in the same order as the day update.
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_HOUR_FACE_RECOGNITION_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_HOUR_FACE_RECOGNITION_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    /**
     * 转换统计对象男性顾客和女性顾客的年龄段为字符串
     *
     * @param mallFaceRecognitionSta
     */
    public void ArrToStage(FaceRecognitionSta mallFaceRecognitionSta) {
        // Fills the six stage string fields from their arrays; any array changed after this call
        // is not reflected in the insert.
        mallFaceRecognitionSta.setMaleStage(ArraysToString(mallFaceRecognitionSta.getMaleStageArr()));
        mallFaceRecognitionSta.setFemaleStage(ArraysToString(mallFaceRecognitionSta.getFemaleStageArr()));
        mallFaceRecognitionSta.setNewMaleStage(ArraysToString(mallFaceRecognitionSta.getNewMaleStageArr()));
        mallFaceRecognitionSta.setNewFemaleStage(ArraysToString(mallFaceRecognitionSta.getNewFemaleStageArr()));
        mallFaceRecognitionSta.setFegularMaleStage(ArraysToString(mallFaceRecognitionSta.getFegularMaleStageArr()));
        mallFaceRecognitionSta.setFegularFemaleStage(ArraysToString(mallFaceRecognitionSta.getFegularFemaleStageArr()));

    }

    /**
     * 将数组变成字符串 比如：[1, 2, 33, 3, 4, 5]  改变为1, 2, 33, 3, 4, 5
     *
     * @param arrays
     * @return
     */
    public String ArraysToString(int[] arrays) {
        // Strips the surrounding brackets from Arrays.toString; for example {1, 2, 3} becomes "1,
        // 2, 3", and a 100-slot stage array gives 100 comma-separated values.
        return Arrays.toString(arrays).substring(1, Arrays.toString(arrays).length() - 1);
    }
}
