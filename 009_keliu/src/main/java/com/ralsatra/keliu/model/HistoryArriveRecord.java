/*
 * Pairs a current capture with one earlier day on which its person was seen. Every accessor only
 * reads or writes its field. One object stands for one earlier day, so a person seen on several
 * days gives several objects.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * An earlier day on which a recognised customer was seen: the capture's person and mall, and the
 * matched person of that day's pool.
 */
public class HistoryArriveRecord {
    /**
     * personUnid is the person of the current capture; historyArrivePersonUnid is the matched
     * person from the earlier day, and the two are stored separately.
     */
    private String personUnid;
    private Long mallId;
    private Long accountId;
    /**
     * countdate is the current capture's day and historyArriveDate the earlier day; nothing here
     * checks that the earlier day comes first.
     */
    private Date countdate;
    private Date historyArriveDate;
    private String historyArrivePersonUnid;

    public String getPersonUnid() {
        return personUnid;
    }

    public void setPersonUnid(String personUnid) {
        this.personUnid = personUnid;
    }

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

    public Date getCountdate() {
        return countdate;
    }

    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }

    public Date getHistoryArriveDate() {
        return historyArriveDate;
    }

    public void setHistoryArriveDate(Date historyArriveDate) {
        this.historyArriveDate = historyArriveDate;
    }

    public String getHistoryArrivePersonUnid() {
        return historyArrivePersonUnid;
    }

    public void setHistoryArrivePersonUnid(String historyArrivePersonUnid) {
        this.historyArrivePersonUnid = historyArrivePersonUnid;
    }
}
