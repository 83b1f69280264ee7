/*
 * Recomputes one mall's visitor-flow totals for one business day and rewrites them at day, hour
 * and ten-minute granularity. execute loads the mall's gates, a channel-to-gate lookup and the
 * mall's account id, then folds two sources into three shared bucket maps: each face-capture row
 * adds one visitor, and each device count row adds its own in and out numbers. Rows pass through
 * the inherited opening-hours check and are routed by gate type into inside or outside counters.
 * The three update methods then delete the stored rows for every bucket, insert the new totals and
 * evict the matching Redis keys, so a rerun replaces earlier results instead of adding to them.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.ChannelGate;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.CountDataBase;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.MallCountData;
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
 * Step scope is needed because countDate and mallId are late-bound from jobParameters, which only
 * resolve for a bean created per step execution.
 */
@StepScope
@Component
public class MallCountDataReCalTasklet extends BussinessValidTasklet<CountDataBase> {

    /**
     * Used only to evict cached aggregates after their database rows have been rewritten.
     */
    @Resource
    private RedisTemplate redisTemplate;
    
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private static Logger LOGGER = LoggerFactory.getLogger(MallCountDataReCalTasklet.class);

    /**
     * Ends in "where " so each branch in execute can append its own conditions.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, account_id,age,gender,person_unid,counttime,countdate,direction from d_face_recognition where  ";

    private static final String SQL_COUNT_DATA_SELECT = "SELECT count_data.counttime,count_data.innum,count_data.outnum,count_data.countdate,count_data.channel_serialnum,count_data.gate_id from d_count_data as count_data WHERE  ";

    /**
     * Only gates flagged as mall gates are loaded; captures and counts on any other gate are later
     * dropped because gateMap has no entry for them.
     */
    private static final String SQL_GATE_SELETE = "select id,type from b_gate where mall_id=? and is_mall_gate=1";

    /**
     * Loads every channel without a mall filter; it only resolves gate ids, and gateMap still
     * limits results to this mall's gates.
     */
    private static final String SQL_CHANNEL_SELECT = "select serialnum,gate_id from b_channel ";

    private static final String SQL_MALL_SELECT = "select account_id from b_mall where id = ?";

    /**
     * Named parameters are bound by property name from each MallCountData bean through
     * SqlParameterSourceUtils.createBatch.
     */
    private static final String SQL_MALL_DAY_COUNTDATA_INSERT = "insert into d_mall_day_count_data(mall_id,account_id,innum,outnum," +
            "outside_innum,outside_outnum,countdate,counttime) values (:mallId,:accountId,:innum,:outnum,:outsideInnum," +
            ":outsideOutnum,:countdate,:counttime);";

    /**
     * Day rows are replaced per mall and countdate, so the same bean batch serves both the delete
     * and the insert.
     */
    private static final String SQL_MALL_DAY_COUNTDATA_DELETE = "delete from d_mall_day_count_data where countdate=:countdate and mall_id = :mallId";

    private static final String SQL_MALL_HOUR_COUNTDATA_INSERT = "insert into d_mall_hour_count_data(mall_id,account_id,innum,outnum," +
            "outside_innum,outside_outnum,countdate,counttime,hour) values (:mallId,:accountId,:innum,:outnum,:outsideInnum," +
            ":outsideOutnum,:countdate,:counttime,:hour)";

    /**
     * Hour rows are matched by the bucket start stored in counttime, not by countdate.
     */
    private static final String SQL_MALL_HOUR_COUNTDATA_DELETE = "delete from d_mall_hour_count_data where counttime=:counttime and mall_id = :mallId";

    private static final String SQL_MALL_MINUTE_COUNTDATA_INSERT = "insert into d_mall_minute_count_data(mall_id,account_id,innum,outnum," +
            "outside_innum,outside_outnum,countdate,counttime,hour) values (:mallId,:accountId,:innum,:outnum,:outsideInnum," +
            ":outsideOutnum,:countdate,:counttime,:hour);";

