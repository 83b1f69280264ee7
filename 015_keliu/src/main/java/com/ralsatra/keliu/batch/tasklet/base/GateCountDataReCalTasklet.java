/*
 * Rebuilds one mall's per-gate passenger counts for one count date at three granularities: day,
 * hour and ten-minute bucket. execute loads the mall's gates, then reads face-recognition rows and
 * counter rows inside a 24-hour window shifted back by a configured number of hours. Both passes
 * fold each row into the same three maps, keyed by gate id plus formatted bucket time, so one
 * bucket can hold counts from both sources. Rows are filtered by the inherited isValid against the
 * opening-time map. Last, for each granularity, the update methods delete and reinsert every
 * bucket row and then delete the matching Redis keys.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.ChannelGate;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.CountDataBase;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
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
 * Step scope creates the bean per step execution, which the jobParameters expressions on countDate
 * and mallId need in order to resolve.
 */
@Component
@StepScope
public class GateCountDataReCalTasklet extends BussinessValidTasklet<CountDataBase> {


    /**
     * Only used to delete cached count keys after the table rows are rewritten.
     */
    @Resource
    private RedisTemplate redisTemplate;

    /**
     * Binds the :name placeholders of the delete and insert statements to GateCountData bean
     * properties during batch updates.
     */
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;


    private static Logger LOGGER = LoggerFactory.getLogger(GateCountDataReCalTasklet.class);

    /**
     * Ends in "where " so that execute can append either the countdate-plus-window condition or
     * the window-only condition.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, account_id,age,gender,person_unid,counttime,countdate,direction from d_face_recognition where ";

    /**
     * Ends in "WHERE " for the same reason; the appended condition picks devices through a
     * b_device subquery on mall_id, because these rows carry no mall id.
     */
    private static final String SQL_COUNT_DATA_SELECT = "SELECT count_data.counttime,count_data.innum,count_data.outnum,count_data.countdate,count_data.channel_serialnum,count_data.gate_id from d_count_data as count_data WHERE ";

    /**
     * Loads every channel without a mall filter; it is only used to resolve a gate id from a
     * channel serial number when a counter row has none.
     */
    private static final String SQL_CHANNEL_GATEID = "select serialnum,gate_id from b_channel ";

    private static final String SQL_MALL_SELECT = "select account_id from b_mall where id = ?";

    private static final String SQL_GATE_SELETE = "select id,type from b_gate where mall_id = ?";

    /**
     * The day delete matches on countdate while the hour and minute deletes match on counttime,
     * each bound from the same-named GateCountData property of the row that is about to be
     * reinserted.
     */
    private static final String SQL_GATE_DAY_COUNTDATA_DELETE = "delete from d_gate_day_count_data where countdate=:countdate and gate_id = :gateId;";
    private static final String SQL_GATE_HOUR_COUNTDATA_DELETE = "delete from d_gate_hour_count_data where counttime=:counttime and gate_id = :gateId;";
    private static final String SQL_GATE_MINUTE_COUNTDATA_DELETE = "delete from d_gate_minute_count_data where counttime=:counttime and gate_id = :gateId;";

    /**
     * The day insert has no hour column; the hour and minute inserts read an hour property, which
     * buildGateCountData never sets.
     */
    private static final String SQL_GATE_DAY_COUNTDATA_INSERT = "insert into d_gate_day_count_data(gate_id,mall_id,account_id,innum,outnum,countdate,counttime)" +
            " values (:gateId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime);";

    private static final String SQL_GATE_HOUR_COUNTDATA_INSERT = "insert into d_gate_hour_count_data(gate_id,mall_id,account_id,innum,outnum,countdate,counttime,hour)" +
            " values (:gateId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:hour);";

