/*
 * Maps one row of mall counts, read into a Map, to a MallCountData. Rows are skipped when the
 * write flag already equals the update flag, or when the mall, account or creation time is
 * missing. Count fields that are missing or not numeric fall back to 0. The count date is the
 * creation time shifted by the configured hour offset, while the count time keeps the raw creation
 * time.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.MallCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.springframework.batch.item.ItemProcessor;

public class MallCountDataProcessor implements ItemProcessor<Map, MallCountData> {

    /**
     * 增加的时间 小时
     */
    private int mallDayTimeOffset;

    public MallCountDataProcessor(int mallDayTimeOffset) {
        this.mallDayTimeOffset = mallDayTimeOffset;
    }

    @Override
    public MallCountData process(Map item) throws Exception {
        // flagUpdate arrives as a String and flagWrite as a Long, so only the update flag is
        // parsed before comparing.
        String updateNumStr = (String) item.get("flagUpdate");
        Long updateNum = updateNumStr == null ? null : Long.valueOf(updateNumStr);
        Long writeNum = (Long) item.get("flagWrite");
        // Equal flags mean this row's latest update was already written, so it is filtered out.
        if (updateNum != null && writeNum != null && writeNum.equals(updateNum)) {
            return null;
        }
        // A row never written yet takes the update flag as its write flag, e.g. flagUpdate "7"
        // with no flagWrite gives both flags 7.
        if (updateNum != null && writeNum == null) {
            writeNum = updateNum;
        }
        String redisKey = (String) item.get("redisKey");
        Long mallId = (Long) item.get("mallId");
        if (mallId == null) {
            return null;
        }
        Long accountId = (Long) item.get("accountId");
        if (accountId == null) {
            return null;
        }
        Integer innum = 0;
        try {
            // A missing key throws on toString and a non-numeric value throws on parse; both are
            // swallowed and leave the count at 0.
            innum = Integer.parseInt(item.get("innum").toString());
        } catch (Exception e){

        }
        Integer outnum = 0;
        try {
            outnum = Integer.parseInt(item.get("outnum").toString());
        } catch (Exception e){

        }
        Integer outsideInnum = 0;
        try {
            outsideInnum = Integer.parseInt(item.get("outsideInum").toString());
        } catch (Exception e){

        }
        Integer outsideOutnum = 0;
        try {
            outsideOutnum = Integer.parseInt(item.get("outsideOutnum").toString());
        } catch (Exception e){

        }

        Date createTime = (Date) item.get("createTime");
        if (createTime == null) {
            return null;
        }
        MallCountData mallCountData = new MallCountData();
        mallCountData.setInnum(innum);
        mallCountData.setOutnum(outnum);
        mallCountData.setAccountId(accountId);
        mallCountData.setMallId(mallId);
        // Only the count date is shifted; the count time at the next step stays the unshifted
        // creation time.
        mallCountData.setCountDate(DateUtil.addHours(createTime, mallDayTimeOffset));
        mallCountData.setCountTime(createTime);
        mallCountData.setOutsideInnum(outsideInnum);
        mallCountData.setOutsideOutnum(outsideOutnum);
        mallCountData.setRedisKey(redisKey);
        mallCountData.setUpdateFlagNum(updateNum);
        mallCountData.setWriteFlagNum(writeNum);
        return mallCountData;
    }
}
