/*
 * Turns one raw map item into a ZoneCountData record, returning null to drop the item when its
 * flags show nothing new or a required field is missing. It compares the flags first, then checks
 * the ids and createTime, parses the four counts with a zero fallback, and derives the count date
 * by shifting createTime by the offset the constructor takes.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.ZoneCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.springframework.batch.item.ItemProcessor;

public class ZoneCountDataProcessor implements ItemProcessor<Map, ZoneCountData> {


    /**
     * Passed with createTime to DateUtil.addHours to get the count date, while countTime keeps the
     * unshifted createTime.
     */
    private int mallDayTimeOffset;

    public ZoneCountDataProcessor(int mallDayTimeOffset){
        this.mallDayTimeOffset = mallDayTimeOffset;
    }

    @Override
    public ZoneCountData process(Map item) throws Exception {
        // flagUpdate arrives as a String and flagWrite as a Long, and a non-numeric flagUpdate
        // makes Long.valueOf throw out of process.
        String updateNumStr = (String) item.get("flagUpdate");
        Long updateNum = updateNumStr==null?null:Long.valueOf(updateNumStr);
        Long writeNum = (Long) item.get("flagWrite");
        // An item is dropped only when both flags are present and equal: flagUpdate "5" with
        // flagWrite 5 is dropped, while "5" with 3 passes and keeps both values.
        if(updateNum!=null&& writeNum!=null){
            //当且仅当 updateNum和writeNum都不为空 且相等
            if(writeNum.equals(updateNum)){
                return null;
            }
        }
        // With no flagWrite, writeNum takes the update value, so "5" with no flagWrite stores 5 in
        // both flags.
        if(updateNum!=null&& writeNum==null){
            writeNum = updateNum;
        }

        String redisKey = (String) item.get("redisKey");
        Long zoneId = (Long) item.get("zoneId");
        if(zoneId == null)
            return null;
        Long floorId = (Long) item.get("floorId");
        if(floorId == null)
            return null;
        Long mallId = (Long)item.get("mallId");
        if(mallId == null)
            return null;
        Long accountId = (Long)item.get("accountId");
        if(accountId == null)
            return null;
        Integer innum = 0;
        // A missing key throws on toString and a non-integer value throws in parseInt, and in
        // either case the count stays 0.
        try {
            innum = Integer.parseInt(item.get("innum").toString());
        } catch (Exception e) {

        }
        Integer outnum = 0;
        try {
            outnum = Integer.parseInt(item.get("outnum").toString());
        } catch (Exception e) {

        }
        Integer outsideInnum = 0;
        try {
            // The outside-in count is read from the key outsideInum.
            outsideInnum = Integer.parseInt(item.get("outsideInum").toString());
        } catch (Exception e) {

        }
        Integer outsideOutnum = 0;
        try {
            outsideOutnum = Integer.parseInt(item.get("outsideOutnum").toString());
        } catch (Exception e) {

        }
        Date createTime = (Date)item.get("createTime");
        if(createTime == null)
            return null;
        ZoneCountData zoneCountData = new ZoneCountData();
        zoneCountData.setInnum(innum);
        zoneCountData.setOutnum(outnum);
        zoneCountData.setOutsideInnum(outsideInnum);
        zoneCountData.setOutsideOutnum(outsideOutnum);
        zoneCountData.setAccountId(accountId);
        zoneCountData.setMallId(mallId);
        zoneCountData.setFloorId(floorId);
        zoneCountData.setZoneId(zoneId);
        zoneCountData.setCountDate(DateUtil.addHours(createTime,mallDayTimeOffset));
        zoneCountData.setCountTime(createTime);
        zoneCountData.setRedisKey(redisKey);
        zoneCountData.setUpdateFlagNum(updateNum);
        zoneCountData.setWriteFlagNum(writeNum);
        return zoneCountData;
    }
}
