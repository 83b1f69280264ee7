package com.ralsatra.keliu.entity;

import java.util.Date;

/**
 * One configuration change of a device: the changed settings as JSON and when the file changed.
 */
public class Operate {
    private String operate;
    private Date operateDate;
    private Date operateTime;

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public Date getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(Date operateDate) {
        this.operateDate = operateDate;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }
}
