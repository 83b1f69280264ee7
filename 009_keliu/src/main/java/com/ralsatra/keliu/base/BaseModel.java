package com.ralsatra.keliu.base;

/**
 * Base of the table-backed models: the row id.
 */
public abstract class BaseModel {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
