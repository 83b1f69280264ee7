package com.ralsatra.keliu.model;

/**
 * Holder pairing a user id with a mall id through getters and setters; both fields are boxed Long
 * and may be null.
 */
public class UserMall {
    private Long userId;

    private Long mallId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }
}
