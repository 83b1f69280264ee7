package com.ralsatra.keliu.model;

import lombok.Data;

/** A b_group row of the caller's account; pid is the parent group. */
@Data
public class GroupInfo {
    private Integer id;
    private String name;
    private String name_en;
    private Integer pid;
}
