package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * 闸机
 */
public class Gate implements Serializable {
    /**
     * 闸机编号
     */
    private long id;
    /**
     * 所属商场
     */
    private long mallId;
    private boolean mallGate;
    /**
     * 闸机类型
     */
    private int type;

    /**
     * id, mallId and type are primitives, so unset values read as 0 and mallGate as false; none of
     * them can be null.
     */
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

    public boolean isMallGate() {
        return mallGate;
    }

    public void setMallGate(boolean mallGate) {
        this.mallGate = mallGate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
