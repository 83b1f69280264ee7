package com.ralsatra.keliu.model;

/**
 * A tbl_resource_log row: status 1 marks an organisation change not yet uploaded.
 */
public class ResourceLog {
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
