package com.ralsatra.keliu.redis;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Static access to the one "redisTemplate" bean (String keys, kryo values); Spring sets it at start.
 */
@Component
public class RedisUtil {

    private static RedisTemplate redisTemplate;

    @Autowired
    public void setRedisTemplate(RedisTemplate redisTemplate) {
        RedisUtil.redisTemplate = redisTemplate;
    }

    public static Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public static void set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }

    public static Map getMap(String key) {
        return redisTemplate.opsForHash().entries(key);
    }

    public static void addMap(String key, Map map) {
        redisTemplate.opsForHash().putAll(key, map);
    }

    /**
     * @param seconds time to live in seconds
     */
    public static void setExpireTime(String key, long seconds) {
        redisTemplate.expire(key, seconds, TimeUnit.SECONDS);
    }

    /**
     * Time to live in seconds: -1 for a key without expiry, -2 for a missing key.
     */
    public static long getExpireTime(String key) {
        return redisTemplate.getExpire(key);
    }

    public static Set<String> getKeys(String pattern) {
        return redisTemplate.keys(pattern);
    }

    public static void remove(String key) {
        redisTemplate.delete(key);
    }

    public static void removeSetValue(String key, Object value) {
        redisTemplate.opsForSet().remove(key, value);
    }

    public static Boolean renameIfAbsent(String oldKey, String newKey) {
        return redisTemplate.renameIfAbsent(oldKey, newKey);
    }

    public static long getListSize(String key) {
        return redisTemplate.opsForList().size(key);
    }

    /**
     * Elements from start to end, both inclusive.
     */
    public static List<Object> getList(String key, long start, long end) {
        return redisTemplate.opsForList().range(key, start, end);
    }

    /**
     * Pushes to the tail of the list.
     */
    public static void addList(String key, Object value) {
        redisTemplate.opsForList().rightPush(key, value);
    }
}
