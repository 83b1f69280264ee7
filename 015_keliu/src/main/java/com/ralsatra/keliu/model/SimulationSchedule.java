/*
 * Extends JobSchedule with a serial number and a count time, both null until set; the Date is held
 * as the same object the caller passes in.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

public class SimulationSchedule extends JobSchedule {

    private String serialnum;

    private Date counttime;

    public String getSerialnum()
    {
        return serialnum;
    }

    public void setSerialnum(String serialnum)
    {
        this.serialnum = serialnum;
    }

    public Date getCounttime()
    {
        return counttime;
    }

    public void setCounttime(Date counttime)
    {
        this.counttime = counttime;
    }
}
