package com.ralsatra.keliu.model;

/**
 * A staff member of a mall (b_staff); its faces and bodies are d_staff_face / d_staff_body rows.
 */
public class Staff {
    private Long id;
    private String personUnid;
    private Long mallId;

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
}
