/*
 * Turns face-recognition records into passenger counts and sends them to Redis through
 * CountData2RedisService, at gate, mall, zone and floor level. Like BussinessValidItemStream, it
 * loads b_mall_opentime into a map in the ExecutionContext on open and update, and keeps that
 * context in a thread-local. It then drops records outside the mall's hours using the shared
 * static isInBusiness. Organisation data comes from OrgCacheService maps fetched once per chunk.
 * Records are kept only if they come from a known gate of type 3 and a known channel with a gate
 * id.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.batch.item.stream.BussinessValidItemStream;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.MallOpentime;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.CountData2RedisService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 将人脸识别数据转成客流数据存入redis中的集合
 */
@Component("faceData2CountData2RedisWriter")
public class FaceData2CountData2RedisWriter implements ItemStreamWriter<FaceDataContent> {

    Logger logger = LoggerFactory.getLogger(FaceData2CountData2RedisWriter.class);

    @Resource
    private CountData2RedisService countData2RedisService;

    @Resource
    private OrgCacheService orgCacheService;

    /**
     * Holds the context passed to open or update, so isValid can find "openTimeMap" on the writing
     * thread.
     */
    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SEL_OPENTIME = "SELECT mall_id,account_id,start_time,end_time," +
            "start_date,end_date,type FROM b_mall_opentime";

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        updateOpenTime(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
        updateOpenTime(executionContext);
    }

    @Override
    public void close() throws ItemStreamException {
        // Works only on a thread where open or update has already set the context.
        ExecutionContext executionContext = executionContextThreadLocal.get();
        executionContext.remove("openTimeMap");
        executionContextThreadLocal.remove();
    }

    @Override
    public void write(List<? extends FaceDataContent> items) throws Exception {
        // These cache maps are keyed by ids converted to strings, which is why each lookup below
        // uses String.valueOf.
        Map<String, Gate> gateMap = orgCacheService.getGateMap();
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Map<String, Long> gate2MallMap = orgCacheService.getGate2MallMap();
        Map<String, List<ZoneGate>> gate2ZoneMap = orgCacheService.getGate2ZoneMap();
        Map<String, Zone> zoneMap = orgCacheService.getZoneMap();
        Map<String, List<FloorGate>> gate2FloorMap = orgCacheService.getGate2FloorMap();
        for (FaceDataContent item : items) {
            // A gate id missing from the cache is skipped in the same way as a gate of another
            // type.
            Gate gate = gateMap.get(String.valueOf(item.getGateId()));
            if (gate==null||gate.getType() != 3) //只处理类型为3的闸机
                continue;
            String channelNo = item.getChannelSerialnum();
            Date createTime = item.getCountDate();//统计时间
            // Direction 1 counts one entry and -1 counts one exit. Any other value leaves both at
            // 0, yet the record still goes through the calls below with zero counts.
            int inNum = 0;
            int outNum = 0;
            if (item.getDirection() == 1) {//进
                inNum = 1;
            } else if (item.getDirection() == -1) {//出
                outNum = 1;
            }
            Channel channel = channelMap.get(channelNo);
            // From here on, the gate id and mall come from the channel looked up by serial number,
            // not from the record's own gate id.
            if (channel==null||channel.getGateId() == null)
                continue;
            // The mall id for the opening-hours check comes from the channel.
            if (!isValid(channel.getMallId(), createTime))
                continue;
            // The gate-level count is written for every record that passes the checks. The mall,
            // zone and floor levels follow only when their mapping exists for the channel's gate.
            countData2RedisService.gateCountData2Redis(channel, channel.getGateId(), createTime, inNum, outNum);
            // If the channel's gate has no mall in this map, the mall-level count is not written.
            Long mallId = gate2MallMap.get(String.valueOf(channel.getGateId()));
            if (mallId!=null) {
                countData2RedisService.mallCountData2Redis(channel, mallId, gate, createTime, inNum, outNum);
            }
            //如果闸机属于某区域则合并多个闸机属于某区域的属性
            List<ZoneGate> zoneGates = gate2ZoneMap.get(String.valueOf(channel.getGateId()));
            // An empty zone list is skipped in the same way as a missing one.
            if (zoneGates != null && zoneGates.size() > 0) {
                countData2RedisService.zoneCountData2Redis(zoneMap, channel, zoneGates, createTime, inNum, outNum);
            }

            //如果闸机属于某楼层则合并多个闸机属于某楼层的属性
            List<FloorGate> floorGates = gate2FloorMap.get(String.valueOf(channel.getGateId()));
            // An empty floor list is skipped in the same way as a missing one.
            if (floorGates != null && floorGates.size() > 0) {
                countData2RedisService.floorCountData2Redis(channel, floorGates, createTime, inNum, outNum);
            }
        }
    }

    /**
     * Same loading rule as in BussinessValidItemStream: one entry per mall_id, and the row read
     * last wins.
     */
    private void updateOpenTime(ExecutionContext executionContext) {
        List<MallOpentime> mallOpentimes = jdbcTemplate.query(SQL_SEL_OPENTIME,
                new BeanPropertyRowMapper<>(MallOpentime.class));
        Map<Long, MallOpentime> opentimeMap = new HashMap<>();
        mallOpentimes.forEach(item -> {
            opentimeMap.put(item.getMallId(), item);
        });
        executionContext.put("openTimeMap", opentimeMap);
    }

    /**
     * Applies the same rules as BussinessValidItemStream.isValid: no row, or equal start and end,
     * passes. It takes the mall id and time directly instead of reading them from an item.
     */
    public boolean isValid(Long mallId,Date countTime) {
        // Needs open or update to have run on this thread first, because the map is read from the
        // context in the thread-local.
        Map<Long, MallOpentime> openTimeMap = (Map<Long, MallOpentime>) executionContextThreadLocal.get().get("openTimeMap");
        MallOpentime mallopenTime = openTimeMap.get(mallId);
        if (mallopenTime == null)
            return true;
        Date startTime = mallopenTime.getStartTime();
        Date endTime = mallopenTime.getEndTime();
        if (startTime.equals(endTime))
            return true;
        if (BussinessValidItemStream.isInBusiness(countTime, startTime, endTime))
            return true;
        else {
            logger.debug(mallId + "\t营业时间范围外数据-跳过" + ",mallId:" + mallId + "统计时间:" + DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM, countTime));
            return false;
        }
    }
}
