/*
 * Holds one child row of b_sub_format, linked to its parent through formatId and formatUnid. Its
 * setters chain, and columns map to fields by name.
 */
package com.ralsatra.keliu.entity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Setter
@Getter
@ToString
public class SubFormat {

    private Integer id;
    private String unid;
    private String name;
    private Integer formatId;
    private String formatUnid;
    private Date createTime;
    private Date modifyTime;
}
