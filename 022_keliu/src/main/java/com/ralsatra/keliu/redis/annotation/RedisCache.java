package com.ralsatra.keliu.redis.annotation;

import com.ralsatra.keliu.redis.contants.RedisConstants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: RedisCache
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisCache {

    /**
     * key
     */
    String key() default "";
    /**
     * 超时时间
     */
    long expired() default -1;
    /**
     * 方法类型
     */
    RedisConstants.MethodType methodType() default RedisConstants.MethodType.GET;
}
