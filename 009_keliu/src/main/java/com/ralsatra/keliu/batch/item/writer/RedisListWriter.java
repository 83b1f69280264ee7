package com.ralsatra.keliu.batch.item.writer;

import java.util.List;

import org.springframework.batch.item.ItemWriter;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Appends every item of a chunk, in order, to the tail of a Redis list, where the next job's
 * RedisPopReader takes them from the head.
 */
public class RedisListWriter<T> implements ItemWriter<T> {

    private final RedisTemplate redisTemplate;

    private final String key;

    public RedisListWriter(RedisTemplate redisTemplate, String key) {
        this.redisTemplate = redisTemplate;
        this.key = key;
    }

    @Override
    public void write(List<? extends T> items) throws Exception {
        if (!items.isEmpty()) {
            redisTemplate.opsForList().rightPushAll(key, items.toArray());
        }
    }
}
