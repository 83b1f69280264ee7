/*
 * Lombok bean whose all-args constructor takes personPoolId, status, poolId and personCount in
 * that order.
 */
package com.ralsatra.keliu.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class Pool {
    private String personPoolId;
    private Integer status;
    private String poolId;
    private Integer personCount;
}
