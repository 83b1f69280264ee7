/*
 * Sends people-count items to Redis for every zone linked to the item's gate. Each item is
 * resolved to a channel, takes its mall from that channel, and passes the parent's validity check.
 * Then the gate's zone list and the full zone map are handed to zoneCountData2Redis. All the
 * cached maps are read once per chunk.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.batch.item.stream.BussinessValidItemStream;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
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

@Component("zoneCountData2RedisWriter")
public class ZoneCountData2RedisWriter extends BussinessValidItemStream<CountDataContent> implements ItemStreamWriter<CountDataContent> {

    private final Logger logger = LoggerFactory.getLogger(GateCountData2RedisWriter.class);
    @Resource
    private CountData2RedisService countData2RedisService;

    @Resource
    private OrgCacheService orgCacheService;

    @Value("${vion.time-offset.mall-day:0}")
    private int mallDayTimeOffset;

    /**
     * Supplies the count date for the parent's validity check.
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
     * Skips items whose channel is unknown or of type 1, items that fail validation, and items
     * whose gate has no zones. The other items go to the service with their in and out counts.
     */
    @Override
    public void write(List<? extends CountDataContent> items) throws Exception {
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Map<String, List<ZoneGate>> gate2ZoneMap = orgCacheService.getGate2ZoneMap();
        Map<String, Zone> zoneMap = orgCacheService.getZoneMap();
        for (CountDataContent item : items) {
            Channel channel = channelMap.get(item.getChannelno());
            if (channel == null || (channel.getType() != null && channel.getType() == 1)) {
                continue;
            }
            // Set before validation, because isValid reads the mall through getMallId.
            item.setMallId(channel.getMallId());
            //判断数据是否有效
            if (!isValid(item)) {
                continue;
            }

            // The zone map is keyed by the gate id's string form. A null gate id becomes the key
            // "null".
            List<ZoneGate> list = gate2ZoneMap.get(String.valueOf(channel.getGateId()));
            if (list == null || list.size() <= 0) {
                continue;
            }

            // The whole zone map is passed along with the gate's zone links, so the service can
            // look up each linked zone.
            countData2RedisService.zoneCountData2Redis(zoneMap,channel,list,item.getCreateTime(),item.getInnum(),item.getOutnum());
        }
    }
}