    private static final String SQL_GATE_MINUTE_COUNTDATA_INSERT = "insert into d_gate_minute_count_data(gate_id,mall_id,account_id,innum,outnum,countdate,counttime,hour)" +
            " values (:gateId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:hour);";


    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Start of the count day; the read window runs from countDate minus dayTimeOffset hours to 24
     * hours later.
     */
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    /**
     * Hours by which the business day is shifted against the calendar day. Example: with offset 6
     * and countDate at 00:00, rows from 18:00 of the previous day up to 17:59:59.999 on countDate
     * are read, and adding 6 hours back maps each of them onto countDate.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {


        //获取门店所有出入口
        List<Gate> mallGates = jdbcTemplate.query(SQL_GATE_SELETE, new BeanPropertyRowMapper(Gate.class), mallId);

        // Gate id to gate, for the mall's gates only, so counter rows on gates outside this mall
        // are dropped later; a duplicate id would make toMap throw.
        Map<Long, Gate> gateMap = mallGates.stream().collect(Collectors.toMap(Gate::getId, value -> value));

        List<FaceRecognition> faceRecognitions = null;


        // With no offset the window equals the calendar day, so the countdate column is filtered
        // as well; with an offset the window spans two calendar dates, so only counttime is used.
        if (dayTimeOffset==0){
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(),
                    new Object[]{countDate,
                            DateUtil.addHours(countDate,-1*dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24),-1),
                            mallId},new BeanPropertyRowMapper(FaceRecognition.class));
        }else {
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append(" counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(),
                    new Object[]{
                            DateUtil.addHours(countDate,-1*dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24),-1),
                            mallId},
                    new BeanPropertyRowMapper(FaceRecognition.class));
        }

        // Keys are "gateId_bucketText"; the same maps are filled by both the face pass and the
        // counter pass and then written out as a whole.
        Map<String, GateCountData> gateDayMap = new HashMap<>();
        Map<String, GateCountData> gateHourMap = new HashMap<>();
        Map<String, GateCountData> gateMinuteMap = new HashMap<>();

        // The patterns fix bucket size; parsing a formatted key back yields the bucket's start
        // time, for example 10:37 gives hour bucket 10:00.
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Opening times used by isValid for both passes.
        Map openTimeMap = queryOpenTimeMap();

        System.out.println("查询到"+faceRecognitions.size()+"条人脸客流数据");


        for (FaceRecognition faceRecognition : faceRecognitions) {

            String gateIdStr = String.valueOf(faceRecognition.getGateId());

            // Shifted record time, stored as countdate when this record creates a bucket; it keeps
            // the record's hour and minutes and is not truncated.
            Date countdate = DateUtil.addHours(faceRecognition.getCounttime(), dayTimeOffset);

            Date counttime = faceRecognition.getCounttime();
            // Only the day key is shifted by the offset; the hour and minute keys use the raw
            // record time, so the hour buckets of one business day can fall on two calendar dates.
            String keyDay = sdfDay.format(DateUtil.addHours(counttime,dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            // The minute text's last digit is then replaced by 0, giving ten-minute buckets: 10:37
            // becomes 10:30 and 10:30 stays 10:30.
            String keyMinute = sdfMinute.format(counttime);
            //分钟按10分钟归组
            keyMinute = keyMinute.substring(0, keyMinute.length() - 1) + "0";

            String dayDataKey = buildDataKey(gateIdStr, keyDay);
            String hourDataKey = buildDataKey(gateIdStr, keyHour);
            String minuteDataKey = buildDataKey(gateIdStr, keyMinute);


            //构建闸机的天记录，统一归为0点
            GateCountData gateCountDataDay = gateDayMap.get(dayDataKey);
            Date counttimeDay = faceRecognition.getCounttime();
            // A bucket is created only on the first record for its key, and its counttime is the
            // parsed bucket start, which is midnight of the shifted day here.
            if (gateCountDataDay == null) {
                try {
                    counttimeDay = sdfDay.parse(keyDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If parsing fails, the record's own countdate column is used as the bucket
                    // time.
                    counttimeDay = faceRecognition.getCountdate();
                }
                // Face buckets take the account id from the record, while counter buckets use the
                // mall's account id.
                gateCountDataDay = buildGateCountData(faceRecognition.getGateId(), mallId, faceRecognition.getAccountId(), counttimeDay, countdate);
                gateDayMap.put(dayDataKey, gateCountDataDay);
            }
            //构建闸机的小时记录
            GateCountData gateCountDataHour = gateHourMap.get(hourDataKey);
            Date counttimeHour = faceRecognition.getCounttime();
            if (gateCountDataHour == null) {
                try {
                    counttimeHour = sdfHour.parse(keyHour);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeHour = faceRecognition.getCountdate();
                }
                gateCountDataHour = buildGateCountData(faceRecognition.getGateId(), mallId, faceRecognition.getAccountId(), counttimeHour, countdate);
                gateHourMap.put(hourDataKey, gateCountDataHour);
            }
            //构建闸机的分钟记录
            GateCountData gateCountDataMinute = gateMinuteMap.get(minuteDataKey);
            Date counttimeMinute = faceRecognition.getCounttime();
            if (gateCountDataMinute == null) {
                try {
                    counttimeMinute = sdfMinute.parse(keyMinute);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeMinute = faceRecognition.getCountdate();
                }
                gateCountDataMinute = buildGateCountData(faceRecognition.getGateId(), mallId, faceRecognition.getAccountId(), counttimeMinute, countdate);
                gateMinuteMap.put(minuteDataKey, gateCountDataMinute);
            }

            //营业时间判定时临时使用记录的实际时间
            Date dateDay = gateCountDataDay.getCounttime();
            // isValid reads the counttime of the object it is given, so the day bucket briefly
            // carries this record's real time and is checked in its place.
            gateCountDataDay.setCounttime(faceRecognition.getCounttime());

            /**
             * 闸机统计也要考虑营业时间
             */
            boolean valid = isValid(gateCountDataDay, openTimeMap);
            // The bucket start is restored before any continue; otherwise a skipped record would
            // leave its own time on the bucket. Buckets created above stay in the maps even when
            // the record is invalid, so they are written with zero counts.
            gateCountDataDay.setCounttime(dateDay);
            if (!valid) {
                continue;
            }
            // Each face record adds exactly 1 to all three of its buckets; direction 1 counts as
            // in and any other value counts as out.
            if (faceRecognition.getDirection() == 1) {
                increInnum(gateCountDataDay);
                increInnum(gateCountDataHour);
                increInnum(gateCountDataMinute);
            } else {
                increOutnum(gateCountDataDay);
                increOutnum(gateCountDataHour);
                increOutnum(gateCountDataMinute);
            }
        }


        // queryForObject throws when no b_mall row has this id, which aborts the step before
        // anything is written.
        Long accountId = jdbcTemplate.queryForObject(SQL_MALL_SELECT, Long.class, mallId);


        List<ChannelGate> channelSeriesGateIdList = jdbcTemplate.query(SQL_CHANNEL_GATEID, new BeanPropertyRowMapper(ChannelGate.class));

        // Serial number to channel; toMap throws if two channels share a serial number.
        Map<String, ChannelGate> channelGateMap = channelSeriesGateIdList.stream().collect(Collectors.toMap(ChannelGate::getSerialNum, Function.identity()));

        List<CountData> countDatas = null;
        // Same window rule as the face query; the counter rows are added into the maps that the
        // face pass already filled.
        if (dayTimeOffset==0){
            StringBuffer sbWithCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithCountdate.toString(), new BeanPropertyRowMapper(CountData.class),
                    new Object[]{countDate,
                            DateUtil.addHours(countDate,-1*dayTimeOffset),
                            DateUtil.addHours((countDate), -1 * dayTimeOffset + 24),
                            mallId});
        }else {
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithoutCountdate.append(" counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithoutCountdate.toString(), new BeanPropertyRowMapper(CountData.class),
                    new Object[]{
                            DateUtil.addHours(countDate,-1*dayTimeOffset),
                            DateUtil.addMilliseconds(DateUtil.addHours((countDate), -1 * dayTimeOffset + 24),-1),
                            mallId});
        }
        System.out.println("查询到"+countDatas.size()+"条客流数据");
        for (CountData countData : countDatas) {
            //gateId为空时按通道序列号查找
            Long gateId = countData.getGateId();
            // A row with no gate id falls back to its channel's gate, and is skipped when the
            // serial number is unknown.
            if (gateId == null) {
                ChannelGate channelGate = channelGateMap.get(countData.getChannelSerialnum());
                if (channelGate == null) {
                    continue;
                }
                gateId = channelGate.getGateId();
            }
            // A matched channel can still hold a null gate id.
            if (gateId == null) {
                continue;
            }
            // Dropping gates that are not in gateMap keeps the rows of other malls, or of unknown
            // gates, out of the sums.
            Gate gate = gateMap.get(gateId);
            if (gate == null) {
                continue;
            }

            //查询的count_data不带mall_Id，此处需要赋值mallId
            countData.setMallId(mallId);

            /**
             * 闸机统计也要考虑营业时间
             */
            if (!isValid(countData, openTimeMap)) {
                continue;
            }

            // countData.setMallId above is needed because isValid reads the mall id through
            // getMallId, and the counter query does not select mall_id.
            String gateIdStr = String.valueOf(gateId);
            Date countdate = DateUtil.addHours(countData.getCounttime(), dayTimeOffset);

            Date counttime = countData.getCounttime();
            String keyDay = sdfDay.format(DateUtil.addHours(counttime,dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            keyMinute = keyMinute.substring(0, keyMinute.length() - 1) + "0";

            String dayDataKey = buildDataKey(gateIdStr, keyDay);
            String hourDataKey = buildDataKey(gateIdStr, keyHour);
            String minuteDataKey = buildDataKey(gateIdStr, keyMinute);

            //构建闸机的天记录，统一归为0点
            GateCountData gateCountDataDay = gateDayMap.get(dayDataKey);
            Date counttimeDay = countData.getCounttime();
            if (gateCountDataDay == null) {
                try {
                    counttimeDay = sdfDay.parse(keyDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeDay = counttime;
                }
                // Built with the mall's account id found before the loop.
                gateCountDataDay = buildGateCountData(gateId, mallId, accountId, counttimeDay, countdate);
                gateDayMap.put(dayDataKey, gateCountDataDay);
            }
            //构建闸机的小时记录
            GateCountData gateCountDataHour = gateHourMap.get(hourDataKey);
            Date counttimeHour = countData.getCounttime();
            if (gateCountDataHour == null) {
                try {
                    counttimeHour = sdfHour.parse(keyHour);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeHour = counttime;
                }
                gateCountDataHour = buildGateCountData(gateId, mallId, accountId, counttimeHour, countdate);
                gateHourMap.put(hourDataKey, gateCountDataHour);
            }
            //构建闸机的分钟记录
            GateCountData gateCountDataMinute = gateMinuteMap.get(minuteDataKey);
            Date counttimeMinute = countData.getCounttime();
            if (gateCountDataMinute == null) {
                try {
                    counttimeMinute = sdfMinute.parse(keyMinute);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeMinute = counttime;
                }
                gateCountDataMinute = buildGateCountData(gateId, mallId, accountId, counttimeMinute, countdate);
                gateMinuteMap.put(minuteDataKey, gateCountDataMinute);
            }
            //类型为5或3的出入口不累加客流数据
            if (gate.getType() == 5 || gate.getType() == 3) {
                // Gates of type 5 or 3 still get their buckets created, so those buckets are
                // rewritten with zero counts, but their counter values are never added.
                continue;
            }
            // Counter rows carry their own in and out totals, which are added to the bucket,
            // unlike face rows, which add 1.
            increCountData(gateCountDataDay, countData);
            increCountData(gateCountDataHour, countData);
            increCountData(gateCountDataMinute, countData);
        }

        // Each update deletes then inserts its rows and only then clears Redis, so a cache entry
        // is removed only after its table rows were replaced.
        updateDayCountData(gateDayMap);
        updateHourCountData(gateHourMap);
        updateMinuteCountData(gateMinuteMap);
        return RepeatStatus.FINISHED;
    }

    /**
     * Adds both totals of any CountDataBase into the bucket; used only for counter rows.
     */
    private void increCountData(GateCountData gateCountData, CountDataBase countData) {
        gateCountData.setInnum(gateCountData.getInnum() + countData.getInnum());
        gateCountData.setOutnum(gateCountData.getOutnum() + countData.getOutnum());
    }

    private void increInnum(GateCountData gateCountData) {
        gateCountData.setInnum(gateCountData.getInnum() + 1);
    }

    private void increOutnum(GateCountData gateCountData) {
        gateCountData.setOutnum(gateCountData.getOutnum() + 1);
    }

    /**
     * 构建GateCountData对象
     *
     * @param gateId
     * @param mallId
     * @param accountId
     * @param counttime
     * @param countdate
     * @return
     */
    protected GateCountData buildGateCountData(Long gateId, Long mallId, Long accountId, Date counttime, Date countdate) {
        // Counts start at 0 so that the increments can add onto them; counttime is the bucket
        // start and countdate is the shifted time passed in by the caller.
        GateCountData gateCountData = new GateCountData();
        gateCountData.setMallId(mallId);
        gateCountData.setAccountId(accountId);
        gateCountData.setInnum(0);
        gateCountData.setOutnum(0);
        gateCountData.setGateId(gateId);
        gateCountData.setCountdate(countdate);
        gateCountData.setCounttime(counttime);
        return gateCountData;
    }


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
     * Lets the base class read the mall id from a record; for counter rows this is the value set
     * in execute.
     */
    @Override
    protected Long getMallId(CountDataBase countDataBase) {
        return countDataBase.getMallId();
    }

    /**
     * Lets the base class read the time that isValid checks, which is why execute swaps the day
     * bucket's counttime before the call.
     */
    @Override
    protected Date getCounttime(CountDataBase countDataBase) {
        return countDataBase.getCounttime();
    }

    //拼接各种key
    private String buildDataKey(String idStr, String dateStr) {
        // For example, gate 12 with hour text "yyyy-MM-dd HH" gives "12_" followed by that text;
        // the day and hour keys can never collide because their texts have different lengths.
        return idStr + "_" + dateStr;
    }

    /**
     * Gathers every bucket into one batch, so each bucket gets one delete and one insert, each
     * bound from that bucket's own properties.
     */
    public void updateDayCountData(Map<String, GateCountData> gateDayMap) {
        List<String> redisKeys = new ArrayList<>();
        List<GateCountData> gateCountDataList = new ArrayList<>();
        for (String key : gateDayMap.keySet()) {
            GateCountData gateCountData = gateDayMap.get(key);
            gateCountDataList.add(gateCountData);
            Date countdate = gateCountData.getCountdate();
            Long gateId = gateCountData.getGateId();
            // The day cache key is dated from countdate, the shifted time, so it names the
            // business day and not the window's calendar start.
            String dateStr = DateUtil.format("yyyyMMdd", countdate);
            String redisKey = "countData:day:gate:" + dateStr + ":" + gateId;
            LOGGER.info("重跑监控点统计数据天级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(gateCountDataList);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_DAY_COUNTDATA_DELETE, sqlParameterSources);
        // Deleting before inserting keeps a rerun from duplicating rows of the same gate and day.
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_DAY_COUNTDATA_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    public void updateHourCountData(Map<String, GateCountData> gateHourMap) {
        List<String> redisKeys = new ArrayList<>();
        List<GateCountData> gateCountDataList = new ArrayList<>();
        for (String key : gateHourMap.keySet()) {
            GateCountData gateCountData = gateHourMap.get(key);
            gateCountDataList.add(gateCountData);
            Date counttime = gateCountData.getCounttime();
            Long gateId = gateCountData.getGateId();
            // The hour cache key is built from the bucket start time, for example hour bucket
            // 10:00 gives the text ending in "10".
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            String redisKey = "countData:hour:gate:" + dateStr + ":" + gateId;
            LOGGER.info("重跑监控点统计数据小时数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(gateCountDataList);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_HOUR_COUNTDATA_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_HOUR_COUNTDATA_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    public void updateMinuteCountData(Map<String, GateCountData> gateMinuteMap) {
        List<String> redisKeys = new ArrayList<>();
        List<GateCountData> gateCountDataList = new ArrayList<>();
        for (String key : gateMinuteMap.keySet()) {
            GateCountData gateCountData = gateMinuteMap.get(key);
            gateCountDataList.add(gateCountData);
            Date counttime = gateCountData.getCounttime();
            Long gateId = gateCountData.getGateId();
            // Cutting "yyyyMMddHHmm" to 11 characters keeps only the tens digit of the minute, so
            // the 10:30 bucket yields a key ending in "103" followed by ":" and the gate id.
            String dateStr = DateUtil.format("yyyyMMddHHmm", counttime).substring(0, 11);
            String redisKey = "countData:minute:gate:" + dateStr + ":" + gateId;
            LOGGER.info("重跑监控点统计数据分钟级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }

        // Same order as the day and hour methods: delete rows, insert rows, then clear the cached
        // keys.
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(gateCountDataList);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_MINUTE_COUNTDATA_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_GATE_MINUTE_COUNTDATA_INSERT, sqlParameterSources);

        redisTemplate.delete(redisKeys);
    }
}
