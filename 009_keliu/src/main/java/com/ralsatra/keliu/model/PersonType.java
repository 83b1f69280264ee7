/*
 * Serializable bean of five boxed fields with plain getters and setters and no logic; each field
 * stays null until set.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * A row of b_person_type: level 0 applies to every mall of the account, else only to its mall.
 */
public class PersonType implements Serializable {
    private Long id;
    /**
     * unid is a string identifier kept next to the numeric id; this class neither generates nor
     * checks either one.
     */
    private String unid;
    private Long accountId;
    private Long mallId;
    /**
     * Level is a boxed Short, so an unset level is null rather than 0 and does not count as the
     * account-wide case.
     */
    private Short level;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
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
    public Long getMallId() {
        return mallId;
    }
    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }
    public Short getLevel() {
        return level;
    }
    public void setLevel(Short level) {
        this.level = level;
    }
}
