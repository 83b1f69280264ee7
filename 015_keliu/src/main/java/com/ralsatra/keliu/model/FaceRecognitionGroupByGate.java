/*
 * Holds one grouped count row: a gate id, a direction code, a Long count and the count date kept
 * as a String, so this class does no date parsing or formatting.
 */
package com.ralsatra.keliu.model;

public class FaceRecognitionGroupByGate {


    private Long gateId;

    private Integer direction;

    /**
     * Boxed Long, so a row whose count was never set returns null rather than 0.
     */
    private Long count;

    private String countdateStr;

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getCountdateStr() {
        return countdateStr;
    }

    public void setCountdateStr(String countdateStr) {
        this.countdateStr = countdateStr;
    }

}
