/*
 * Describes a monitored device by serial number, status, name, hardware and location names.
 * Identity rests on the serial number alone, and the status is read against the two constants to
 * answer online or offline. A display address is built from the mall and gate names.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.util.Util;

/**
 * Function:设备实体类<br/>
 */
public class Device {

    @JsonIgnore
    public static final int ONLINE = 1;

    @JsonIgnore
    public static final int OUTLINE = 0;

    private String unid;

    private Integer status;

    private String serialnum;

    private String name;

    private String hardware;

    private String mallName;

    private String accountName;

    private String gateName;

    @Override
    public boolean equals(Object obj) {
        // Only serial numbers are compared, so two devices with different status or names still
        // count as equal and collapse to one entry in a set or map key.
        return obj != null && obj.getClass() == Device.class && ((Device) obj).getSerialnum().equals(serialnum);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, which keeps equal devices in the same hash bucket.
        return serialnum.hashCode();
    }

    public String getDeviceAddress() {
        // For mall "A" and gate "B" this gives "A(B)"; when Util.isEmpty reports the gate name
        // empty it gives just "A".
        return mallName + (Util.isEmpty(gateName) ? "" : ("(" + gateName + ")"));
    }

    public boolean online() {
        // Status must be set before this is called, since the Integer is unboxed for the
        // comparison; a value other than 0 or 1 makes both this and outline() false.
        return status == ONLINE;
    }

    public boolean outline() {
        return status == OUTLINE;
    }

    public String getUnid() {
        return unid;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public String getName() {
        return name;
    }

    public String getHardware() {
        return hardware;
    }

    public String getMallName() {
        return mallName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getGateName() {
        return gateName;
    }

    public void setUnid(final String unid) {
        this.unid = unid;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setSerialnum(final String serialnum) {
        this.serialnum = serialnum;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setHardware(final String hardware) {
        this.hardware = hardware;
    }

    public void setMallName(final String mallName) {
        this.mallName = mallName;
    }

    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    public void setGateName(final String gateName) {
        this.gateName = gateName;
    }
}
