package com.ralsatra.keliu.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A face key point (eye, nose, mouth corner) in picture coordinates, as stored in a feature file.
 */
@Getter
@Setter
@ToString
public class FaceKey implements java.io.Serializable {
    private String type;
    private Integer x;
    private Integer y;
}
