/*
 * Overrides the gate id accessors of CountDataBase so that the gate id is kept in this class's own
 * boxed Long field.
 */
package com.ralsatra.keliu.model;

public class GateCountData extends CountDataBase {

    private Long gateId;

    @Override
    public Long getGateId() {
        return gateId;
    }

    @Override
    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }
}
