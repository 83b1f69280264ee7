package com.ralsatra.keliu.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Feature implements Serializable {

    private String filename;
    private String type;
    /**
     * raw 原始图 / thumbnail 缩略图 / plot 详图
     */
    private String image_type;
    /**
     * 属性
     */
    private List<Data> datas;

    /**
     * 人脸显示框
     */
    private List<ROI> face_roi;

    private List<ROI> body_roi;


    /**
     * 人脸 confidence
     */
    private Float face_score;
    /**
     * 人脸类型 Photo = 0;Real=1;
     */
    private Integer face_type;

    /**
     * 关键点
     */
    private List<FaceKey> key_point;

    /**
     * Held as plain text, unlike the Date fields in other models, so no date format is applied or
     * checked.
     */
    private String modifyTime;


}
