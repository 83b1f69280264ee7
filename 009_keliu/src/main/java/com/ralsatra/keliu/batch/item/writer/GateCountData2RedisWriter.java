/*
 * Sends people-count items to Redis per gate. Each item is matched to its channel in the cached
 * channel map, takes its mall from that channel, and passes the parent's validity check before
 * being written. Channels of type 1 and channels without a gate id are left out.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.batch.item.stream.BussinessValidItemStream;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.model.Channel;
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

@Component("gateCountData2RedisWriter")
public class GateCountData2RedisWriter extends BussinessValidItemStream<CountDataContent> implements ItemStreamWriter<CountDataContent> {

    private final Logger logger = LoggerFactory.getLogger(GateCountData2RedisWriter.class);
    @Resource
    private CountData2RedisService countData2RedisService;
    @Resource
    private OrgCacheService orgCacheService;
    @Value("${vion.time-offset.mall-day:0}")
    private int mallDayTimeOffset;

    /**
     * Supplies the count date that the parent uses to judge validity.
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
     * Reads the channel map once per chunk, then handles the items one at a time. An item that is
     * skipped does not stop the rest of the chunk.
     */
    @Override
    public void write(List<? extends CountDataContent> items) throws Exception {
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        for (CountDataContent item : items) {
            Channel channel = channelMap.get(item.getChannelno());
            if (channel == null) {
                continue;
            }
            // The mall is copied from the channel before validation, since isValid reads it
            // through getMallId.
            item.setMallId(channel.getMallId());
            //判断数据是否有效
            if (!isValid(item) || (channel.getType() != null && channel.getType() == 1)) {
                continue;
            }
            Long gateId = channel.getGateId();
            // The gate id is checked here so that gateCountData2Redis never receives a null gate.
            if (gateId == null) {
                continue;
            }
            countData2RedisService.gateCountData2Redis(channel, gateId, item.getCreateTime(), item.getInnum(), item.getOutnum());
        }

    }
}
