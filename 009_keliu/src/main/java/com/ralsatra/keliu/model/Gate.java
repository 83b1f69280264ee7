/*
 * Mutable gate bean with no logic: each getter and setter reads or writes one field directly, and
 * because the fields are primitives, an unset gate reads as 0, 0, false and 0.
 */
package com.ralsatra.keliu.model;

public class Gate {
    private long id;
    private long mallId;
    private boolean mallGate;
    private int type;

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
