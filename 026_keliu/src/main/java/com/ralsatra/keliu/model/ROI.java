/*
 * Holds four boxed Integer fields x, y, w and h, any of which may be null. Setters chain by
 * returning this, and the explicit constructor takes the fields in that order.
 */
package com.ralsatra.keliu.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@NoArgsConstructor
@Accessors(chain = true)
public class ROI {
    private Integer x;
    private Integer y;
    private Integer w;
    private Integer h;

    public ROI(Integer x, Integer y, Integer w, Integer h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
