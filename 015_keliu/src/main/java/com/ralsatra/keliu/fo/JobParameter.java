/*
 * Holds the arguments of a recalculation request as plain mutable properties on top of
 * AbstractJobParameter. Nothing here checks that either date or the start/end range is set, so
 * callers decide which form applies.
 */
package com.ralsatra.keliu.fo;

import java.util.Date;
import java.util.List;

/**
 * 重算任务参数: one date or a start/end range, the malls, and the progress type and mark sent
 * over the websocket.
 */
public class JobParameter extends AbstractJobParameter {

    private Date date;
    /**
     * The bounds are kept as given; no check here keeps startDate on or before endDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Stored without copying, so changes the caller makes to the list later show through here.
     */
    private List<Long> mallIds;
    private String scheduleType;
    private Long mark;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public List<Long> getMallIds() {
        return mallIds;
    }

    public void setMallIds(List<Long> mallIds) {
        this.mallIds = mallIds;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Long getMark() {
        return mark;
    }

    public void setMark(Long mark) {
        this.mark = mark;
    }
}
