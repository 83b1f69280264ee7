/*
 * Recomputes one mall's per-floor visitor counts for one business day and rewrites the day, hour
 * and ten-minute floor tables. The step loads the mall's gates and floor-to-gate links, then reads
 * face-recognition records and device count records in the day's window. Each record's gate is
 * mapped to every floor linked to it, and its traffic is added into in-memory buckets keyed by
 * floor and period. Face records add one person each; count records add their in and out totals,
 * swapped or not by the link type. Each level's buckets then replace the stored rows for the same
 * floor and period, and matching Redis keys are deleted.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.ChannelGate;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.CountDataBase;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FloorCountData;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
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
 * Step scope defers creating the bean until a step runs, which lets the jobParameters expressions
 * below resolve; each execution gets its own countDate and mallId.
 */
@Component
@StepScope
public class FloorCountDataReCalTasklet extends BussinessValidTasklet<CountDataBase> {
    /**
     * Used only to delete cache keys for buckets after their rows are rewritten.
     */
    @Resource
    private RedisTemplate redisTemplate;
    private static Logger LOGGER = LoggerFactory.getLogger(FloorCountDataReCalTasklet.class);

    /**
     * Ends at WHERE on purpose; execute appends the time, optional countdate and mall filters
     * depending on dayTimeOffset.
     */
    private static final String SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, account_id,age,gender,person_unid,counttime,countdate,direction from d_face_recognition where  ";
    private static final String SQL_FLOOR_GATE_SELETE = "select floor_id ,gate_id ,type from r_floor_gate where floor_id in(select id from b_floor where mall_id=?)";
    private static final String SQL_COUNT_DATA_SELECT = "SELECT count_data.counttime,count_data.innum,count_data.outnum,count_data.countdate,count_data.channel_serialnum,count_data.gate_id from d_count_data as count_data WHERE ";
    /**
     * Reads every channel with no mall filter; the result resolves count rows whose gate_id is
     * null.
     */
    private static final String SQL_CHANNEL_GATEID = "select serialnum,gate_id from b_channel ";
    private static final String SQL_MALL_SELECT = "select account_id from b_mall where id = ?";
    private static final String SQL_GATE_SELETE = "select id,type from b_gate where mall_id = ?";

    private static final String SQL_FLOOR_DAY_COUNTDATA_INSERT = "insert into d_floor_day_count_data(floor_id,mall_id,account_id,innum,outnum,countdate,counttime) values (:floorId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime)";
    /**
     * Day rows are matched by exact countdate and floor, so only stored rows whose countdate
     * equals the bucket's countdate are removed.
     */
    private static final String SQL_FLOOR_DAY_COUNTDATA_DELETE = "delete from d_floor_day_count_data where countdate=:countdate and floor_id = :floorId";

    private static final String SQL_FLOOR_HOUR_COUNTDATA_INSERT = "insert into d_floor_hour_count_data(floor_id,mall_id,account_id,innum,outnum,countdate,counttime,hour) values (:floorId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:hour)";
    /**
     * Hour rows are matched by counttime, which for a bucket is its truncated hour start.
     */
    private static final String SQL_FLOOR_HOUR_COUNTDATA_DELETE = "delete from d_floor_hour_count_data where counttime=:counttime and floor_id = :floorId";

