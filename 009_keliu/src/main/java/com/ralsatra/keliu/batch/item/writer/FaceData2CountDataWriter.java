/*
 * Adds face-recognition records into device-level in/out counts per channel and ten-minute slot.
 * It then appends one CountDataContent per slot to the Redis list "countData". Records from gates
 * of type 5 are left out. The aggregation map is local to each write call and the lifecycle
 * methods keep no state. So records for the same channel and slot that arrive in different chunks
 * become separate list entries.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.service.OrgCacheService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 设备级别出入数据写入
 */
@Component("faceData2CountDataWriter")
public class FaceData2CountDataWriter implements ItemStreamWriter<FaceDataContent>{

    private Logger logger = LoggerFactory.getLogger(FaceData2CountDataWriter.class);

    @Autowired
    private OrgCacheService orgCacheService;

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void close() throws ItemStreamException {

    }

    /**
     * Gives each thread its own formatter, because SimpleDateFormat keeps mutable state and must
     * not be shared between threads.
     */
    ThreadLocal<SimpleDateFormat> sdfThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));

    @Override
    public void write(List<? extends FaceDataContent> items) throws Exception {
        Map<String, Gate> gateMap = orgCacheService.getGateMap();
        Map<String,CountDataContent> dataMap = new HashMap<>();
        for (FaceDataContent item : items) {
            // With a null or empty gate cache the type filter is skipped and every record is kept.
            if (gateMap!=null&&!gateMap.isEmpty()){
                Gate gate = gateMap.get(String.valueOf(item.getGateId()));
                if (gate!=null&&gate.getType()==5){
                    continue;
                }
            }
            // Moves the time to the last second of its ten-minute slot, so records within the same
            // slot share a key.
            Date counttime = dateProcess(item.getCountDate());
            // The key joins the channel serial number and the slot end time, for example
            // "<channel>:...103959" for any time from 10:30:00 to 10:39:59.
            String key = buildKey(counttime,item.getChannelSerialnum());
            CountDataContent countDataContent = dataMap.get(key);
            // The first record of a key fixes vasid, channelno and createTime, starts both counts
            // at 0 and sets status 1. Later records with the same key only change the counts.
            if (countDataContent==null){
                countDataContent = new CountDataContent();
                countDataContent.setVasid(item.getVasId());
                countDataContent.setInnum(0);
                countDataContent.setOutnum(0);
                countDataContent.setChannelno(item.getChannelSerialnum());
                countDataContent.setCreateTime(counttime);
                countDataContent.setStatus(1);
                dataMap.put(key,countDataContent);
            }
            // Other direction values still create the entry but add to neither count.
            if (item.getDirection()==1){
                countDataContent.setInnum(1+countDataContent.getInnum());
            }else if (item.getDirection()==-1){
                countDataContent.setOutnum(1+countDataContent.getOutnum());
            }
        }
        logger.warn("》》》》》》》》》》》》开始插入客流数据》》》》》》》》》》");
        // Called once per key after the chunk is aggregated, so each record is added to
        // "countData" once.
        for (CountDataContent countDataContent : dataMap.values()) {
            RedisUtil.addList("countData",countDataContent);
        }
        logger.warn("》》》》》》》》》》》》开始插入客流数据》》》》》》》》》》");

    }

    /**
     * Formats the date with the thread's yyyyMMddHHmmss formatter, giving "<serial>:<14 digits>".
     */
    private String buildKey(Date date, String channelSerialnum) {
        SimpleDateFormat sdf = sdfThreadLocal.get();
        StringBuilder sb = new StringBuilder();
        sb.append(channelSerialnum).append(":").append(sdf.format(date));
        return sb.toString();
    }

    // 将时间截到十分钟，并补齐为该十分钟段的最后一秒
    private Date dateProcess(Date date){
        // Starts as the input, so the original time is returned if parsing fails.
        Date result = date;
        SimpleDateFormat sdf = sdfThreadLocal.get();
        // The 14-character text is cut to 11 characters, which keeps the tens digit of the minute,
        // and then "959" is added. For 10:37:12 the text "103712" becomes "103" + "959" =
        // 10:39:59.
        StringBuilder sb = new StringBuilder(sdf.format(date));
        sb.setLength(11);
        sb.append("959");
        // A ParseException only prints a stack trace, and the untruncated time is returned.
        try {
            result = sdf.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
