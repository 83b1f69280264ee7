/*
 * Holds one heatmap point, an x/y coordinate with a count time and the channel and device serial
 * numbers it came from, in a shape Jackson reads and writes as JSON. Getters and setters only read
 * and write the fields, with no checks. The two serial numbers stay out of JSON, but equals,
 * hashCode and toString still use all six fields. So two points with the same coordinates and
 * times are unequal if they came from different devices.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

/**
 * Null fields are left out of the JSON, so a point with no counttime set has no counttime key at
 * all rather than a null one.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Heatmap {
    private Integer x;
    private Integer y;
    private Date counttime;
    /**
     * Both serial numbers are hidden from JSON in both directions, so they can only be filled
     * through the setters and never from request bodies.
     */
    @JsonIgnore
    private String channel_serialnum;
    @JsonIgnore
    private String device_serialnum;//deviceid
    private String counttimez;

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Date getCounttime() {
        return counttime;
    }

    public String getChannel_serialnum() {
        return channel_serialnum;
    }

    public String getDevice_serialnum() {
        return device_serialnum;
    }

    public String getCounttimez() {
        return counttimez;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    public void setChannel_serialnum(String channel_serialnum) {
        this.channel_serialnum = channel_serialnum;
    }

    public void setDevice_serialnum(String device_serialnum) {
        this.device_serialnum = device_serialnum;
    }

    public void setCounttimez(String counttimez) {
        this.counttimez = counttimez;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Heatmap)) return false;
        Heatmap other = (Heatmap) o;
        // The reverse canEqual call keeps equality symmetric: a subclass that overrides canEqual
        // to reject plain Heatmap objects makes both directions return false.
        if (!other.canEqual(this)) return false;
        Object this$x = this.getX();
        Object other$x = other.getX();
        if (this$x == null ? other$x != null : !this$x.equals(other$x)) return false;
        Object this$y = this.getY();
        Object other$y = other.getY();
        if (this$y == null ? other$y != null : !this$y.equals(other$y)) return false;
        Object this$counttime = this.getCounttime();
        Object other$counttime = other.getCounttime();
        if (this$counttime == null ? other$counttime != null : !this$counttime.equals(other$counttime))
            return false;
        Object this$channel_serialnum = this.getChannel_serialnum();
        Object other$channel_serialnum = other.getChannel_serialnum();
        if (this$channel_serialnum == null ? other$channel_serialnum != null : !this$channel_serialnum.equals(other$channel_serialnum))
            return false;
        Object this$device_serialnum = this.getDevice_serialnum();
        Object other$device_serialnum = other.getDevice_serialnum();
        if (this$device_serialnum == null ? other$device_serialnum != null : !this$device_serialnum.equals(other$device_serialnum))
            return false;
        Object this$counttimez = this.getCounttimez();
        Object other$counttimez = other.getCounttimez();
        if (this$counttimez == null ? other$counttimez != null : !this$counttimez.equals(other$counttimez))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Heatmap;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, or 43 when null; with x=1, y=2 and the
        // rest null this gives 60, then 3542, then 209021 before the next three fields. Changing
        // any field of an instance used as a hash key changes this value.
        final int PRIME = 59;
        int result = 1;
        Object $x = this.getX();
        result = result * PRIME + ($x == null ? 43 : $x.hashCode());
        Object $y = this.getY();
        result = result * PRIME + ($y == null ? 43 : $y.hashCode());
        Object $counttime = this.getCounttime();
        result = result * PRIME + ($counttime == null ? 43 : $counttime.hashCode());
        Object $channel_serialnum = this.getChannel_serialnum();
        result = result * PRIME + ($channel_serialnum == null ? 43 : $channel_serialnum.hashCode());
        Object $device_serialnum = this.getDevice_serialnum();
        result = result * PRIME + ($device_serialnum == null ? 43 : $device_serialnum.hashCode());
        Object $counttimez = this.getCounttimez();
        result = result * PRIME + ($counttimez == null ? 43 : $counttimez.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Unlike the JSON form, this string shows the two ignored serial numbers, so logs can show
        // values that API responses never carry.
        return "Heatmap(x=" + this.getX() + ", y=" + this.getY() + ", counttime=" + this.getCounttime() + ", channel_serialnum=" + this.getChannel_serialnum() + ", device_serialnum=" + this.getDevice_serialnum() + ", counttimez=" + this.getCounttimez() + ")";
    }
}