    private static final String SQL_FLOOR_MINUTE_COUNTDATA_INSERT = "insert into d_floor_minute_count_data(floor_id,mall_id,account_id,innum,outnum,countdate,counttime,hour) values (:floorId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:hour)";
    private static final String SQL_FLOOR_MINUTE_COUNTDATA_DELETE = "delete from d_floor_minute_count_data where counttime=:counttime and floor_id = :floorId";

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    /**
     * Hours added to a record's time to find its business day; zero, the default, means calendar
     * days. With 6, the window starts at 18:00 the evening before countDate, and a record at 20:00
     * that evening shifts to 02:00 and lands in countDate's day.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;

    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        // Keyed by gate id so count records whose gate is not one of this mall's can be dropped;
        // Collectors.toMap throws if two rows share an id.
        List<Gate> mallGates = jdbcTemplate.query(SQL_GATE_SELETE, new BeanPropertyRowMapper<Gate>(Gate.class), new Object[]{mallId});
        Map<Long, Gate> gateMap = mallGates.stream().collect(Collectors.toMap(Gate::getId, value -> value));
        //查询楼层出入口与出入口对应关系
        List<FloorGate> floorGates = jdbcTemplate.query(SQL_FLOOR_GATE_SELETE, new BeanPropertyRowMapper<FloorGate>(FloorGate.class), new Object[]{mallId});
        // Inverts the links into gate id to link list, since one gate may border several floors
        // and a record is counted once for each linked floor.
        Map<Long, List<FloorGate>> mapping = new HashMap<>();
        floorGates.forEach(floorGate -> {
            List<FloorGate> floorGates1 = mapping.get(floorGate.getGateId());
            if (floorGates1 == null) {
                floorGates1 = new ArrayList<>();
                mapping.put(floorGate.getGateId(), floorGates1);
            }
            floorGates1.add(floorGate);
        });

        //日期+楼层 来collect统计数据
        Map<String, FloorCountData> floorDayMap = new HashMap<>();
        // Keys come from buildDataKey, floor id plus "_" plus the formatted period, so each floor
        // and period pair owns one bucket.
        Map<String, FloorCountData> floorHourMap = new HashMap<>();
        Map<String, FloorCountData> floorMinuteMap = new HashMap<>();

        // Their output serves both as bucket keys and, parsed back, as the truncated start time
        // stored on a new bucket.
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        List<FaceRecognition> faceRecognitions = null;
        // With no offset the window is exactly countDate's calendar day, so the countdate column
        // is filtered too; with an offset the window crosses midnight and only counttime is
        // bounded. The end is 24 hours later minus 1 ms because BETWEEN is inclusive.
        if (dayTimeOffset == 0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(), new Object[]{countDate, DateUtil.addHours(countDate, -1 * dayTimeOffset),
                    DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1), mallId}, new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class));
        } else {
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append(" counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(), new Object[]{DateUtil.addHours(countDate, -1 * dayTimeOffset),
                    DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1), mallId}, new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class));
        }
        // Loaded once and passed to every isValid call for both record kinds.
        Map openTimeMap = queryOpenTimeMap();

        for (FaceRecognition faceRecognition : faceRecognitions) {
            Long gateId = faceRecognition.getGateId();
            // Records with no gate, or whose gate is linked to no floor, add nothing.
            if (gateId == null) {
                continue;
            }
            List<FloorGate> floorGateList = mapping.get(gateId);
            if (floorGateList == null || floorGateList.isEmpty()) {
                //gate没有楼层对应
                continue;
            }
            // Shifted time; it is stored as the bucket's countdate only when this record creates
            // the bucket, and it also picks the business day for keyDay.
            Date countdate = DateUtil.addHours(faceRecognition.getCounttime(), dayTimeOffset);
            Date counttime = faceRecognition.getCounttime();
            //天 小时 分钟 这个对应关系 不存入表
            String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            // Replacing the last minute digit with 0 gives ten-minute buckets; 14:37 becomes
            // 14:30.
            keyMinute = keyMinute.substring(0, keyMinute.length() - 1) + "0";
            for (FloorGate floorGate : floorGateList) {
                String floorIdStr = String.valueOf(floorGate.getFloorId());
                // Buckets are created lazily by the first record that maps to them; later records
                // for the same floor and period reuse the same object.
                FloorCountData floorCountDataDay = floorDayMap.get(buildDataKey(floorIdStr, keyDay));
                Date counttimeDay = faceRecognition.getCounttime();
                if (floorCountDataDay == null) {
                    try {
                        //只保留到 天
                        counttimeDay = sdfDay.parse(keyDay);
                    } catch (ParseException e) {
                        // The string was just produced by the same formatter, so parsing is
                        // expected to succeed; on failure the record's own countdate becomes the
                        // bucket time.
                        e.printStackTrace();
                        counttimeDay = faceRecognition.getCountdate();
                    }
                    // The account id comes from the face record that creates the bucket.
                    floorCountDataDay = buildFloorCountData(floorGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeDay, countdate);
                    floorDayMap.put(buildDataKey(floorIdStr, keyDay), floorCountDataDay);
                }
                FloorCountData floorCountDataHour = floorHourMap.get(buildDataKey(floorIdStr, keyHour));
                Date counttimeHour = faceRecognition.getCounttime();
                if (floorCountDataHour == null) {
                    try {
                        //只保留到 小时
                        counttimeHour = sdfHour.parse(keyHour);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeHour = faceRecognition.getCountdate();
                    }
                    floorCountDataHour = buildFloorCountData(floorGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeHour, countdate);
                    floorHourMap.put(buildDataKey(floorIdStr, keyHour), floorCountDataHour);
                }
                FloorCountData floorCountDataMinute = floorMinuteMap.get(buildDataKey(floorIdStr, keyMinute));
                Date counttimeMinute = faceRecognition.getCounttime();
                if (floorCountDataMinute == null) {
                    try {
                        //只保留到 分钟
                        counttimeMinute = sdfMinute.parse(keyMinute);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeMinute = faceRecognition.getCountdate();
                    }
                    floorCountDataMinute = buildFloorCountData(floorGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeMinute, countdate);
                    floorMinuteMap.put(buildDataKey(floorIdStr, keyMinute), floorCountDataMinute);
                }

                // 此处无需判断GATE_TYPE

                // 临时使用记录的时间做营业时间校验, 校验后恢复
                Date date = floorCountDataDay.getCounttime();
                // Buckets already exist at this point, so a floor whose records all fail the check
                // still gets a zero row. Restoring the midnight start matters because the day
                // bucket's counttime is written to the day table.
                floorCountDataDay.setCounttime(faceRecognition.getCounttime());
                boolean valid = isValid(floorCountDataDay, openTimeMap);
                floorCountDataDay.setCounttime(date);
                if (!valid) {
                    continue;
                }
                // Each face record counts one person: direction 1 goes to the first side, any
                // other value to the other side, and a link type other than 1 or 2 adds nothing.
                if (floorGate.getType() == 1) {
                    //1:入+ 出-
                    if (faceRecognition.getDirection() == 1) {
                        increInnum(floorCountDataDay);
                        increInnum(floorCountDataHour);
                        increInnum(floorCountDataMinute);
                    } else {
                        increOutnum(floorCountDataDay);
                        increOutnum(floorCountDataHour);
                        increOutnum(floorCountDataMinute);
                    }
                } else if (floorGate.getType() == 2) {
                    //2:入- 出+
                    if (faceRecognition.getDirection() == 1) {
                        increOutnum(floorCountDataDay);
                        increOutnum(floorCountDataHour);
                        increOutnum(floorCountDataMinute);
                    } else {
                        increInnum(floorCountDataDay);
                        increInnum(floorCountDataHour);
                        increInnum(floorCountDataMinute);
                    }
                }
            }
        }

        // Every count-data bucket uses the mall's own account; queryForObject throws if the mall
        // row is missing.
        Long accountId = jdbcTemplate.queryForObject(SQL_MALL_SELECT, Long.class, mallId);

        List<ChannelGate> channelSeriesGateIdList = jdbcTemplate.query(SQL_CHANNEL_GATEID, new BeanPropertyRowMapper<ChannelGate>(ChannelGate.class));
        // Collectors.toMap throws IllegalStateException if two channels share a serial number.
        Map<String, ChannelGate> channelGateMap = channelSeriesGateIdList.stream().collect(Collectors.toMap(ChannelGate::getSerialNum, Function.identity()));
        List<CountData> countDatas = null;
        // Same window choice as the face query: countdate is also filtered only when there is no
        // offset.
        if (dayTimeOffset == 0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithCountdate.toString(), new BeanPropertyRowMapper<CountData>(CountData.class), new Object[]{countDate, DateUtil.addHours(countDate, -1 * dayTimeOffset),
                    DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), mallId});
        } else {
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithoutCountdate.append(" counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithoutCountdate.toString(), new BeanPropertyRowMapper<CountData>(CountData.class), new Object[]{DateUtil.addHours(countDate, -1 * dayTimeOffset),
                    DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), -1), mallId});
        }
        for (CountData countData : countDatas) {
            Long gateId = countData.getGateId();
            if (gateId == null) {
                // A row without gate_id falls back to its channel's gate; rows with no known
                // channel or a channel without a gate are skipped.
                if (channelGateMap.get(countData.getChannelSerialnum()) == null) {
                    continue;
                } else {
                    gateId = channelGateMap.get(countData.getChannelSerialnum()).getGateId();
                }
                if (gateId == null) {
                    continue;
                }
            }
            // Only gates belonging to this mall are counted.
            Gate gate = gateMap.get(gateId);
            if (gate == null) {
                continue;
            }
            List<FloorGate> floorGateList = mapping.get(gateId);
            if (floorGateList == null || floorGateList.isEmpty()) {
                //gate没有楼层对应
                continue;
            }
            // Stamped so the getMallId hook returns this mall when isValid checks the record.
            countData.setMallId(mallId);
            // Unlike the face path, the check runs before any bucket is created, so a failing
            // count record creates no bucket.
            if (!isValid(countData, openTimeMap)) {
                continue;
            }
            // Same shifting as the face path: hour and ten-minute keys use the raw time, only the
            // day key uses the shifted time.
            Date countdate = DateUtil.addHours(countData.getCounttime(), dayTimeOffset);
            Date counttime = countData.getCounttime();
            //天 小时 分钟 这个对应关系 不存入表
            String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            keyMinute = keyMinute.substring(0, keyMinute.length() - 1) + "0";
            for (FloorGate floorGate : floorGateList) {
                String floorIdStr = String.valueOf(floorGate.getFloorId());
                FloorCountData floorCountDataDay = floorDayMap.get(buildDataKey(floorIdStr, keyDay));
                Date counttimeDay = countData.getCounttime();
                if (floorCountDataDay == null) {
                    try {
                        //只保留到 天
                        counttimeDay = sdfDay.parse(keyDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // The fallback here is the record's raw counttime, not a countdate.
                        counttimeDay = counttime;
                    }
                    floorCountDataDay = buildFloorCountData(floorGate.getFloorId(), mallId, accountId, counttimeDay, countdate);
                    floorDayMap.put(buildDataKey(floorIdStr, keyDay), floorCountDataDay);
                }
                FloorCountData floorCountDataHour = floorHourMap.get(buildDataKey(floorIdStr, keyHour));
                Date counttimeHour = countData.getCounttime();
                if (floorCountDataHour == null) {
                    try {
                        //只保留到 小时
                        counttimeHour = sdfHour.parse(keyHour);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeHour = counttime;
                    }
                    floorCountDataHour = buildFloorCountData(floorGate.getFloorId(), mallId, accountId, counttimeHour, countdate);
                    floorHourMap.put(buildDataKey(floorIdStr, keyHour), floorCountDataHour);
                }
                FloorCountData floorCountDataMinute = floorMinuteMap.get(buildDataKey(floorIdStr, keyMinute));
                Date counttimeMinute = countData.getCounttime();
                if (floorCountDataMinute == null) {
                    try {
                        //只保留到 分钟
                        counttimeMinute = sdfMinute.parse(keyMinute);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeMinute = counttime;
                    }
                    floorCountDataMinute = buildFloorCountData(floorGate.getFloorId(), mallId, accountId, counttimeMinute, countdate);
                    floorMinuteMap.put(buildDataKey(floorIdStr, keyMinute), floorCountDataMinute);
                }

                // 类型为5或3的出入口不计入楼层统计
                if (gate.getType() == 5 || gate.getType() == 3) {
                    continue;
                }

                // Type 1 adds the record's counts as they are; type 2 swaps them, so a record with
                // innum 5 and outnum 2 adds 2 in and 5 out.
                if (floorGate.getType() == 1) {
                    //1:in+ out-
                    increInData(floorCountDataDay, countData);
                    increInData(floorCountDataHour, countData);
                    increInData(floorCountDataMinute, countData);
                } else if (floorGate.getType() == 2) {
                    //2:in- out+
                    increOutData(floorCountDataDay, countData);
                    increOutData(floorCountDataHour, countData);
                    increOutData(floorCountDataMinute, countData);
                }
            }
        }
        // Each level finishes its delete, insert and Redis removal before the next level starts.
        updateDayCountData(floorDayMap);
        updateHourCountData(floorHourMap);
        updateMinuteCountData(floorMinuteMap);
        return RepeatStatus.FINISHED;
    }

    private void increInnum(FloorCountData floorCountData) {
        floorCountData.setInnum(floorCountData.getInnum() + 1);
    }

    private void increOutnum(FloorCountData floorCountData) {
        floorCountData.setOutnum(floorCountData.getOutnum() + 1);
    }

    /**
     * Adds a count record's in and out totals unchanged.
     */
    private void increInData(FloorCountData floorCountData, CountData countData) {
        floorCountData.setInnum(floorCountData.getInnum() + countData.getInnum());
        floorCountData.setOutnum(floorCountData.getOutnum() + countData.getOutnum());
    }

