package com.ralsatra.keliu.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One field of a template: its text and its display colour.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@AllArgsConstructor
public class TemplateParam {
    private String value;
    private String color;
}
