package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * Both ids are primitive longs, so an unset floor or mall reads as 0, not null.
 */
public class Floor implements Serializable {

    private long id; //楼层id

    private long mallId; //关联商场

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }
}
