package com.ralsatra.keliu.model;

/**
 * A row of s_config_params (no mall id: the setting of every mall).
 */
public class ConfigParamRaw {
    private Long mallId;
    private String key;
    private String value;

    public Long getMallId() {
        return mallId;
    }
    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
