/*
 * Plain data holder for one tracked pedestrian: ids, entry, exit and tracking times, age and
 * gender, body, face and clothing feature lists, and service details. Lombok generates getters,
 * setters and toString, and fastjson applies the JSONField formats to the Date fields.
 */
package com.ralsatra.keliu.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * With chain=true each generated setter returns this, so calls chain, as new
 * Person().setMallId(1L).setAge(30); toString prints every field, including the full feature
 * lists.
 */
@Getter
@Setter
@ToString
@Accessors(chain=true)
public class Person {

    private Long mallId;
    /**
     * 行人id
     */
    private String personId;
    /**
     * 底库id
     */
    private String personPoolId;
    /**
     * 进入时间
     */
    private String inTime;
    /**
     * 行人全身特征
     */
    private List<BodyFeature> bodyFeatures;
    /**
     * 行人面部特征
     */
    private List<FaceFeature> faceFeatures;
    /**
     * 行人服饰特征
     */
    private List<ClothFeature> clothFeatures;
    /**
     * 相机编号
     */
    private String cameraId;
    /**
     * 追踪时间
     */
    private String trackTime;
    /**
     * 进出
     */
    private String direction;
    /**
     * 年龄
     */
    private Integer age;
    /**
     * 性别
     */
    private String gender;
    /**
     * 离开时间
     */
    private String outTime;
    private Integer score;
    /**
     * 抓拍图片唯一码
     */
    private String captureUnid;
    private String newCaptureUnid;
    private String originalPersonUnid;
    private String newPersonUnid;
    private Short originalPersonType;
    private Short newPersonType;
    private String personUnid;
    /**
     * Boxed Double, so entries may be null; Lombok's toString prints the array's contents through
     * Arrays.deepToString.
     */
    private Double[] standardFeature;
    private Long gateId;
    private Float faceMinScore;
    private Float bodyMinScore;
    private String channelSerialNum;
    /**
     * Fastjson writes and parses this Date as year-month-day hour:minute:second text, so
     * milliseconds are lost and no zone is written.
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date counttime;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date counttimeGTE;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date counttimeLTE;
    private List<Long> gateIdIn;
    private List<String> channelSerialNums;
    private Integer bodyType;
    /**
     * Being a Set, it holds each serial number once.
     */
    private Set<String> gateChannelSerialnums;
    private String compareDirection;
    private List<Integer> compareDirectionIn;
    private String orderField;
    private Integer clerkFlag;
    private Float evaluateScore;
    private String staffUnid;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date startServedTime;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date endServedTime;
    private List<ServedDetail> servedDetail;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date arriveTime;
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date leaveTime;
    private Long personType;
    /**
     * The generated getter returns this same map, so changes made through it change the Person.
     */
    private Map<String, Float> poolMatchScoreMap;
    private Integer behavior;

}
