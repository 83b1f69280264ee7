package com.ralsatra.keliu.model;

import java.util.Date;
import java.util.List;

/**
 * Progress message of a recalculation: the schedule fields plus the days, malls and mall names of
 * the run it reports.
 */
public class RecalSchedule extends JobSchedule {

    private List<Date> dates;
    private List<Long> mallIds;
    private List<String> mallNames;

    public List<Date> getDates() {
        return dates;
    }

    public void setDates(List<Date> dates) {
        this.dates = dates;
    }

    public List<Long> getMallIds() {
        return mallIds;
    }

    public void setMallIds(List<Long> mallIds) {
        this.mallIds = mallIds;
    }

    public List<String> getMallNames() {
        return mallNames;
    }

    public void setMallNames(List<String> mallNames) {
        this.mallNames = mallNames;
    }
}
