/*
 * Maps one person-library row: numeric id, unid, mall and type. Every accessor only reads or
 * writes its field.
 */
package com.ralsatra.keliu.model;

/**
 * A person of the person library (b_person); type is the id of its b_person_type.
 */
public class DbPerson {
    private Long id;
    private String personUnid;
    private Long mallId;
    /**
     * Stored as a Short, so callers comparing it with Integer or Long ids must convert it first.
     */
    private Short type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonUnid() {
        return personUnid;
    }

    public void setPersonUnid(String personUnid) {
        this.personUnid = personUnid;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }
}
