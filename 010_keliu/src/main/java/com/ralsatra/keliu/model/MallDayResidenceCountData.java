/*
 * Mutable bean mirroring one table row; every field is boxed and stays null until set.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * A row of d_mall_day_residence_count_data: a mall's entry-exit pairs of one day and their total
 * seconds.
 */
public class MallDayResidenceCountData {

    private Long id;
    private Long mallId;
    private Long accountId;
    /**
     * Counts entry-exit pairs, not distinct persons, so one person who enters twice adds 2.
     */
    private Integer personNum;
    /**
     * A mean stay follows from dividing by personNum: 7200 seconds over 4 pairs gives 1800
     * seconds. With personNum 0 or null the mean has no value.
     */
    private Long totalResidenceTime;
    /**
     * A full java.util.Date; this class does not clear its time part, and it stores the given
     * object without a copy.
     */
    private Date countDate;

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

    public Integer getPersonNum() {
        return personNum;
    }

    public void setPersonNum(Integer personNum) {
        this.personNum = personNum;
    }

    public Long getTotalResidenceTime() {
        return totalResidenceTime;
    }

    public void setTotalResidenceTime(Long totalResidenceTime) {
        this.totalResidenceTime = totalResidenceTime;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }
}
