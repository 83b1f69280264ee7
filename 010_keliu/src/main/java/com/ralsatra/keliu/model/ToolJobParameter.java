package com.ralsatra.keliu.model;

import java.util.Date;
import java.util.List;

/**
 * Body of the recalculation requests posted to the tool URL: one day (date, startDate, endDate) and
 * the malls to recalculate.
 */
public class ToolJobParameter {

    private Date date;
    private Date startDate;
    private Date endDate;
    private List<Long> mallIds;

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
}
