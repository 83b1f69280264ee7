/*
 * Rebuilds one mall's zone-level passenger counts for a single business day at day, hour and
 * ten-minute granularity, then replaces the stored rows and drops the matching Redis cache keys.
 * execute loads the mall's gates and the gate-to-zone links, then folds two sources into three
 * in-memory maps keyed by zone id plus a time string. The two sources are face recognition events,
 * each worth one person, and channel count records, whose in/out totals are added. Both passes
 * write into the same maps, so a bucket opened by the face pass also receives channel totals.
 * Finally the three update methods delete, reinsert and evict cache per bucket.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.ChannelGate;
import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.CountDataBase;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.ZoneCountData;
import com.ralsatra.keliu.model.ZoneGate;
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
 * 重新计算商场的区域天级、小时级、分钟级客流数据
 **/
@Component
@StepScope
public class ZoneCountDataReCalTasklet extends BussinessValidTasklet<CountDataBase> {

    /**
     * Used only to delete cached zone keys after the database rows have been rewritten.
     */
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private static Logger LOGGER = LoggerFactory.getLogger(ZoneCountDataReCalTasklet.class);
    /**
     * Ends in "where " so every caller must append its own conditions before running it.
     */
    private static final String  SQL_FACE_RECOGNITION_SELECT = "select gate_id,mall_id,person_type, account_id,age,gender,person_unid,counttime,countdate,direction from d_face_recognition where ";
    /**
     * Each row ties one gate to one zone of this mall and carries the zone's floor; a gate can
     * appear under several zones, and the row's type decides how a direction maps onto in, out or
     * outside counters.
     */
    private static final String  SQL_ZONE_GATE_SELETE = "select b_zone.floor_id,r_zone_gate.zone_id,r_zone_gate.gate_id,r_zone_gate.type from r_zone_gate left join b_zone ON  r_zone_gate.zone_id=b_zone.id  where zone_id in(select id from b_zone where mall_id=?)";
    /**
     * Also ends in "where "; mall_id is not selected, which is why execute sets the mall id on
     * each record before validation.
     */
    private static final String  SQL_COUNT_DATA_SELECT = "SELECT count_data.counttime,count_data.innum,count_data.outnum,count_data.countdate,count_data.channel_serialnum,count_data.gate_id from d_count_data as count_data WHERE ";
    /**
     * Loads every channel with no mall filter; it is used to find a gate for count rows whose
     * gate_id is null.
     */
    private static final String  SQL_CHANNEL_GATEID = "select serialnum,gate_id from b_channel ";
    private static final String  SQL_MALL_SELECT = "select account_id from b_mall where id = ?";
    private static final String  SQL_GATE_SELETE = "select id,type from b_gate where mall_id = ?";

