package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * <p>
 * 出入统计
 * </p>
 *
 */
@Data
public class FlowData {

    /**
     * 出入口id
     */
    private String gate_unid;

    /**
     * 楼层id
     */
    private String floor_unid;

    /**
     * 区域id
     */
    private String zone_unid;

    /**
     * 商城id
     */
    private String plaza_unid;

    /**
     * 进入人数
     */
    private Integer innum;

    /**
     * 外出人数
     */
    private Integer outnum;

    /**
     * 日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date countdate;

    /**
     * 时间
     */
    private Date counttime;

    /**
     * 外区进入人数
     */
    private Integer outside_innum;

    /**
     * 外区走出人数
     */
    private Integer outside_outnum;

    /**
     * 修改时间
     */
    private Date modifyTime;

    /** The upload jobs (008) read the watermark under this name. */
    public Date getModifytime() {
        return modifyTime;
    }
}
