/*
 * Carries one multi-person count of a channel at one instant as a serializable bean. The outer
 * object holds the channel and time, and each nested Record holds one person's numbers. No
 * accessor computes or checks anything, so consistency between records, for example whether the
 * positions fit the picture, is left to the code that fills or reads them.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The persons one channel saw at one time (list "multiPCountRecords_V2"): one record per person with its
 * position in the picture (x, y), its foot point (fx, fy), its real-world point (rx, ry), size and score.
 */
public class MultiPCountRecordContent implements Serializable {
    private String channelno;
    private Date counttime;
    /**
     * The list is stored and returned as given; it may be null or empty when no person was sent.
     */
    private List<Record> records;

    public String getChannelno() {
        return channelno;
    }
    public void setChannelno(String channelno) {
        this.channelno = channelno;
    }
    public Date getCounttime() {
        return counttime;
    }
    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }
    /**
     * Returns the stored list itself, so adding to it changes this content.
     */
    public List<Record> getRecords() {
        return records;
    }
    public void setRecords(List<Record> records) {
        this.records = records;
    }
    /**
     * Static, so a Record can be built and serialized without an outer instance; it implements
     * Serializable on its own because the outer class's Serializable does not extend to it.
     */
    public static class Record implements Serializable {
        private Integer x;
        private Integer y;
        private Integer fx;
        private Integer fy;
        /**
         * The real-world point is a Float, while the picture and foot points are Integers, so the
         * two kinds of coordinates cannot be mixed without conversion.
         */
        private Float rx;
        private Float ry;
        private Integer size;
        private Float score;

        public Integer getX() {
            return x;
        }
        public void setX(Integer x) {
            this.x = x;
        }
        public Integer getY() {
            return y;
        }
        public void setY(Integer y) {
            this.y = y;
        }
        public Integer getFx() {
            return fx;
        }
        public void setFx(Integer fx) {
            this.fx = fx;
        }
        public Integer getFy() {
            return fy;
        }
        public void setFy(Integer fy) {
            this.fy = fy;
        }
        public Float getRx() {
            return rx;
        }
        public void setRx(Float rx) {
            this.rx = rx;
        }
        public Float getRy() {
            return ry;
        }
        public void setRy(Float ry) {
            this.ry = ry;
        }
        public Integer getSize() {
            return size;
        }
        public void setSize(Integer size) {
            this.size = size;
        }
        public Float getScore() {
            return score;
        }
        public void setScore(Float score) {
            this.score = score;
        }
    }
}
