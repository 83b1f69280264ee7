/*
 * Abstract base holding a key string and two Long counters for subclasses, exposed only through
 * plain getters and setters; FaceSta in this package extends it.
 */
package com.ralsatra.keliu.model;

public abstract class BaseModel {
    private String redisKey;
    /**
     * Both counters are boxed Longs, so they read as null until a setter runs.
     */
    private Long updateFlagNum;
    private Long writeFlagNum;

    public String getRedisKey() {
        return redisKey;
    }

    public void setRedisKey(String redisKey) {
        this.redisKey = redisKey;
    }

    public Long getUpdateFlagNum() {
        return updateFlagNum;
    }

    public void setUpdateFlagNum(Long updateFlagNum) {
        this.updateFlagNum = updateFlagNum;
    }

    public Long getWriteFlagNum() {
        return writeFlagNum;
    }

    public void setWriteFlagNum(Long writeFlagNum) {
        this.writeFlagNum = writeFlagNum;
    }

}
