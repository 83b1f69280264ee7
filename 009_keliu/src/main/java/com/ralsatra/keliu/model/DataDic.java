/*
 * Maps one dictionary row of id, type and key. The class is Serializable and overrides toString,
 * so it can be cached or logged.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;

/**
 * A row of s_datadic.
 */
public class DataDic implements Serializable {
    private Long id;
    private String type;
    private String key;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    /**
     * Prints every field, including nulls as "null", for logs.
     */
    @Override
    public String toString() {
        return "DataDic{id=" + id + ", type=" + type + ", key=" + key + "}";
    }
}
