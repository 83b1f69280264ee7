/*
 * Describes a device by serial number, status and owning mall, gate and account. Equality and
 * hashing use only the serial number, so sets and maps treat devices sharing a serial as one.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.util.Util;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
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
    public boolean equals(Object obj){
        if(obj != null && obj.getClass() == Device.class){
            return ((Device)obj).getSerialnum().equals(serialnum);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return serialnum.hashCode();
    }

    public String getDeviceAddress(){
        // Builds a display address from mall and gate names, e.g. mall "A" with gate "B" gives
        // "A(B)", while an empty gate gives just "A".
        return this.mallName+ (Util.isEmpty(this.gateName) ? "" : ("(" + this.gateName + ")"));
    }
}
