/*
 * Holds the settings for a count-data simulation job: a source date range, a target date range, a
 * channel, a factor range, a schedule type and a mark. It redeclares the target dates, channel and
 * schedule type of SimulationParameter as its own private fields and overrides their accessors.
 * Reads and writes through any SimulationParameter reference therefore use these fields, and the
 * parent's copies stay null.
 */
package com.ralsatra.keliu.fo;

import java.util.Date;

/**
 * countdata的job参数
 *
 * @Description job的参数
 */
public class CountDataSimulationParameter extends SimulationParameter {

    /**
     * The setters keep the caller's Date reference rather than a copy, so later changes to that
     * Date object show up here.
     */
    private Date sourceStartDate;
    private Date sourceEndDate;

    private Date targetStartDate;
    private Date targetEndDate;

    private String channelSerialnum;

    /**
     * Primitive factors read 0.0 until set, and the setters store any value without checking that
     * minFactor is at most maxFactor.
     */
    private double minFactor;
    private double maxFactor;

    private String scheduleType;

    /**
     * Boxed, so it reads null until set; its accessors override ones declared on a supertype.
     */
    private Long mark;

    public Date getSourceStartDate() {
        return sourceStartDate;
    }

    public void setSourceStartDate(Date sourceStartDate) {
        this.sourceStartDate = sourceStartDate;
    }

    public Date getSourceEndDate() {
        return sourceEndDate;
    }

    public void setSourceEndDate(Date sourceEndDate) {
        this.sourceEndDate = sourceEndDate;
    }

    @Override
    public Date getTargetStartDate() {
        return targetStartDate;
    }

    @Override
    public void setTargetStartDate(Date targetStartDate) {
        this.targetStartDate = targetStartDate;
    }

    @Override
    public Date getTargetEndDate() {
        return targetEndDate;
    }

    @Override
    public void setTargetEndDate(Date targetEndDate) {
        this.targetEndDate = targetEndDate;
    }

    @Override
    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    @Override
    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

    public double getMinFactor() {
        return minFactor;
    }

    public void setMinFactor(double minFactor) {
        this.minFactor = minFactor;
    }

    public double getMaxFactor() {
        return maxFactor;
    }

    public void setMaxFactor(double maxFactor) {
        this.maxFactor = maxFactor;
    }

    @Override
    public String getScheduleType() {
        return scheduleType;
    }

    @Override
    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    @Override
    public Long getMark() {
        return mark;
    }

    @Override
    public void setMark(Long mark) {
        this.mark = mark;
    }
}
