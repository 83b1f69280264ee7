/*
 * Serializable holder of an organisation id with a count date and a count time, read and written
 * through plain accessors.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;
import java.util.Date;

public class FaceStaData implements Serializable {

    private long orgId ;

    private Date countDate;


    /**
     * Unlike FaceSta, countTime here gets no default from countDate and stays null until set.
     */
    private Date countTime;

    public Date getCountTime() {
        return countTime;
    }

    public void setCountTime(Date countTime) {
        this.countTime = countTime;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }
}
