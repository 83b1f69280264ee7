/*
 * At startup, renames each cached personUnid and faceSta key for gate, mall, floor and zone so it
 * sits under a day level, for example faceSta:gate:x to faceSta:day:gate:x. Renamed keys no longer
 * match these patterns, so a later run leaves them alone.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.redis.RedisUtil;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * 修改历史缓存key名称
 */
@Component
public class RenameRunner implements CommandLineRunner {
    private Logger logger = LoggerFactory.getLogger(RedisCacheClearRunner.class);
    private long defaultExpireTime = 345600000;

    @Override
    public void run(String... args) throws Exception {
        renameKey("personUnid:gate:*");
        renameKey("personUnid:mall:*");
        renameKey("personUnid:floor:*");
        renameKey("personUnid:zone:*");
        renameKey("faceSta:gate:*");
        renameKey("faceSta:mall:*");
        renameKey("faceSta:floor:*");
        renameKey("faceSta:zone:*");
    }

    private void renameKey(String keyMatcher) {
        logger.info("开始清除 {} 缓存过期数据",keyMatcher);
        Set<String> keys = RedisUtil.getKeys(keyMatcher);
        if (keys.isEmpty()) return;
        for (String key : keys) {
            // The prefix is the text before the first colon, such as faceSta, and the replacement
            // puts :day right after it.
            String prefix = key.split(":")[0];
            String newkey = key.replace(prefix,prefix+":day");
            RedisUtil.renameIfAbsent(key,newkey);
        }
        logger.info("结束处理历史 {} 缓存过期key值",keyMatcher);
    }
}
