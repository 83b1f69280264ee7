/*
 * Builds a message template payload. It holds a template id, an optional url, a resource unid and
 * mini-program link, and a data map from parameter names to TemplateParam values. Most setters
 * return this so calls can be chained, and JSON output skips null fields.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:模板参数<br/>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Template {

    private String templateId;
    private String url;
    private Map<String, TemplateParam> data = new HashMap<>();
    private String resourceUnid;
    private Map<String, String> miniprogram;

    /**
     * Seeds the data map with the "first" and "remark" entries.
     */
    public Template(String templateId, String url, TemplateParam first, TemplateParam remark) {
        this.templateId = templateId;
        this.url = url;
        this.data.put("first", first);
        this.data.put("remark", remark);
    }

    public Template() {

    }

    public Template addParam(String key, TemplateParam param) {
        data.put(key, param);
        return this;
    }

    /**
     * Replaces any existing "first" entry and takes the colour string from the enum's value.
     */
    public Template setFirst(String first, ColorEnum color) {
        TemplateParam param = new TemplateParam(first, color.value);
        data.put("first", param);
        return this;
    }

    public Template setTemplateId(TemplateEnum template) {
        templateId = template.value;
        return this;
    }

    public Template setRemark(String remark, ColorEnum color) {
        data.put("remark", new TemplateParam(remark, color.value));
        return this;
    }

    public Template setResourceUnid(String unid) {
        this.resourceUnid = unid;
        return this;
    }

    /**
     * Each call builds a new map with "appid" and "pagepath" keys, dropping any earlier link.
     */
    public void setMiniProgram(String appId, String pagePath) {
        miniprogram = new HashMap<>();
        miniprogram.put("appid", appId);
        miniprogram.put("pagepath", pagePath);
    }

    /**
     * Keys are numbered from 1: addKeyWord("a", "b") stores keyword1="a" and keyword2="b" with no
     * colour, and a later call overwrites from keyword1 onward.
     */
    public void addKeyWord(String... keywords) {
        for (int i = 1; i <= keywords.length; i++) {
            addParam("keyword" + i, new TemplateParam(keywords[i - 1], null));
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, so changes made by the caller alter this template.
     */
    public Map<String, TemplateParam> getData() {
        return data;
    }

    public String getResourceUnid() {
        return resourceUnid;
    }

    public Map<String, String> getMiniprogram() {
        return miniprogram;
    }

}
