/*
 * Sends people-count items to Redis for each floor that the item's gate belongs to. For each item
 * in a chunk, write resolves the counting channel from the cached channel map and sets the item's
 * mall from that channel. It then applies the parent's validity check, which reads getCounttime
 * and getMallId, and looks up the gate's floor list. Both maps are read once per chunk, before the
 * loop.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.batch.item.stream.BussinessValidItemStream;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.service.CountData2RedisService;
import com.ralsatra.keliu.service.OrgCacheService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemStreamWriter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("floorCountData2RedisWriter")
public class FloorCountData2RedisWriter extends BussinessValidItemStream<CountDataContent> implements ItemStreamWriter<CountDataContent> {

    private final Logger logger = LoggerFactory.getLogger(GateCountData2RedisWriter.class);
    @Resource
    private CountData2RedisService countData2RedisService;

    @Resource
    private OrgCacheService orgCacheService;

    @Value("${vion.time-offset.mall-day:0}")
    private int mallDayTimeOffset;

    /**
     * Supplies the count date to the parent's validity check.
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
     * Skips an item when its channel number is not in the cache, when the channel's type is 1,
     * when validation fails, or when the gate maps to no floor. Any other item goes to
     * floorCountData2Redis along with the whole floor list and its in and out counts.
     */
    @Override
    public void write(List<? extends CountDataContent> items) throws Exception {
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Map<String, List<FloorGate>> gate2FloorMap = orgCacheService.getGate2FloorMap();
        for (CountDataContent item : items) {
            Channel channel = channelMap.get(item.getChannelno());
            if (channel == null || (channel.getType() != null && channel.getType() == 1)) {
                continue;
            }
            Long mallId = channel.getMallId();
            // The mall id has to be set before isValid, because validation reads it back through
            // getMallId.
            item.setMallId(mallId);
            if (!isValid(item)) {
                continue;
            }

            // The floor map is keyed by the gate id's string form. A null gate id becomes the key
            // "null".
            List<FloorGate> list = gate2FloorMap.get(String.valueOf(channel.getGateId()));
            if (list == null || list.size() <= 0) {
                continue;
            }
            countData2RedisService.floorCountData2Redis(channel,list,item.getCreateTime(),item.getInnum(),item.getOutnum());
        }
    }
}
