/*
 * Sends people-count items to Redis as mall-level totals. For each item, write resolves the
 * channel, then its gate, then the mall that the cached gate-to-mall map assigns to that gate. It
 * sets that mall on the item, applies the parent's validity check, and passes channel, mall and
 * gate to mallCountData2Redis. The stream lifecycle methods hand off to the parent unchanged.
 * Three cached maps are read once per chunk.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.batch.item.stream.BussinessValidItemStream;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.service.CountData2RedisService;
import com.ralsatra.keliu.service.OrgCacheService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("mallCountData2RedisWriter")
public class MallCountData2RedisWriter extends BussinessValidItemStream<CountDataContent> implements ItemStreamWriter<CountDataContent> {

    private final Logger logger = LoggerFactory.getLogger(GateCountData2RedisWriter.class);
    @Resource
    private CountData2RedisService countData2RedisService;
    @Resource
    private OrgCacheService orgCacheService;
    @Value("${vion.time-offset.mall-day:0}")
    private int mallDayTimeOffset;

    /**
     * The open, update and close overrides add nothing and call the parent directly.
     */
    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        super.open(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        super.update(executionContext);
    }

    @Override
    public void close() throws ItemStreamException {
        super.close();
    }


    /**
     * Returns the count date that the parent's validity check reads, together with getMallId.
     */
    @Override
    protected Date getCounttime(CountDataContent countDataContent) {
        return countDataContent.getCountdate();
    }

    @Override
    protected Long getMallId(CountDataContent countDataContent) {
        return countDataContent.getMallId();
    }

    /**
     * Skips an item when its channel is unknown or of type 1, when it has no gate id, when the
     * gate maps to no mall, when validation fails, or when the gate is not in the gate map.
     */
    @Override
    public void write(List<? extends CountDataContent> items) throws Exception {
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Map<String, Long> gate2MallMap = orgCacheService.getGate2MallMap();
        Map<String, Gate> gateMap = orgCacheService.getGateMap();
        for (CountDataContent item : items) {
            Channel channel = channelMap.get(item.getChannelno());
            if (channel == null || (channel.getType() != null && channel.getType() == 1)) {
                continue;
            }
            Long gateId = channel.getGateId();
            if (gateId == null) {
                continue;
            }
            // The same string key selects entries from both the gate-to-mall map and the gate map.
            String gateKey = String.valueOf(channel.getGateId());
            // The mall comes from the gate mapping, not from the channel's own mall id. So an item
            // counts toward whichever mall its gate belongs to.
            Long mallId = gate2MallMap.get(gateKey);
            if (mallId == null) {
                continue;
            }
            // Must come before isValid, which reads the mall through getMallId.
            item.setMallId(mallId);
            //判断数据是否有效
            if (!isValid(item)) {
                continue;
            }
            // The gate lookup comes after validation, so the map is read only for items that
            // passed.
            Gate gate = gateMap.get(gateKey);
            if(gate == null){
                continue;
            }

            countData2RedisService.mallCountData2Redis(channel, mallId, gate, item.getCreateTime(), item.getInnum(), item.getOutnum());
        }

    }
}
