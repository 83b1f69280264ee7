/*
 * Carries one counting record for a mall gate, with ids, unids and names of both, entry and exit
 * numbers, date, time and a count.
 */
package com.ralsatra.keliu.entity;

import lombok.Data;

import java.util.Date;

@Data
public class CountData {
    private Long id;

    private Long mallId;

    private Long gateId;

    private String mallUnid;

    private String gateUnid;

    private String mallName;

    private String gateName;

    private Integer inNum;

    private Integer outNum;

    private Date countDate;

    private Date countTime;

    private Integer count;

}
