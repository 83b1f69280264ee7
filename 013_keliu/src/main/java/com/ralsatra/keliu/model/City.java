package com.ralsatra.keliu.model;

import lombok.Data;

/** A b_city row: id and zip code. */
@Data
public class City {
    private Integer id;
    private String code;
}
