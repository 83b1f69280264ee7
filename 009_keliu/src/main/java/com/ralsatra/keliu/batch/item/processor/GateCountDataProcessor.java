/*
 * Maps one raw row into a GateCountData record keyed by gate, returning null whenever the row
 * should be filtered from the Spring Batch step. Rows whose write flag matches their update flag,
 * or that lack gateId, mallId, accountId or createTime, are dropped. Unreadable in or out counts
 * become 0.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.springframework.batch.item.ItemProcessor;

public class GateCountDataProcessor implements ItemProcessor<Map,GateCountData> {

    private int mallDayTimeOffset;

    public GateCountDataProcessor(int mallDayTimeOffset){
        this.mallDayTimeOffset = mallDayTimeOffset;
    }

    @Override
    public GateCountData process(Map item) throws Exception {
        String updateNumStr = (String) item.get("flagUpdate");
        // A non-numeric flagUpdate makes Long.valueOf throw, so the row fails instead of being
        // filtered.
        Long updateNum = updateNumStr == null ? null : Long.valueOf(updateNumStr);

        Long writeNum = (Long)item.get("flagWrite");
        // Equal flags, such as "3" and 3L, mean there is nothing new to write. With no flagWrite,
        // the update number also serves as the write number.
        if (updateNum != null && writeNum != null && writeNum.equals(updateNum))
            return null;
        if (updateNum != null && writeNum == null)
            writeNum = updateNum;
        String redisKey = (String) item.get("redisKey");
        Long gateId = (Long)item.get("gateId");
        if (gateId == null)
            return null;
        Long mallId = (Long)item.get("mallId");
        if (mallId == null)
            return null;
        Long accountId = (Long)item.get("accountId");
        if (accountId == null)
            return null;
        Integer innum = 0;
        try {
            innum = Integer.parseInt(item.get("innum").toString());
        } catch (Exception e) {
        }
        Integer outnum = 0;
        try{
            outnum = Integer.parseInt(item.get("outnum").toString());
        } catch (Exception e) {
        }
        Date createTime = (Date)item.get("createTime");
        if (createTime == null)
            return null;
        GateCountData gateCountData = new GateCountData();
        gateCountData.setInnum(innum);
        gateCountData.setOutnum(outnum);
        gateCountData.setAccountId(accountId);
        gateCountData.setMallId(mallId);
        gateCountData.setGateId(gateId);
        // countDate gets createTime passed through DateUtil.addHours with the constructor offset,
        // while countTime keeps createTime unchanged.
        gateCountData.setCountDate(DateUtil.addHours(createTime,mallDayTimeOffset));
        gateCountData.setCountTime(createTime);
        gateCountData.setRedisKey(redisKey);
        gateCountData.setUpdateFlagNum(updateNum);
        gateCountData.setWriteFlagNum(writeNum);
        return gateCountData;
    }
}
