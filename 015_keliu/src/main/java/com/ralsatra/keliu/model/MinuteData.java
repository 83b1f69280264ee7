/*
 * Plain bean for one count row keyed by mall, account and gate ids, with in and out counts, a
 * count time, a count date and an hour. It does no conversion between fields: counttime, countdate
 * and hour are each set on their own, so nothing here keeps them consistent with one another.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

public class MinuteData {

    private Long mallId;

    private Long accountId;

    private Long gateId;

    /**
     * The boxed counts return null while unset, unlike CountData's outside counts, whose getters
     * default them to 0.
     */
    private Integer innum;

    private Integer outnum;

    /**
     * The Date is stored and returned as the same object, so a caller who changes it changes this
     * row.
     */
    private Date counttime;

    private Date countdate;

    /**
     * The boxed hour is kept apart from counttime, and no range is enforced.
     */
    private Integer hour;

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

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    public Integer getInnum() {
        return innum;
    }

    public void setInnum(Integer innum) {
        this.innum = innum;
    }

    public Integer getOutnum() {
        return outnum;
    }

    public void setOutnum(Integer outnum) {
        this.outnum = outnum;
    }

    public Date getCounttime() {
        return counttime;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    public Date getCountdate() {
        return countdate;
    }

    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }
}
