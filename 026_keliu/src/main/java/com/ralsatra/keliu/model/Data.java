/*
 * Serializable pair of a type label and a boxed Double array, each settable through Lombok.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Data implements Serializable {

    /**
     * feature / luata
     */
    private String type;
    private Double[] data;
}