    private static final String SQL_MALL_MINUTE_COUNTDATA_DELETE = "delete from d_mall_minute_count_data where counttime=:counttime and mall_id = :mallId";


    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Base instant of the day being recomputed; the query window is the 24 hours that start
     * dayTimeOffset hours before it.
     */
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    /**
     * Hours by which the business day is shifted; with the default 0 a business day is exactly the
     * calendar day of countDate.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    /**
     * Runs the whole recomputation in one call and always returns FINISHED, so the step never
     * repeats.
     */
    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext)  {

        //1.查询该商场的所有入口，出口
        List<Gate> mallGates = jdbcTemplate.query(SQL_GATE_SELETE, new BeanPropertyRowMapper(Gate.class),mallId);
        
        //查询该商场对应的所有人脸抓拍
        List<FaceRecognition> faceRecognitions = null;
        // With no offset the window is countDate to countDate + 24h − 1ms and the stored countdate
        // column must also equal countDate. With offset 2 the window becomes 22:00 of the previous
        // day up to 21:59:59.999 on countDate, and the countdate filter is dropped because rows
        // before midnight carry the previous calendar date.
        if(dayTimeOffset==0){
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(),new Object[]{countDate, DateUtil.addHours(countDate,-1*dayTimeOffset),
                    DateUtil.addMilliseconds(DateUtil.addHours(countDate,-1*dayTimeOffset+24),-1), mallId}, new BeanPropertyRowMapper(FaceRecognition.class));
        }else{
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append("counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(),new Object[]{ DateUtil.addHours(countDate,-1*dayTimeOffset),
                    DateUtil.addMilliseconds(DateUtil.addHours(countDate,-1*dayTimeOffset+24),-1), mallId}, new BeanPropertyRowMapper(FaceRecognition.class));
        }
        // Collectors.toMap throws IllegalStateException if two channels share a serial number.
        List<ChannelGate> channels = jdbcTemplate.query(SQL_CHANNEL_SELECT, new BeanPropertyRowMapper(ChannelGate.class));
        Map<String, ChannelGate> channelGateMap = channels.stream().collect(Collectors.toMap(ChannelGate::getSerialNum, Function.identity()));

        // queryForObject throws when no mall row matches, and returns null only when the row
        // exists but its account_id is null.
        Long accountId = jdbcTemplate.queryForObject(SQL_MALL_SELECT, Long.class, mallId);
        //商场没有对应的账户时不重算客流数据
        if (accountId == null) {
            return RepeatStatus.FINISHED;
        }

        // Keyed by gate id; only gates of this mall are present, which is what filters both loops
        // below.
        Map<Long, Gate> gateMap = mallGates.stream().collect(Collectors.toMap(Gate::getId, value -> value));
        //用来暂时存放天级数据
        Map<String, MallCountData> mallDayMap = new HashMap<>();
        //用来暂时存放小时级数据
        Map<String, MallCountData> mallHourMap = new HashMap<>();
        //用来暂时存放分钟级数据
        Map<String, MallCountData> mallMinuteMap = new HashMap<>();

        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        //2.遍历该商场在对应时间段的所有人脸抓拍信息，按天、小时、十分钟汇总
        Map openTimeMap = queryOpenTimeMap();
        // Prints the number of captures fetched for the window.
        System.out.println("查询到"+faceRecognitions.size()+"条人脸客流数据");
        for (FaceRecognition faceRecognition : faceRecognitions) {
            // Captures on gates not flagged as mall gates are ignored.
            Gate gate = gateMap.get(faceRecognition.getGateId());
            if(gate == null){
                continue;
            }
            // The business date is the capture time shifted forward by the offset; with offset 2,
            // a capture at 22:30 lands on the next calendar day's bucket.
            Date countdate = DateUtil.addHours(faceRecognition.getCounttime(),dayTimeOffset);
            Date counttime = faceRecognition.getCounttime();

            String keyDay = sdfDay.format(DateUtil.addHours(counttime,dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            // Replaces the last minute digit with 0 to form ten-minute buckets, e.g. "14:37"
            // becomes "14:30".
            keyMinute = keyMinute.substring(0,keyMinute.length()-1) + "0";

            String mallIdStr = String.valueOf(mallId);
            String dayDataKey = buildDataKey(mallIdStr,keyDay);
            String hourDataKey = buildDataKey(mallIdStr,keyHour);
            String minuteDataKey = buildDataKey(mallIdStr,keyMinute);

            MallCountData mallCountDataDay;
            // Buckets are created lazily; the first record to reach a bucket fixes its gateId and
            // countdate.
            if(mallDayMap.get(dayDataKey)==null) {
                Date counttimeDay = faceRecognition.getCounttime();
                try {
                    // Parsing the key back yields the bucket start (midnight, top of the hour or
                    // the ten-minute mark) as the stored counttime.
                    counttimeDay = sdfDay.parse(keyDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeDay = faceRecognition.getCountdate();
                }
                mallCountDataDay = buildMallCountData(faceRecognition.getGateId(), mallId, accountId, counttimeDay, countdate);
                mallDayMap.put(dayDataKey, mallCountDataDay);
            } else {
                mallCountDataDay = mallDayMap.get(dayDataKey);
            }

            MallCountData mallCountDataHour;
            if (mallHourMap.get(hourDataKey)==null) {
                Date counttimeHour = faceRecognition.getCounttime();
                try {
                    counttimeHour = sdfHour.parse(keyHour);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeHour = faceRecognition.getCountdate();
                }
                mallCountDataHour = buildMallCountData(faceRecognition.getGateId(), mallId, accountId, counttimeHour, countdate);
                mallHourMap.put(hourDataKey,mallCountDataHour);
            } else {
                mallCountDataHour = mallHourMap.get(hourDataKey);
            }

            MallCountData mallCountDataMinute;
            if(mallMinuteMap.get(minuteDataKey)==null){
                Date counttimeMinute = faceRecognition.getCounttime();
                try {
                    counttimeMinute = sdfMinute.parse(keyMinute);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeMinute = faceRecognition.getCountdate();
                }
                mallCountDataMinute = buildMallCountData(faceRecognition.getGateId(), mallId, accountId, counttimeMinute, countdate);
                mallMinuteMap.put(minuteDataKey,mallCountDataMinute);
            } else {
                mallCountDataMinute = mallMinuteMap.get(minuteDataKey);
            }

            //用抓拍时间校验营业时间，校验后恢复统计时间
            Date date = mallCountDataDay.getCounttime();
            // The bucket's counttime is swapped for the capture time so the opening-hours check
            // sees when the visitor was captured, then restored so the bucket start is what gets
            // saved.
            mallCountDataDay.setCounttime(faceRecognition.getCounttime());
            boolean valid = isValid(mallCountDataDay,openTimeMap);
            mallCountDataDay.setCounttime(date);
            // Buckets were already created above, so a capture outside opening hours can still
            // leave a zero-valued bucket that is written out.
            if(!valid) {
                continue;
            }
            // Gate type 2 feeds the outside counters and every other type the inside ones;
            // direction 1 counts as an entry and any other direction as an exit.
            if (gate.getType() == 2) {
                if (faceRecognition.getDirection() == 1) {
                    //顾客进入外部入口
                    increOutsideInnum(mallCountDataDay);
                    increOutsideInnum(mallCountDataHour);
                    increOutsideInnum(mallCountDataMinute);
                } else {
                    //顾客从外部入口出去
                    increOutsideOutnum(mallCountDataDay);
                    increOutsideOutnum(mallCountDataHour);
                    increOutsideOutnum(mallCountDataMinute);
                }
            } else {
                if (faceRecognition.getDirection() == 1) {
                    //顾客进入内部入口
                    increInnum(mallCountDataDay);
                    increInnum(mallCountDataHour);
                    increInnum(mallCountDataMinute);
                } else {
                    //商场出去了一个顾客
                    increOutnum(mallCountDataDay);
                    increOutnum(mallCountDataHour);
                    increOutnum(mallCountDataMinute);
                }
            }
        }

        //3.查询该商场在对应时间段的所有设备提供的入口客流信息
        List<CountData> countDatas=null;
        // Device rows use the same window and countdate rule as the capture query; the subquery
        // keeps only devices registered to this mall.
        if(dayTimeOffset==0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithCountdate.toString(), new BeanPropertyRowMapper(CountData.class),
                    new Object[]{countDate, DateUtil.addHours(countDate,-1*dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate,-1*dayTimeOffset+24),-1), mallId});
        }else{
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithoutCountdate.append("counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithoutCountdate.toString(), new BeanPropertyRowMapper(CountData.class),
                    new Object[]{DateUtil.addHours(countDate,-1*dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate,-1*dayTimeOffset+24),-1), mallId});
        }
        System.out.println("查询到"+countDatas.size()+"条客流数据");
        for (CountData countData : countDatas) {
            Long gateId = countData.getGateId();
            // Rows without a gate id are mapped to a gate through their channel serial number;
            // rows whose channel is unknown are skipped.
            if(gateId == null) {//没有入口id时通过通道查找入口
                ChannelGate channelGate = channelGateMap.get(countData.getChannelSerialnum());
                if(channelGate == null){
                    continue;
                }
                gateId = channelGate.getGateId();
            }
            // A matched channel can still have no gate, so the resolved id is checked again.
            if (gateId == null) continue;
            Gate gate = gateMap.get(gateId);
            if (gate == null) {
                continue;
            }
            // The record gets this mall's id so the getMallId hook, which reads it from the
            // record, returns this mall during the check below.
            countData.setMallId(mallId);

            // Unlike the capture loop, rows outside opening hours are dropped before any bucket is
            // created.
            if(!isValid(countData,openTimeMap)) {
                continue;
            }

            // Same offset rule as for captures: business date is counttime plus dayTimeOffset
            // hours.
            Date countdate = DateUtil.addHours(countData.getCounttime(),dayTimeOffset);
            Date counttime = countData.getCounttime();

            String keyDay = sdfDay.format(DateUtil.addHours(counttime,dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            keyMinute = keyMinute.substring(0,keyMinute.length()-1) + "0";

            String mallIdStr = String.valueOf(mallId);
            String dayDataKey = buildDataKey(mallIdStr,keyDay);
            String hourDataKey = buildDataKey(mallIdStr,keyHour);
            String minuteDataKey = buildDataKey(mallIdStr,keyMinute);

            MallCountData mallCountDataDay;
            if(mallDayMap.get(dayDataKey)==null) {
                Date counttimeDay = countData.getCounttime();
                try {
                    counttimeDay = sdfDay.parse(keyDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeDay = counttime;
                }
                mallCountDataDay = buildMallCountData(gateId, mallId, accountId, counttimeDay, countdate);
                mallDayMap.put(dayDataKey, mallCountDataDay);
            } else {
                mallCountDataDay = mallDayMap.get(dayDataKey);
            }

            MallCountData mallCountDataHour;
            if (mallHourMap.get(hourDataKey)==null) {
                Date counttimeHour = countData.getCounttime();
                try {
                    counttimeHour = sdfHour.parse(keyHour);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeHour = counttime;
                }
                mallCountDataHour = buildMallCountData(gateId, mallId, accountId, counttimeHour, countdate);
                mallHourMap.put(hourDataKey,mallCountDataHour);
            } else {
                mallCountDataHour = mallHourMap.get(hourDataKey);
            }

            MallCountData mallCountDataMinute;
            if(mallMinuteMap.get(minuteDataKey)==null){
                Date counttimeMinute = countData.getCounttime();

                try {
                    counttimeMinute = sdfMinute.parse(keyMinute);
                } catch (ParseException e) {
                    e.printStackTrace();
                    counttimeMinute = counttime;
                }
                mallCountDataMinute = buildMallCountData(gateId, mallId, accountId, counttimeMinute, countdate);
                mallMinuteMap.put(minuteDataKey,mallCountDataMinute);
            } else {
                mallCountDataMinute = mallMinuteMap.get(minuteDataKey);
            }
            // Gates of type 5 or 3 add nothing, but this skip comes after bucket creation, so
            // their rows can still produce zero-valued buckets.
            if(gate.getType() == 5 || gate.getType() == 3){
                continue;
            }
            // Device rows add their whole in and out numbers rather than one per record.
            if (gate.getType() == 2) {//外部入口
                increOutsideCountData(mallCountDataDay,countData);
                increOutsideCountData(mallCountDataHour,countData);
                increOutsideCountData(mallCountDataMinute,countData);
            } else {
                increCountData(mallCountDataDay,countData);
                increCountData(mallCountDataHour,countData);
                increCountData(mallCountDataMinute,countData);
            }
        }


        // Each level is rewritten independently with its own delete, insert and cache eviction.
        updateDayCountData(mallDayMap);
        updateHourCountData(mallHourMap);
        updateMinuteCountData(mallMinuteMap);

        return RepeatStatus.FINISHED;
    }

  /**
   * Adds a device row's in and out numbers to a bucket; a bucket at 10 in and 4 out plus a row
   * with 3 in and 1 out becomes 13 and 5.
   */
  private void increCountData(MallCountData mallCountData,CountDataBase countData){
    mallCountData.setInnum(mallCountData.getInnum()+countData.getInnum());
    mallCountData.setOutnum(mallCountData.getOutnum()+countData.getOutnum());
  }

    /**
     * Same as increCountData but into the outside counters, used for gate type 2.
     */
    private void increOutsideCountData(MallCountData mallCountData,CountDataBase countData){
        mallCountData.setOutsideInnum(mallCountData.getOutsideInnum() + countData.getInnum());
        mallCountData.setOutsideOutnum(mallCountData.getOutsideOutnum()+countData.getOutnum());
    }

    /**
     * Capture rows count one visitor each, so these helpers add exactly 1.
     */
    private void increInnum(MallCountData mallCountData) {
        mallCountData.setInnum(mallCountData.getInnum() + 1);
    }

    private void increOutnum(MallCountData mallCountData) {
        mallCountData.setOutnum(mallCountData.getOutnum() + 1);
    }

    private void increOutsideInnum(MallCountData mallCountData) {
        mallCountData.setOutsideInnum(mallCountData.getOutsideInnum() + 1);
    }

    private void increOutsideOutnum(MallCountData mallCountData) {
        mallCountData.setOutsideOutnum(mallCountData.getOutsideOutnum() + 1);
    }

    /**
     * Starts a bucket with inside counters at zero; the outside counters are not set here and keep
     * whatever MallCountData gives them. gateId is the first contributing gate even though the
     * bucket sums all gates.
     */
    protected MallCountData buildMallCountData(Long gateId, Long mallId, Long accountId, Date counttime, Date countdate) {
        MallCountData mallCountData = new MallCountData();
        mallCountData.setMallId(mallId);
        mallCountData.setAccountId(accountId);
        mallCountData.setInnum(0);
        mallCountData.setOutnum(0);
        mallCountData.setGateId(gateId);
        mallCountData.setCountdate(countdate);
        mallCountData.setCounttime(counttime);
        return mallCountData;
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
     * Hook for the inherited check; returns the mall id stored on the record, which is why execute
     * sets it on device rows first.
     */
    @Override
    protected Long getMallId(CountDataBase countDataBase) {
        return countDataBase.getMallId();
    }

    /**
     * Hook for the inherited check; returns the record's counttime, which is why the capture loop
     * swaps a bucket's counttime before calling isValid.
     */
    @Override
    protected Date getCounttime(CountDataBase countDataBase) {
        return countDataBase.getCounttime();
    }


    /**
     * Joins mall id and bucket time string, e.g. mall 7 with an hour key gives "7_" followed by
     * "yyyy-MM-dd HH"; since mallId is fixed per run, keys differ only by time.
     */
    private String buildDataKey (String idStr,String dateStr){
        return idStr + "_" + dateStr;
    }

    /**
     * 先删除原先的统计值 再插入统计值
     * @param mallDayMap
     */
    public void updateDayCountData (Map<String, MallCountData> mallDayMap) {
        //用于存储redis中相应的key，用于后续批量删除
        List<String> redisKeys = new ArrayList<>();
        List<MallCountData> mallCountDatas = new ArrayList<>();
        for(String key : mallDayMap.keySet()){
            MallCountData mallCountData = mallDayMap.get(key);
            mallCountDatas.add(mallCountData);

            Date countdate = mallCountData.getCountdate();
            Long mallId = mallCountData.getMallId();
            // The cache key uses countdate, the offset-shifted business date, in yyyyMMdd form.
            String dateStr = DateUtil.format("yyyyMMdd",countdate);
            String redisKey = "countData:day:mall:"+dateStr+":"+mallId;
            LOGGER.info("重跑商场统计数据天级数据，需要删除的redis的key为：{}",redisKey);
            redisKeys.add(redisKey);
        }
        // Each bean becomes one parameter set; the delete reads only mallId and countdate from it,
        // the insert reads all columns.
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(mallCountDatas);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_DAY_COUNTDATA_DELETE,sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_DAY_COUNTDATA_INSERT,sqlParameterSources);
        // Cache eviction runs after both database batches, so a failing batch leaves the old cache
        // entries in place.
        redisTemplate.delete(redisKeys);
    }

    /**
     * Same delete, insert and evict sequence for hour buckets; cache keys use the bucket start
     * formatted as yyyyMMddHH.
     */
    public void updateHourCountData (Map<String, MallCountData> mallHourMap) {
        List<String> redisKeys = new ArrayList<>();
        List<MallCountData> countDataList = new ArrayList<>();

        for(String key : mallHourMap.keySet()){
            MallCountData mallCountData = mallHourMap.get(key);
            countDataList.add(mallCountData);

            Date counttime = mallCountData.getCounttime();
            Long mallId = mallCountData.getMallId();
            String dateStr = DateUtil.format("yyyyMMddHH",counttime);
            String redisKey = "countData:hour:mall:"+dateStr+":"+mallId;
            LOGGER.info("重跑商场统计数据小时数据，需要删除的redis的key为：{}",redisKey);
            redisKeys.add(redisKey);
        }

        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(countDataList);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_HOUR_COUNTDATA_DELETE,sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_HOUR_COUNTDATA_INSERT,sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    /**
     * Same delete, insert and evict sequence for ten-minute buckets.
     */
    public void updateMinuteCountData (Map<String, MallCountData> mallMinuteMap) {
        List<String> redisKeys = new ArrayList<>();
        List<MallCountData> mallCountDataList = new ArrayList<>();

        for(String key : mallMinuteMap.keySet()){
            MallCountData mallCountData = mallMinuteMap.get(key);
            mallCountDataList.add(mallCountData);

            Date counttime = mallCountData.getCounttime();
            Long mallId = mallCountData.getMallId();
            // Keeps the first 11 digits, dropping the last minute digit, so a bucket at 14:30
            // yields a key ending in "143", matching the ten-minute granularity.
            String dateStr = DateUtil.format("yyyyMMddHHmm",counttime).substring(0,11);
            String redisKey = "countData:minute:mall:"+dateStr+":"+mallId;
            LOGGER.info("重跑商场统计数据分钟数据，需要删除的redis的key为：{}",redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(mallCountDataList);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_MINUTE_COUNTDATA_DELETE,sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_MALL_MINUTE_COUNTDATA_INSERT,sqlParameterSources);
        redisTemplate.delete(redisKeys);

    }


}
