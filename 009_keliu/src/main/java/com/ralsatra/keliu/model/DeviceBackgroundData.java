/*
 * Serializable pair of a boxed organisation id and a channel number string; the Long id can be
 * null, unlike CountData's primitive id.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;

public class DeviceBackgroundData implements Serializable {

    private Long orgId ;

    private String channelno;

    public String getChannelno() {
        return channelno;
    }

    public void setChannelno(String channelno) {
        this.channelno = channelno;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
