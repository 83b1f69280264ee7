/*
 * Base settings shared by simulation jobs: a target date range, a schedule type, a channel and a
 * face flag, each a plain field with a getter and setter. Subclasses that override the date,
 * schedule and channel accessors store those values in their own fields, so these fields are
 * filled only when the base accessors run.
 */
package com.ralsatra.keliu.fo;

import java.util.Date;

/**
 * 模拟任务的基础参数
 *
 * @Description 需要模拟的参数
 */
public class SimulationParameter extends JobParameter {

    private Date targetStartDate;
    private Date targetEndDate;
    private String scheduleType;
    private String channelSerialnum;
    /**
     * Defaults to false until set.
     */
    private boolean hasFace;

    public Date getTargetStartDate() {
        return targetStartDate;
    }

    public void setTargetStartDate(Date targetStartDate) {
        this.targetStartDate = targetStartDate;
    }

    public Date getTargetEndDate() {
        return targetEndDate;
    }

    public void setTargetEndDate(Date targetEndDate) {
        this.targetEndDate = targetEndDate;
    }

    @Override
    public String getScheduleType() {
        return scheduleType;
    }

    @Override
    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

    public boolean isHasFace() {
        return hasFace;
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }
}
