/*
 * At startup and then every hour, scans Redis for faceSta and personUnid day and hour keys. The
 * date is read from the fourth colon-separated part of each key, and keys whose date is more than
 * 10 days old are removed. Keys whose date part does not parse are skipped.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.time.Duration;
import java.util.Date;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Order(2)
public class RedisCacheClearRunner implements CommandLineRunner {

    private final Logger logger = LoggerFactory.getLogger(RedisCacheClearRunner.class);

    /**
     * Ten days in milliseconds, 864,000,000.
     */
    private final long defaultExpireTime = Duration.ofDays(10).toMillis();

    @Override
    public void run(String... args) throws Exception {
        delKey("faceSta:day:*", 3, "yyyyMMdd");
        delKey("faceSta:hour:*", 3, "yyyyMMddHH");
        delKey("personUnid:day:*", 3, "yyyyMMdd");
        delKey("personUnid:hour:*", 3, "yyyyMMddHH");
    }

    //每小时执行一次
    @Scheduled(cron = "0 0 0/1 * * ?")
    public void scheduledDelKey() {
        try {
            // Reuses the startup pass with no arguments; exceptions are caught so the hourly
            // schedule continues.
            run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delKey(String keyMatcher, int dateStrIndex, String dateFormat) {
        logger.info("开始清除 {} 缓存过期数据", keyMatcher);

        Set<String> keys = RedisUtil.getKeys(keyMatcher);
        long nowTime = System.currentTimeMillis();
        for (String key : keys) {

            // For example, in "faceSta:day:a:yyyyMMdd" index 3 selects the date part. A key with
            // fewer than four parts throws and ends the whole pass.
            String dateStr = key.split(":")[dateStrIndex];
            Date date;
            try {
                date = DateUtil.parse(dateFormat, dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            // The key date is the start of its day or hour. A day key is removed once that
            // midnight is more than 10 days ago, and an hour key once its hour start is.
            if (nowTime - date.getTime() > defaultExpireTime) {
                logger.info("清除过期数据:{}", key);
                RedisUtil.remove(key);
            }
        }
        logger.info("结束清除 {} 缓存过期数据", keyMatcher);
    }
}
