/*
 * Holds one count record: in and out totals for a gate at a date and time, with mall, gate and
 * account ids and names; Lombok generates accessors and equality.
 */
package com.ralsatra.keliu.entity;

import lombok.Data;

import java.util.Date;

@Data
public class CountData {
    private Long id;
    private Long mallId;
    private String mallUnid;
    private String gateUnid;
    private String accountUnid;
    private String mallName;
    private String gateName;
    private String accountName;
    private Long gateId;
    private Integer inNum;
    private Integer outNum;
    private Date countDate;
    private Date countTime;
    private Integer count;
}