    /**
     * Adds the record's outnum to the floor's in and its innum to the floor's out.
     */
    private void increOutData(FloorCountData floorCountData, CountData countData) {
        floorCountData.setInnum(floorCountData.getInnum() + countData.getOutnum());
        floorCountData.setOutnum(floorCountData.getOutnum() + countData.getInnum());
    }

    /**
     * 构建楼层的统计数据
     *
     * @param floorId
     * @param mallId
     * @param accountId
     * @param counttime
     * @param countdate
     * @return
     */
    protected FloorCountData buildFloorCountData(Long floorId, Long mallId, Long accountId, Date counttime, Date countdate) {
        // Counts start at zero; counttime and countdate are stored as the caller passes them, with
        // no truncation here.
        FloorCountData floorCountData = new FloorCountData();
        floorCountData.setFloorId(floorId);
        floorCountData.setMallId(mallId);
        floorCountData.setAccountId(accountId);
        floorCountData.setInnum(0);
        floorCountData.setOutnum(0);
        floorCountData.setCountdate(countdate);
        floorCountData.setCounttime(counttime);
        return floorCountData;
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

    @Override
    protected Long getMallId(CountDataBase countDataBase) {
        return countDataBase.getMallId();
    }

    @Override
    protected Date getCounttime(CountDataBase countDataBase) {
        return countDataBase.getCounttime();
    }

    private String buildDataKey(String idStr, String dateStr) {
        // Example: floor 7 and hour key "yyyy-MM-dd 14" give "7_yyyy-MM-dd 14".
        return idStr + "_" + dateStr;
    }


    /**
     * Collects every day bucket and the Redis key for its floor and business day, e.g.
     * "countData:day:floor:" plus yyyyMMdd plus ":7".
     */
    public void updateDayCountData(Map<String, FloorCountData> floorDayMap) {
        List<String> redisKeys = new ArrayList<>();
        List<FloorCountData> floorCountDataList = new ArrayList<>();
        for (String key : floorDayMap.keySet()) {
            FloorCountData floorCountData = floorDayMap.get(key);
            floorCountDataList.add(floorCountData);
            Date countdate = floorCountData.getCountdate();
            Long floorId = floorCountData.getFloorId();
            String dateStr = DateUtil.format("yyyyMMdd", countdate);
            String redisKey = "countData:day:floor:" + dateStr + ":" + floorId;
            LOGGER.info("重跑楼层统计数据天级数据，删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        // Named parameters are filled from each FloorCountData's bean properties, and one array
        // serves both statements.
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(floorCountDataList);
        // All deletes run before any insert, so stored rows for these floors and periods are
        // replaced rather than added to.
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_DAY_COUNTDATA_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_DAY_COUNTDATA_INSERT, sqlParameterSources);
        // Cache keys are removed only after both batches have run.
        redisTemplate.delete(redisKeys);
    }

    public void updateHourCountData(Map<String, FloorCountData> floorHourMap) {
        List<String> redisKeys = new ArrayList<>();
        List<FloorCountData> floorCountDataList = new ArrayList<>();
        for (String key : floorHourMap.keySet()) {
            FloorCountData floorCountData = floorHourMap.get(key);
            floorCountDataList.add(floorCountData);
            Date counttime = floorCountData.getCounttime();
            Long floorId = floorCountData.getFloorId();
            // The hour key is built from the bucket's truncated hour start.
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            String redisKey = "countData:hour:floor:" + dateStr + ":" + floorId;
            LOGGER.info("重跑楼层统计数据小时级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(floorCountDataList);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_HOUR_COUNTDATA_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_HOUR_COUNTDATA_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    public void updateMinuteCountData(Map<String, FloorCountData> floorMinuteMap) {
        List<String> redisKeys = new ArrayList<>();
        List<FloorCountData> floorCountDataList = new ArrayList<>();
        for (String key : floorMinuteMap.keySet()) {
            FloorCountData floorCountData = floorMinuteMap.get(key);
            floorCountDataList.add(floorCountData);
            Date counttime = floorCountData.getCounttime();
            Long floorId = floorCountData.getFloorId();
            // Keeps 11 of the 12 digits, dropping the last minute digit to match the ten-minute
            // buckets; a time ending 1430 gives a key ending 143.
            String dateStr = DateUtil.format("yyyyMMddHHmm", counttime).substring(0, 11);
            String redisKey = "countData:minute:floor:" + dateStr + ":" + floorId;
            LOGGER.info("重跑楼层统计数据分钟级数据，需要删除的redis的key为：{}", redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(floorCountDataList);
        // Same delete-then-insert order as the day and hour levels, matched on counttime and
        // floor.
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_MINUTE_COUNTDATA_DELETE, sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_FLOOR_MINUTE_COUNTDATA_INSERT, sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }
}
