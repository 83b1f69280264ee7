package com.ralsatra.keliu.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.batch.item.processor.GateCountDataProcessor;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.GateCountData;
import com.ralsatra.keliu.service.CountData2RedisService;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ItemWriter;

/**
 * countDataRedis2DBJob's gate minute step (its hash reader is behind the licence check) on the hash
 * the count writers fill: the first flush inserts the 10-minute row, a later one overwrites it.
 */
class CountDataFlushTest extends BatchTest {

    @Resource
    private CountData2RedisService countData2RedisService;
    @Resource
    private ItemWriter<GateCountData> gateMinuteCountData2DBWriter;

    @Test
    void gateMinuteHashBecomesOneRow() throws Exception {
        Date time = new Date();
        String stamp = new SimpleDateFormat("yyyyMMddHHmm").format(time);
        String key = "countData:minute:gate:" + stamp.substring(0, 11) + ":2001";
        jdbcTemplate.update("DELETE FROM d_gate_minute_count_data WHERE gate_id = 2001");
        redisTemplate.delete(key);
        redisTemplate.boundSetOps("countDataKey:gate:minute:" + stamp.substring(0, 8)).remove("2001:" + stamp.substring(0, 11) + "0");
        Channel channel = (Channel) orgCacheService.getChannelMap().get(CHANNEL);

        countData2RedisService.gateCountData2Redis(channel, 2001L, time, 4, 2);
        flush(key);
        countData2RedisService.gateCountData2Redis(channel, 2001L, time, 1, 0);
        flush(key);

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM d_gate_minute_count_data WHERE gate_id = 2001");
        assertEquals(5, row.get("innum"));
        assertEquals(2, row.get("outnum"));
        assertEquals(2001L, row.get("mall_id"));
        assertEquals(Integer.parseInt(stamp.substring(8, 10)), row.get("hour"));
        assertEquals(stamp.substring(0, 11) + "0", new SimpleDateFormat("yyyyMMddHHmm").format(row.get("counttime")));
    }

    private void flush(String key) throws Exception {
        Map<String, Object> hash = redisTemplate.boundHashOps(key).entries();
        hash.put("redisKey", key);
        gateMinuteCountData2DBWriter.write(Collections.singletonList(new GateCountDataProcessor(0).process(hash)));
    }
}
