package com.ralsatra.keliu.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One face of a person sent to or returned by the algorithm server: the vector, its id and the
 * stored picture (or feature file) it came from.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@Accessors(chain = true)
public class FaceFeature {
    private Double[] feature;
    private String fid;
    private String picName;
}