    /**
     * Named parameters are filled from ZoneCountData bean properties through
     * SqlParameterSourceUtils.createBatch.
     */
    private static final String  SQL_ZONE_DAY_COUNTDATA_INSERT = "insert into d_zone_day_count_data(zone_id,floor_id,mall_id,account_id,innum,outnum,countdate,counttime,outside_innum,outside_outnum) values (:zoneId,:floorId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:outsideInnum,:outsideOutnum)";
    /**
     * The day delete matches on countdate and zone, so it removes the existing row for the same
     * bucket before the insert runs.
     */
    private static final String  SQL_ZONE_DAY_COUNTDATA_DELETE= "delete from d_zone_day_count_data where countdate=:countdate and zone_id = :zoneId";
    private static final String  SQL_ZONE_HOUR_COUNTDATA_INSERT = "insert into d_zone_hour_count_data(zone_id,floor_id,mall_id,account_id,innum,outnum,countdate,counttime,outside_outnum,outside_innum,hour) values (:zoneId,:floorId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:outsideOutnum,:outsideInnum,:hour)";
    /**
     * Hour rows are matched on counttime, which for hour buckets is the start of the hour parsed
     * from the hour key.
     */
    private static final String  SQL_ZONE_HOUR_COUNTDATA_DELETE= "delete from d_zone_hour_count_data where counttime=:counttime and zone_id = :zoneId";
    private static final String  SQL_ZONE_MINUTE_COUNTDATA_INSERT = "insert into d_zone_minute_count_data(zone_id,floor_id,mall_id,account_id,innum,outnum,countdate,counttime,outside_outnum,outside_innum,hour) values (:zoneId,:floorId,:mallId,:accountId,:innum,:outnum,:countdate,:counttime,:outsideOutnum,:outsideInnum,:hour)";
    /**
     * Minute rows are matched on counttime, the start of the ten-minute slot.
     */
    private static final String  SQL_ZONE_MINUTE_COUNTDATA_DELETE= "delete from d_zone_minute_count_data where counttime=:counttime and zone_id = :zoneId";

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * The business day being recomputed, supplied as a job parameter; the query windows are
     * measured from it.
     */
    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    /**
     * Hours by which the business day is shifted from the calendar day; default 0. With 6, the
     * window runs from 18:00 on the previous day to 17:59:59.999 of countDate. An event at 20:00
     * the previous day is shifted to 02:00 and so is filed under countDate's day key.
     */
    @Value("${vion.time-offset.mall-day:0}")
    private int dayTimeOffset;


    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        // Only this mall's gates are loaded; the map is used in the channel pass to drop foreign
        // gates and to read each gate's type. Collectors.toMap throws IllegalStateException on a
        // repeated id.
        List<Gate> mallGates = jdbcTemplate.query(SQL_GATE_SELETE, new BeanPropertyRowMapper<>(Gate.class), new Object[]{mallId});
        Map<Long,Gate> gateMap = mallGates.stream().collect(Collectors.toMap(Gate::getId, value -> value));

        List<ZoneGate> zoneGates = jdbcTemplate.query(SQL_ZONE_GATE_SELETE, new BeanPropertyRowMapper<>(ZoneGate.class), new Object[]{mallId});
        // Inverts the zone links into gate id -> all zones that gate belongs to, so each record
        // can be fanned out to its zones.
        Map<Long,List<ZoneGate>> mapping = new HashMap<>();
        zoneGates.forEach((zoneGate) -> {
            List<ZoneGate> zoneGates1 = mapping.get(zoneGate.getGateId());
            if (zoneGates1 == null) {
                zoneGates1 = new ArrayList<>();
                mapping.put(zoneGate.getGateId(), zoneGates1);
            }
            zoneGates1.add(zoneGate);
        });

