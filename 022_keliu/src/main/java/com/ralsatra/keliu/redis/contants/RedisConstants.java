/*
 * Holds MethodType, the operation kinds (get, find, add, update, delete) that RedisCache's
 * methodType attribute selects, with GET as that attribute's default.
 */
package com.ralsatra.keliu.redis.contants;

/**
 * description: 系统基础变量定义
 */
public class RedisConstants {

    public enum MethodType {
        /**
         * 获取
         */
        GET,
        /**
         * 查询
         */
        FIND,
        /**
         * 新增
         */
        ADD,
        /**
         * 编辑,更改
         */
        UPDATE,
        /**
         * 删除
         */
        DELETE,
    }

}
