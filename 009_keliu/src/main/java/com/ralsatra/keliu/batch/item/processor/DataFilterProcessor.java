/*
 * Turns each face record into a one-person count record pushed onto the Redis list "countData",
 * while the face record itself is always passed on unchanged. Records whose gate has type 5 in the
 * cached gate map make no count record. With no gate map, an empty map or a gate id not in the
 * map, a count record is still written. The stream callbacks do nothing.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.service.OrgCacheService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 分流新生数据-新计数
 */
@Component("dataFilterProcessor")
public class DataFilterProcessor implements ItemProcessor<FaceDataContent, FaceDataContent>, ItemStream {
    private final Logger logger = LoggerFactory.getLogger(DataFilterProcessor.class);
    @Autowired
    private OrgCacheService orgCacheService;

    @Override
    public FaceDataContent process(FaceDataContent item) {
        Map<String, Gate> gateMap = orgCacheService.getGateMap();
        if (gateMap != null && !gateMap.isEmpty()) {
            // The gate map is keyed by string, so the gate id is converted before the lookup.
            Gate gate = gateMap.get(String.valueOf(item.getGateId()));
            // 门类型为5时不生成计数数据
            if (gate != null && gate.getType() == 5) {
                return item;
            }
        }

        CountDataContent cdc = new CountDataContent();
        cdc.setVasid(item.getVasId());
        cdc.setInnum(0);
        cdc.setOutnum(0);
        // Direction 1 counts one in and -1 counts one out; any other direction yields a record
        // with both counts at 0.
        if (item.getDirection() == 1) {
            cdc.setInnum(1);
        } else if (item.getDirection() == -1) {
            cdc.setOutnum(1);
        }
        cdc.setChannelno(item.getChannelSerialnum());
        cdc.setCreateTime(item.getCountDate());
        cdc.setStatus(1);
        RedisUtil.addList("countData", cdc);
        return item;
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void close() throws ItemStreamException {

    }
}
