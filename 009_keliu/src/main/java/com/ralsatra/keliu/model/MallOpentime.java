/*
 * Maps one business-hours row of a mall. Every accessor only reads or writes its field, so nothing
 * here applies the hours or checks them.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of b_mall_opentime: the business hours of a mall.
 */
public class MallOpentime implements Serializable {
    private Long mallId;
    private Long accountId;
    /**
     * Times of day and a date range are held in separate Date fields; which parts of each Date
     * matter is up to the code that reads them.
     */
    private Date startTime;
    private Date endTime;
    private Date startDate;
    private Date endDate;
    /**
     * An Integer kind of the row; its values are not defined here, and it is null when the row has
     * none.
     */
    private Integer type;

    public Long getMallId() {
        return mallId;
    }
    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }
    public Long getAccountId() {
        return accountId;
    }
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
    public Date getStartTime() {
        return startTime;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public Date getEndTime() {
        return endTime;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
}
