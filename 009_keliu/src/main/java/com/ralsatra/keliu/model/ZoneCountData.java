/*
 * Carries one zone's entering and leaving counts, plus the counts to and from outside the zone,
 * keyed by mall, floor, zone and account ids, with a count date and a countTime. getHour derives
 * an hour from countTime on first use and caches it in the hour field. countTime must therefore be
 * set before the first getHour call for the cached hour to match it.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * @apiDefine ZoneCountData
 * @apiSuccess (ZoneCountData) {Long} mallId mall ID
 * @apiSuccess (ZoneCountData) {Long} floorId  floor ID
 * @apiSuccess (ZoneCountData) {Long} zoneId  zone ID
 * @apiSuccess (ZoneCountData) {int} innum 进入客流数
 * @apiSuccess (ZoneCountData) {int} outnum  离开客流数
 * @apiSuccess (ZoneCountData) {Date} countDate 统计时间
 * @apiSuccess (ZoneCountData) {Date} countTime data产生时间
 **/
public class ZoneCountData extends BaseModel implements Serializable {

    /**
     * Ids and counts are primitives, so a field that was never set reads as 0 rather than null.
     */
    private long zoneId;
    private long floorId;
    private long mallId;
    private long accountId;
    private int innum;
    private int outnum;
    //外部进入该区域客流数
    private int outsideInnum;
    //离开该区域进入外部客流数
    private int outsideOutnum;
    private Date countDate;
    private Date countTime;
    /**
     * Cache for getHour. setCountTime does not clear it, so changing countTime after the first
     * getHour call leaves the old hour in place.
     */
    private Integer hour;

    public Integer getHour(){
        if (hour == null){
            hour = DateUtil.getHour(countTime);
        }
        return hour;
    }

    /**
     * Passing null makes the next getHour derive the hour again from the current countTime.
     */
    public void setHour(Integer hour){
        this.hour = hour;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getInnum() {
        return innum;
    }

    public void setInnum(int innum) {
        this.innum = innum;
    }

    public int getOutnum() {
        return outnum;
    }

    public void setOutnum(int outnum) {
        this.outnum = outnum;
    }

    public int getOutsideInnum() {
        return outsideInnum;
    }

    public void setOutsideInnum(int outsideInnum) {
        this.outsideInnum = outsideInnum;
    }

    public int getOutsideOutnum() {
        return outsideOutnum;
    }

    public void setOutsideOutnum(int outsideOutnum) {
        this.outsideOutnum = outsideOutnum;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public Date getCountTime() {
        return countTime;
    }

    public void setCountTime(Date countTime) {
        this.countTime = countTime;
    }
}
