/*
 * Builds a message template payload: an id, optional url, resource unid and mini program link,
 * plus a map of named parameters such as first, remark and numbered keywords. Fluent setters
 * return the same instance so calls can be chained, and null fields are left out of JSON.
 */
package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ralsatra.keliu.enumeration.ColorEnum;
import com.ralsatra.keliu.enumeration.TemplateEnum;
import lombok.Getter;
import lombok.ToString;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用模版
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@ToString
public class Template {
    private String templateId;
    private String url;
    /**
     * Created empty here so every setter can put into it directly; a later entry with the same key
     * replaces the earlier one.
     */
    private Map<String,TemplateParam> data = new HashMap<>();
    private String resourceUnid;
    private Map<String,String> miniprogram;


    public Template(String templateId, String url, TemplateParam first, TemplateParam remark){
        this.templateId = templateId;
        this.url = url;
        data.put("first", first);
        data.put("remark", remark);
    }

    public Template(){
    }

    private void addParam(String key,TemplateParam param){
        data.put(key, param);
    }

    /**
     * 设置头部，新建的数据需要手动增加头部，remark不需要添加
     */
    public Template setFirst(String first, ColorEnum color){
        data.put("first",new TemplateParam(first,color.value));
        return this;
    }

    public Template setTemplateId(TemplateEnum template){
        this.templateId = template.value;
        return this;
    }

    /**
     * 设置结尾，新建的remark需要手动添加，first不需要添加
     */
    public Template setRemark(String remark,ColorEnum color){
        data.put("remark",new TemplateParam(remark,color.value));
        return this;
    }


    public Template setResourceUnid(String unid){
        this.resourceUnid = unid;
        return this;
    }

    /**
     * Each call replaces the whole map, so only the last appid and pagepath are kept.
     */
    public void setMiniProgram(String appId,String pagePath){
        this.miniprogram = new HashMap<>();
        miniprogram.put("appid",appId);
        miniprogram.put("pagepath",pagePath);
    }

    public void addKeyWord(String... keywords){
        // Numbers from 1 in argument order, e.g. ("a","b") gives keyword1="a" and keyword2="b",
        // each with a null color; a later shorter call leaves higher old keywords in place.
        for (int i=1;i<=keywords.length;i++){
            this.addParam("keyword" + i,new TemplateParam(keywords[i - 1],null));
        }
    }

}
