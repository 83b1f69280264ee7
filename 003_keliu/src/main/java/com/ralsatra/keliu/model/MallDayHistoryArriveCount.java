/*
 * Holds one day's arrival-frequency tallies for a mall and account; add sorts a customer's history
 * arrival count into one of six buckets, and the getters and setters carry the row in and out.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * A row of d_mall_day_history_arrive_count: how many of a mall's customers of one day came for the
 * first, second, ... fifth time, and more often.
 */
public class MallDayHistoryArriveCount {

    private Long id;
    private Long mallId;
    private Long accountId;
    private Date countdate;
    /**
     * The six counters start at zero and add raises them one at a time; the setters overwrite them
     * directly, so calling add after a setter adds to whatever the setter stored.
     */
    private int once;
    private int twice;
    private int third;
    private int fourth;
    private int fifth;
    private int more;

    /**
     * Counts one customer with the given history arrival count: 1 raises once, 2 twice, ... 5 fifth,
     * anything above 5 more.
     */
    public void add(short historyArrivalCount) {
        // The short is widened to int for the switch, and each case breaks, so one call moves at
        // most one counter.
        switch (historyArrivalCount) {
            case 1: once++; break;
            case 2: twice++; break;
            case 3: third++; break;
            case 4: fourth++; break;
            case 5: fifth++; break;
            // Values of zero or below reach the default branch but fail the check, so they change
            // no counter: add((short) 9) raises more, while add((short) 0) raises nothing.
            default: if (historyArrivalCount > 5) more++;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getOnce() {
        return once;
    }

    public void setOnce(int once) {
        this.once = once;
    }

    public int getTwice() {
        return twice;
    }

    public void setTwice(int twice) {
        this.twice = twice;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }

    public int getFifth() {
        return fifth;
    }

    public void setFifth(int fifth) {
        this.fifth = fifth;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
