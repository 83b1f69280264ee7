/*
 * Maps one mall row: id, name, unid and owning account. Serializable, so it can be cached.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * 商场 (b_mall)
 */
public class Mall implements Serializable {
    private Long id;
    private String name;
    /**
     * Kept next to the numeric id as a second key; both are set separately.
     */
    private String unid;
    private Long accountId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
