/*
 * Describes a resource by mall id, name, unid, org id, type and description. JSON output leaves
 * out null fields, and equality and hashing both depend on the unid alone.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Function:连接类<br/>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Resource {

    private Long mallId;
    private String name;
    private String unid;
    private String orgId;
    /**
     * Starts as "default" rather than null, so the type is written to JSON unless it is set to
     * null.
     */
    private String type = "default";
    private String description;

    @Override
    public boolean equals(Object obj) {
        // Resources with the same unid are equal whatever their other fields hold, matching
        // hashCode below.
        return obj != null && obj.getClass() == Resource.class && ((Resource) obj).getUnid().equals(unid);
    }

    @Override
    public int hashCode() {
        return unid.hashCode();
    }

    public Long getMallId() {
        return mallId;
    }

    public String getName() {
        return name;
    }

    public String getUnid() {
        return unid;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public void setMallId(final Long mallId) {
        this.mallId = mallId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setUnid(final String unid) {
        this.unid = unid;
    }

    public void setOrgId(final String orgId) {
        this.orgId = orgId;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
