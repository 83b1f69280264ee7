/*
 * Lets a caller queue a processed value's Redis writes inside a transaction.
 */
package com.ralsatra.keliu.queue;

import org.springframework.data.redis.core.RedisOperations;

@FunctionalInterface
public interface RedisWriter<T> {
    void write(RedisOperations operations, T t);
}
