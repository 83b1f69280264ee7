/*
 * Turns one raw map row into a FloorCountData record for a Spring Batch step, or returns null so
 * the step filters the row out. A row is dropped when its write flag already equals its update
 * flag, or when floorId, mallId, accountId or createTime is absent. The offset given at
 * construction is applied to each row's createTime to derive countDate.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.FloorCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.springframework.batch.item.ItemProcessor;

public class FloorCountDataProcessor implements ItemProcessor<Map, FloorCountData> {

    private int mallDayTimeOffset;

    public FloorCountDataProcessor(int mallDayTimeOffset){
        this.mallDayTimeOffset = mallDayTimeOffset;
    }

    @Override
    public FloorCountData process(Map item) throws Exception {
        // flagUpdate must be a String and flagWrite a Long, or the casts throw. Example: "7" with
        // 7L returns null, while "7" with no flagWrite makes writeNum 7.
        String updateNumStr = (String) item.get("flagUpdate");
        Long updateNum = updateNumStr == null ? null : Long.valueOf(updateNumStr);
        Long writeNum = (Long) item.get("flagWrite");
        if (updateNum != null && writeNum != null && writeNum.equals(updateNum))
            return null;
        if (updateNum != null && writeNum == null)
            writeNum = updateNum;

        String redisKey = (String) item.get("redisKey");
        Long floorId = (Long) item.get("floorId");
        if (floorId == null)
            return null;
        Long mallId = (Long) item.get("mallId");
        if (mallId == null)
            return null;
        Long accountId = (Long) item.get("accountId");
        if (accountId == null)
            return null;
        Integer innum = 0;
        try {
            // A missing key or a non-integer value throws inside the try and leaves the count at
            // 0.
            innum = Integer.parseInt(item.get("innum").toString());
        } catch (Exception e) {
        }
        Integer outnum = 0;
        try {
            outnum = Integer.parseInt(item.get("outnum").toString());
        } catch (Exception e) {
        }
        Date createTime = (Date) item.get("createTime");
        if (createTime == null){
            return null;
        }
        FloorCountData floorCountData = new FloorCountData();
        floorCountData.setInnum(innum);
        floorCountData.setOutnum(outnum);
        floorCountData.setAccountId(accountId);
        floorCountData.setMallId(mallId);
        floorCountData.setFloorId(floorId);
        floorCountData.setCountDate(DateUtil.addHours(createTime, mallDayTimeOffset));
        floorCountData.setCountTime(createTime);
        floorCountData.setRedisKey(redisKey);
        floorCountData.setUpdateFlagNum(updateNum);
        floorCountData.setWriteFlagNum(writeNum);
        return floorCountData;
    }
}
