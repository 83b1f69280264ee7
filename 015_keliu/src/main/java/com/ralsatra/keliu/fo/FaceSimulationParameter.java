/*
 * Holds the settings for a face simulation job: source and target date ranges, a channel, a count,
 * a schedule type and a mark. As with the count-data parameters, the target dates, channel and
 * schedule type are redeclared here and their accessors overridden, so those values go to these
 * fields. The hasFace flag is not redeclared and is still stored by SimulationParameter.
 */
package com.ralsatra.keliu.fo;

import java.util.Date;

/**
 * face的job参数
 *
 * @Description job的参数
 */
public class FaceSimulationParameter extends SimulationParameter {

    /**
     * Like the other Date fields, these hold the caller's reference, not a copy.
     */
    private Date sourceStartDate;
    private Date sourceEndDate;
    private Date targetStartDate;
    private Date targetEndDate;
    private String channelSerialnum;
    /**
     * Primitive, so it reads 0 if never set, whereas mark is boxed and reads null.
     */
    private long count;
    private String scheduleType;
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

    public long getCount() {
        return count;
    }

    /**
     * Stores the value as given; a negative count is accepted here.
     */
    public void setCount(long count) {
        this.count = count;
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