        Map<String, ZoneCountData> zoneDayMap = new HashMap<>();
        Map<String, ZoneCountData> zoneHourMap = new HashMap<>();
        Map<String, ZoneCountData> zoneMinuteMap = new HashMap<>();
        // These patterns build the bucket keys and are also used to parse a key back into the
        // bucket's start time, using the default time zone.
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("yyyy-MM-dd HH");
        SimpleDateFormat sdfMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        /*******************************人脸细节开始********************************/
        List<FaceRecognition> faceRecognitions = null;
        // With no offset the business day equals the calendar day, so the countdate column can
        // narrow the query too; the window is countDate to countDate + 24h - 1ms.
        if (dayTimeOffset == 0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithCountdate.toString(), new Object[]{countDate, DateUtil.addHours(countDate,-1 * dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24),-1), mallId}, new BeanPropertyRowMapper<>(FaceRecognition.class));
        } else {
            // With an offset the window crosses two calendar dates, so only counttime is filtered.
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_FACE_RECOGNITION_SELECT);
            sbWithoutCountdate.append(" counttime between ? and ? and mall_id = ?");
            faceRecognitions = jdbcTemplate.query(sbWithoutCountdate.toString(), new Object[]{DateUtil.addHours(countDate,-1 * dayTimeOffset), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24),-1), mallId}, new BeanPropertyRowMapper<>(FaceRecognition.class));
        }
        // Opening-hours data from the base class; the same map is handed to isValid in both
        // passes.
        Map openTimeMap = queryOpenTimeMap();
        for (FaceRecognition faceRecognition : faceRecognitions) {
            Long gateId = faceRecognition.getGateId();
            // Events with no gate or whose gate belongs to no zone cannot be attributed and are
            // skipped.
            if (gateId == null) {
                continue;
            }

            List<ZoneGate> zoneGateList = mapping.get(gateId);
            if (zoneGateList == null || zoneGateList.isEmpty()) {
                continue;
            }

            // Shifted event time, kept with its time of day; new buckets store it as countdate,
            // and the day delete and day cache key are built from it.
            Date countdate = DateUtil.addHours(faceRecognition.getCounttime(), dayTimeOffset);
            Date counttime = faceRecognition.getCounttime();
            // Only the day key is shifted by the offset; the hour and minute keys use the raw
            // event time. For 14:37, keyHour ends in "14" and keyMinute, after the next step, ends
            // in "14:30".
            String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            // 分钟的最后一位置0，按10分钟归并
            keyMinute = keyMinute.substring(0, keyMinute.length() - 1) + "0";

            // One event is counted once in every zone its gate is linked to.
            for (ZoneGate zoneGate : zoneGateList) {
                String zoneIdStr =String.valueOf(zoneGate.getZoneId());

                // Buckets are created lazily; the first record that hits a key fixes its account,
                // counttime and countdate for all later records.
                ZoneCountData zoneCountDataDay = zoneDayMap.get(buildDataKey(zoneIdStr, keyDay));

                if (zoneCountDataDay == null) {
                    Date counttimeDay = faceRecognition.getCounttime();
                    try {
                        // Parsing the key just formatted with the same pattern yields the midnight
                        // that starts the bucket; the catch falls back to the record's countdate.
                        counttimeDay = sdfDay.parse(keyDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeDay = faceRecognition.getCountdate();
                    }

                    // In this pass the bucket's account comes from the face record, while the
                    // channel pass uses the mall's account.
                    zoneCountDataDay = buildZoneCountData(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeDay, countdate);
                    zoneDayMap.put(buildDataKey(zoneIdStr, keyDay), zoneCountDataDay);
                }

                ZoneCountData zoneCountDataHour = zoneHourMap.get(buildDataKey(zoneIdStr, keyHour));

                if (zoneCountDataHour == null) {
                    Date counttimeHour = faceRecognition.getCounttime();
                    try {
                        // Gives the top of the hour; this value becomes the hour row's counttime
                        // and cache key.
                        counttimeHour = sdfHour.parse(keyHour);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeHour = faceRecognition.getCountdate();
                    }

                    zoneCountDataHour = buildZoneCountData(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeHour, countdate);
                    zoneHourMap.put(buildDataKey(zoneIdStr, keyHour), zoneCountDataHour);
                }

                ZoneCountData zoneCountDataMinute = zoneMinuteMap.get(buildDataKey(zoneIdStr, keyMinute));
                if (zoneCountDataMinute == null) {
                    Date counttimeMinute = faceRecognition.getCounttime();
                    try {
                        // Gives the start of the ten-minute slot because the key's last minute
                        // digit was already zeroed.
                        counttimeMinute = sdfMinute.parse(keyMinute);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeMinute = faceRecognition.getCountdate();
                    }

                    zoneCountDataMinute = buildZoneCountData(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId, faceRecognition.getAccountId(), counttimeMinute, countdate);
                    zoneMinuteMap.put(buildDataKey(zoneIdStr, keyMinute), zoneCountDataMinute);

                }


                // isValid checks the time on the record it is given, so the day bucket briefly
                // carries this event's own time. It is set back after the check either way.
                Date date = zoneCountDataDay.getCounttime();
                zoneCountDataDay.setCounttime(faceRecognition.getCounttime());
                // 人脸统计过程中进行一次营业时间验证
                if (!isValid(zoneCountDataDay,openTimeMap)) {
                    // The bucket time is restored before skipping so the rejected event leaves no
                    // trace on it; the buckets opened for this event stay in the maps and are
                    // still written, possibly with zero counts.
                    zoneCountDataDay.setCounttime(date);
                    continue;
                }
                zoneCountDataDay.setCounttime(date);
                // Zone gate type 1 counts direction 1 as entering, type 2 reverses it, type 3
                // feeds the outside counters; any other type opens buckets but adds nothing.
                if (zoneGate.getType() == 1) {
                    // Any direction value other than 1 counts as the opposite movement.
                    if (faceRecognition.getDirection() == 1) {
                        increInnum(zoneCountDataDay);
                        increInnum(zoneCountDataHour);
                        increInnum(zoneCountDataMinute);
                    } else {
                        increOutnum(zoneCountDataDay);
                        increOutnum(zoneCountDataHour);
                        increOutnum(zoneCountDataMinute);
                    }

                } else if (zoneGate.getType() == 2) {
                    if (faceRecognition.getDirection() == 1) {
                        increOutnum(zoneCountDataDay);
                        increOutnum(zoneCountDataHour);
                        increOutnum(zoneCountDataMinute);
                    } else {
                        increInnum(zoneCountDataDay);
                        increInnum(zoneCountDataHour);
                        increInnum(zoneCountDataMinute);
                    }

                } else if (zoneGate.getType() == 3) {
                    if (faceRecognition.getDirection() == 1) {
                        increOutsideInnum(zoneCountDataDay);
                        increOutsideInnum(zoneCountDataHour);
                        increOutsideInnum(zoneCountDataMinute);
                    } else {
                        increOutsideOutnum(zoneCountDataDay);
                        increOutsideOutnum(zoneCountDataHour);
                        increOutsideOutnum(zoneCountDataMinute);
                    }

                }
            }
        }

        /*******************************人脸细节结束********************************/

        /*******************************通道统计开始********************************/
        Long accountId = jdbcTemplate.queryForObject(SQL_MALL_SELECT, Long.class, new Object[]{mallId});
        // Looked up once; Spring's queryForObject throws if the mall row is missing, which stops
        // the step before anything is written.
        List<ChannelGate> channelSeriesGateIdList = jdbcTemplate.query(SQL_CHANNEL_GATEID, new BeanPropertyRowMapper<>(ChannelGate.class));
        // Collectors.toMap throws on a repeated serial number.
        Map<String,ChannelGate> channelGateMap = channelSeriesGateIdList.stream().collect(Collectors.toMap(ChannelGate::getSerialNum, Function.identity()));

        List<CountData> countDatas = null;
        if (dayTimeOffset == 0) {
            StringBuffer sbWithCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithCountdate.append("countdate= ? and counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            // Same window as the face pass for offset 0; between is inclusive, so a row stamped
            // exactly countDate + 24h matches if its countdate also equals countDate.
            countDatas = jdbcTemplate.query(sbWithCountdate.toString(), new BeanPropertyRowMapper<>(CountData.class), new Object[]{countDate,DateUtil.addHours(countDate,-1 * dayTimeOffset ), DateUtil.addHours(countDate, -1 * dayTimeOffset + 24), mallId});
        } else {
            StringBuffer sbWithoutCountdate = new StringBuffer(SQL_COUNT_DATA_SELECT);
            sbWithoutCountdate.append(" counttime between ? and ? and device_serialnum in(select serialnum from b_device where mall_id = ?)");
            countDatas = jdbcTemplate.query(sbWithoutCountdate.toString(), new BeanPropertyRowMapper<>(CountData.class), new Object[]{DateUtil.addHours(countDate,-1 * dayTimeOffset ), DateUtil.addMilliseconds(DateUtil.addHours(countDate, -1 * dayTimeOffset + 24),-1), mallId});
        }

        for (CountData countData : countDatas) {
            Long gateId = countData.getGateId();
            // Rows without a gate are resolved through their channel serial number; unknown
            // channels are skipped.
            if (gateId == null) {
                //找到gateId对应的的通道即可
                if(channelGateMap.get(countData.getChannelSerialnum()) == null){
                    continue;
                }else {
                    gateId = channelGateMap.get(countData.getChannelSerialnum()).getGateId();
                }
            }

            if(gateId == null){
                continue;
            }

            // Unlike the face pass, a gate must belong to this mall's gate list, and its type is
            // needed below.
            Gate gate = gateMap.get(gateId);
            if(gate == null){
                continue;
            }
            List<ZoneGate> zoneGateList = mapping.get(gateId);
            if (zoneGateList == null || zoneGateList.isEmpty()) {
                continue;
            }

            // Needed because the select does not load mall_id, and the base-class validation reads
            // the mall through getMallId(CountDataBase).
            countData.setMallId(mallId);
            // 通道统计过程中进行一次营业时间验证
            if (!isValid(countData,openTimeMap)) {
                continue;
            }

            Date countdate = DateUtil.addHours(countData.getCounttime(), dayTimeOffset);
            Date counttime = countData.getCounttime();
            String keyDay = sdfDay.format(DateUtil.addHours(counttime, dayTimeOffset));
            String keyHour = sdfHour.format(counttime);
            String keyMinute = sdfMinute.format(counttime);
            // 分钟的最后一位置0，按10分钟归并
            keyMinute = keyMinute.substring(0, keyMinute.length() - 1) + "0";

            for (ZoneGate zoneGate : zoneGateList) {
                String zoneIdStr = String.valueOf(zoneGate.getZoneId());

                ZoneCountData zoneCountDataDay = zoneDayMap.get(buildDataKey(zoneIdStr, keyDay));
                if (zoneCountDataDay == null) {
                    Date counttimeDay = countData.getCounttime();
                    try {
                        counttimeDay = sdfDay.parse(keyDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // Fallback here is the record's own counttime, not its countdate as in the
                        // face pass.
                        counttimeDay = counttime;
                    }

                    // Account here comes from the mall lookup, since count rows carry no account.
                    zoneCountDataDay = buildZoneCountData(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId, accountId, counttimeDay, countdate);
                    zoneDayMap.put(buildDataKey(zoneIdStr, keyDay), zoneCountDataDay);
                }


                ZoneCountData zoneCountDataHour = zoneHourMap.get(buildDataKey(zoneIdStr, keyHour));
                if (zoneCountDataHour == null) {
                    Date counttimeHour = countData.getCounttime();
                    try {
                        counttimeHour = sdfHour.parse(keyHour);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeHour = counttime;
                    }

                    zoneCountDataHour = buildZoneCountData(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId, accountId, counttimeHour, countdate);
                    zoneHourMap.put(buildDataKey(zoneIdStr, keyHour), zoneCountDataHour);
                }

                ZoneCountData zoneCountDataMinute = zoneMinuteMap.get(buildDataKey(zoneIdStr, keyMinute));
                if (zoneCountDataMinute == null) {
                    Date counttimeMinute = countData.getCounttime();
                    try {
                        counttimeMinute = sdfMinute.parse(keyMinute);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        counttimeMinute = counttime;
                    }

                    zoneCountDataMinute = buildZoneCountData(zoneGate.getZoneId(), zoneGate.getFloorId(), mallId, accountId, counttimeMinute, countdate);
                    zoneMinuteMap.put(buildDataKey(zoneIdStr, keyMinute), zoneCountDataMinute);

                }
                // These skips come after the buckets are created, so type 3 and 5 gates still
                // cause zero-valued rows for their zones and time slots.
                if (gate.getType() == 5) {
                    // 类型为5的通道不统计区域客流
                    continue;
                }

                if (gate.getType() == 3) {
                    // 类型为3的通道不统计区域客流
                    continue;
                }

                // Type 1 adds in/out as recorded, type 2 swaps them, type 3 adds them to the
                // outside counters. Example: innum 4 and outnum 1 through a type 2 zone gate add 1
                // to the zone's innum and 4 to its outnum.
                if (zoneGate.getType() == 1) {
                    increInData(zoneCountDataDay, countData);
                    increInData(zoneCountDataHour, countData);
                    increInData(zoneCountDataMinute, countData);
                } else if (zoneGate.getType() == 2) {
                    increOutData(zoneCountDataDay, countData);
                    increOutData(zoneCountDataHour, countData);
                    increOutData(zoneCountDataMinute, countData);
                } else if (zoneGate.getType() == 3) {
                    increOutsideData(zoneCountDataDay, countData);
                    increOutsideData(zoneCountDataHour, countData);
                    increOutsideData(zoneCountDataMinute, countData);
                }
            }
        }

        /*******************************通道统计结束********************************/

        updateDayCountData(zoneDayMap);
        // All writes wait until both passes are done, because the two passes keep adding into the
        // same bucket objects.
        updateHourCountData(zoneHourMap);
        updateMinuteCountData(zoneMinuteMap);
        return RepeatStatus.FINISHED;
    }


    /**
     * Every counter starts at zero so the increment helpers can add to it directly; counttime is
     * the bucket start and countdate the shifted time of the first record.
     */
    protected ZoneCountData buildZoneCountData(Long zoneId, Long floorId, Long mallId, Long accountId, Date counttime, Date countdate) {
        ZoneCountData zoneCountData = new ZoneCountData();
        zoneCountData.setZoneId(zoneId);
        zoneCountData.setMallId(mallId);
        zoneCountData.setAccountId(accountId);
        zoneCountData.setFloorId(floorId);
        zoneCountData.setInnum(0);
        zoneCountData.setOutnum(0);
        zoneCountData.setOutsideInnum(0);
        zoneCountData.setOutsideOutnum(0);
        zoneCountData.setCountdate(countdate);
        zoneCountData.setCounttime(counttime);
        return zoneCountData;
    }


    /**
     * Face events add exactly one person per counted direction.
     */
    private void increInnum(ZoneCountData zoneCountData) {
        zoneCountData.setInnum(zoneCountData.getInnum() + 1);
    }

    private void increOutnum(ZoneCountData zoneCountData) {
        zoneCountData.setOutnum(zoneCountData.getOutnum() + 1);
    }

    private void increOutsideInnum(ZoneCountData zoneCountData) {
        zoneCountData.setOutsideInnum(zoneCountData.getOutsideInnum() + 1);
    }

    private void increOutsideOutnum(ZoneCountData zoneCountData) {
        zoneCountData.setOutsideOutnum(zoneCountData.getOutsideOutnum() + 1);
    }

    /**
     * Channel totals are added as they are, in to innum and out to outnum.
     */
    private void increInData(ZoneCountData zoneCountData, CountData countData) {
        zoneCountData.setInnum(zoneCountData.getInnum() + countData.getInnum());
        zoneCountData.setOutnum(zoneCountData.getOutnum() + countData.getOutnum());
    }

    /**
     * Same totals with the directions swapped, for zone gates that face the other way round.
     */
    private void increOutData(ZoneCountData zoneCountData, CountData countData) {
        zoneCountData.setOutnum(zoneCountData.getOutnum() + countData.getInnum());
        zoneCountData.setInnum(zoneCountData.getInnum() + countData.getOutnum());
    }

    /**
     * Both channel totals go to the outside counters; innum and outnum of the zone stay unchanged.
     */
    private void increOutsideData(ZoneCountData zoneCountData, CountData countData) {
        zoneCountData.setOutsideInnum(zoneCountData.getOutsideInnum() + countData.getInnum());
        zoneCountData.setOutsideOutnum(zoneCountData.getOutsideOutnum() + countData.getOutnum());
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
     * Base-class accessor; for channel records the value comes from the setMallId call in execute,
     * for buckets from buildZoneCountData.
     */
    @Override
    protected Long getMallId(CountDataBase countDataBase) {
        return countDataBase.getMallId();
    }

    @Override
    protected Date getCounttime(CountDataBase countDataBase) {
        return countDataBase.getCounttime();
    }

    /**
     * Zone 12 with an hour key gives "12_" followed by that key; including the zone id keeps zones
     * sharing a time slot apart.
     */
    private String buildDataKey(String idStr, String dateStr) {
        return idStr + "_" + dateStr;
    }

    /**
     * 重写区域天级统计数据，并删除redis中对应的天级缓存
     *
     * @param zoneDayMap
     */
    public void updateDayCountData( Map<String, ZoneCountData> zoneDayMap) {

        // Cache keys use countdate formatted as yyyyMMdd, the shifted day, matching the date in
        // the bucket's day key.
        List<String> redisKeys = new ArrayList<String>();
            List<ZoneCountData> zoneCountDataList = new ArrayList<>();
            for (String key : zoneDayMap.keySet()) {
                ZoneCountData zoneCountData = zoneDayMap.get(key);
                zoneCountDataList.add(zoneCountData);
                Date countdate = zoneCountData.getCountdate();
                Long zoneId = zoneCountData.getZoneId();
                String dateStr = DateUtil.format("yyyyMMdd", countdate);
                String redisKey = "countData:day:zone:" + dateStr + ":" + zoneId;
                LOGGER.info("重跑区域统计数据天级数据，需要删除的redis的key为：{}",redisKey);
                redisKeys.add(redisKey);
            }
            // The same parameter array drives both the delete and the insert, so each bucket
            // deletes exactly the row it is about to replace.
            SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(zoneCountDataList);

        // Delete runs first so a rerun replaces existing rows instead of adding second copies.
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_DAY_COUNTDATA_DELETE,sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_DAY_COUNTDATA_INSERT,sqlParameterSources);
            // Cache entries are dropped only after both batches succeed; a failing batch throws
            // before this line.
            redisTemplate.delete(redisKeys);
    }

    /**
     * 重写区域小时级统计数据，并删除redis中对应的小时级缓存
     *
     * @param zoneHourMap
     */
    public void updateHourCountData( Map<String, ZoneCountData> zoneHourMap) {

        List<String> redisKeys = new ArrayList<String>();
        List<ZoneCountData> zoneCountDataList = new ArrayList<>();
        for (String key : zoneHourMap.keySet()) {
            ZoneCountData zoneCountData = zoneHourMap.get(key);
            zoneCountDataList.add(zoneCountData);
            Date counttime = zoneCountData.getCounttime();
            Long zoneId = zoneCountData.getZoneId();
            // Uses counttime, the parsed top of the hour, so the key names the same hour as the
            // row.
            String dateStr = DateUtil.format("yyyyMMddHH", counttime);
            String redisKey = "countData:hour:zone:" + dateStr + ":" + zoneId;
            LOGGER.info("重跑区域统计数据小时级数据，需要删除的redis的key为：{}",redisKey);
            redisKeys.add(redisKey);
        }

        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(zoneCountDataList);
        // Delete before insert, matched on the hour start and zone.
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_HOUR_COUNTDATA_DELETE,sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_HOUR_COUNTDATA_INSERT,sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

    /**
     * 重写区域分钟级统计数据，并删除redis中对应的分钟级缓存
     *
     * @param zoneMinuteMap
     */
    public void updateMinuteCountData( Map<String, ZoneCountData> zoneMinuteMap) {
        List<String> redisKeys = new ArrayList<String>();
        List<ZoneCountData> zoneCountDataList = new ArrayList<>();
        for (String key : zoneMinuteMap.keySet()) {
            ZoneCountData zoneCountData = zoneMinuteMap.get(key);
            zoneCountDataList.add(zoneCountData);
            Date counttime = zoneCountData.getCounttime();
            Long zoneId = zoneCountData.getZoneId();
            // Of the twelve characters in yyyyMMddHHmm, the first eleven keep the hour and the
            // tens digit of the minute, so each ten-minute slot gets one key; the dropped digit is
            // always 0 here.
            String dateStr = DateUtil.format("yyyyMMddHHmm", counttime).substring(0, 11);
            String redisKey = "countData:minute:zone:" + dateStr + ":" + zoneId;
            LOGGER.info("重跑区域统计数据分钟级数据，需要删除的redis的key为：{}",redisKey);
            redisKeys.add(redisKey);
        }
        SqlParameterSource[] sqlParameterSources = SqlParameterSourceUtils.createBatch(zoneCountDataList);
        // Delete before insert, matched on the slot start and zone, then the slot's cache keys are
        // removed.
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_MINUTE_COUNTDATA_DELETE,sqlParameterSources);
        namedParameterJdbcTemplate.batchUpdate(SQL_ZONE_MINUTE_COUNTDATA_INSERT,sqlParameterSources);
        redisTemplate.delete(redisKeys);
    }

}
