/*
 * Checks retention items before they are written. An item with no count time is dropped, and an
 * item with no gateId gets one from the cached channel map keyed by channel serial number.
 * Returning null filters the item out of the Spring Batch step; otherwise the same item object is
 * returned with its gateId filled in. Registered as the Spring bean gateRetentionDataProcessor
 * with OrgCacheService injected.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.Retention;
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

@Component("gateRetentionDataProcessor")
public class GateRetentionDataProcessor implements ItemProcessor<Retention, Retention>, ItemStream {

    @Autowired
    private OrgCacheService orgCacheService;
    private Logger logger = LoggerFactory.getLogger(GateRetentionDataProcessor.class);

    @Override
    public Retention process(Retention item) throws Exception {
        logger.debug("开始监控点客流是否需要累加判断");
        if (item.getCounttime() == null) {
            logger.warn("CountData数据没有统计时间");
            return null;
        }

        // The lookup changes the passed item in place by setting its gateId.
        if(item.getGateId()==null){//没有GateId,就通过通道查找
            Map<String, Channel> channelMap = orgCacheService.getChannelMap();
            Channel channel = channelMap.get(item.getChannelSerialnum());
            if (channel == null) {
                logger.warn("无法查找通道 跳过数据" + item.getChannelSerialnum());
                return null;
            }
            item.setGateId(channel.getGateId());
        }
        // Catches a channel that was found but carries no gateId, so no item leaves this method
        // without one.
        if(item.getGateId()==null){
            return null;
        }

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
