/*
 * Carries one face or body recognition event from a device channel: ids for device, channel, gate,
 * mall, account and person, picture references, attributes such as mood, age, gender and
 * direction, counting times, arrival counts and track data. It is a mutable bean with no logic
 * beyond its accessors. The setters for the serial numbers, the picture strings and personUnid
 * trim surrounding whitespace and pass null through unchanged, while the other setters store
 * values as given. toString prints every field declared up to trackTime.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * Unlike CountDataBase, it extends no base class and derives no hour; counttime and countdate are
 * stored exactly as set.
 */
public class FaceRecognition {
    private Long id;

    private Long deviceId;

    private Long channelId;

    private Long gateId;

    /**
     * Trimmed on set, so a padded serial is stored without its spaces; for example " 1A " is
     * stored as "1A".
     */
    private String deviceSerialnum;

    private String channelSerialnum;

    private Integer personType;

    private String facePic;

    private String bodyPic;

    private Integer mood;

    private Integer age;

    private Integer gender;

    private Integer direction;

    /**
     * counttime and countdate are separate fields, and nothing here keeps them consistent, so
     * setting one leaves the other unchanged.
     */
    private Date counttime;

    private Date countdate;

    private Date modifyTime;

    private Date createTime;

    private Long mallId;

    private Long accountId;

    /**
     * Set through a trimming setter, while unid below is stored untrimmed, so whitespace in the
     * two ids is handled differently.
     */
    private String personUnid;

    private String unid;

    /**
     * Both arrival counts are plain stored values; nothing here increments or computes them.
     */
    private Integer todayArrivalCount;

    private Integer historyArrivalCount;

    /**
     * Boxed Float, so it stays null until set, and toString then prints null rather than 0.0.
     */
    private Float faceScore;

    private Integer faceType;

    private Integer happyConf;

    /**
     * Stored as given with no trimming, unlike the picture strings.
     */
    private String trackInfo;

    private Integer status;

    //轨迹时长
    private Integer trackTime;

    //facePic数量
    private Integer facePicNum;

    //bodyPic数量
    private Integer bodyPicNum;

    /**
     * This field, bodyFeatureType, facePicNum and bodyPicNum have accessors but are left out of
     * toString, so strings built from it do not show them.
     */
    private Integer faceFeatureType;

    private Integer bodyFeatureType;

    public String getTrackInfo() {
        return trackInfo;
    }

    /**
     * Stored as given; no length or format check is made on the track text.
     */
    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public Integer getHappyConf() {
        return happyConf;
    }

    public void setHappyConf(Integer happyConf) {
        this.happyConf = happyConf;
    }

    public Float getFaceScore() {
        return faceScore;
    }

    public void setFaceScore(Float faceScore) {
        this.faceScore = faceScore;
    }

    public Integer getFaceType() {
        return faceType;
    }

    public void setFaceType(Integer faceType) {
        this.faceType = faceType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    public String getDeviceSerialnum() {
        return deviceSerialnum;
    }

    public void setDeviceSerialnum(String deviceSerialnum) {
        // A null argument stays null instead of throwing, and any other value loses its leading
        // and trailing whitespace through String.trim.
        this.deviceSerialnum = deviceSerialnum == null ? null : deviceSerialnum.trim();
    }

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum == null ? null : channelSerialnum.trim();
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        // Same trim rule as the serial numbers, so a picture reference never keeps surrounding
        // spaces; for example "a.jpg " becomes "a.jpg".
        this.facePic = facePic == null ? null : facePic.trim();
    }

    public String getBodyPic() {
        return bodyPic;
    }

    public void setBodyPic(String bodyPic) {
        this.bodyPic = bodyPic == null ? null : bodyPic.trim();
    }

    public Integer getMood() {
        return mood;
    }

    public void setMood(Integer mood) {
        this.mood = mood;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Date getCounttime() {
        return counttime;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    public Date getCountdate() {
        return countdate;
    }

    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getPersonUnid() {
        return personUnid;
    }

    public void setPersonUnid(String personUnid) {
        this.personUnid = personUnid == null ? null : personUnid.trim();
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        // Stores the value as given; whitespace is kept, unlike setPersonUnid.
        this.unid = unid;
    }

    public Integer getHistoryArrivalCount() {
        return historyArrivalCount;
    }

    public void setHistoryArrivalCount(Integer historyArrivalCount) {
        this.historyArrivalCount = historyArrivalCount;
    }

    public Integer getTodayArrivalCount() {
        return todayArrivalCount;
    }

    public void setTodayArrivalCount(Integer todayArrivalCount) {
        this.todayArrivalCount = todayArrivalCount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        // status is an Integer here but a primitive int in CountDataBase, so here it can be null,
        // and unboxing a null value into an int throws NullPointerException.
        this.status = status;
    }

    public Integer getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(Integer trackTime) {
        this.trackTime = trackTime;
    }

    public Integer getFacePicNum() {
        return facePicNum;
    }

    public void setFacePicNum(Integer facePicNum) {
        this.facePicNum = facePicNum;
    }

    public Integer getBodyPicNum() {
        return bodyPicNum;
    }

    public void setBodyPicNum(Integer bodyPicNum) {
        this.bodyPicNum = bodyPicNum;
    }

    public Integer getFaceFeatureType() {
        return faceFeatureType;
    }

    public void setFaceFeatureType(Integer faceFeatureType) {
        this.faceFeatureType = faceFeatureType;
    }

    public Integer getBodyFeatureType() {
        return bodyFeatureType;
    }

    public void setBodyFeatureType(Integer bodyFeatureType) {
        this.bodyFeatureType = bodyFeatureType;
    }

    @Override
    public String toString() {
        // Builds a labelled string from the raw fields; string concatenation prints null for unset
        // fields, and the string fields are wrapped in single quotes.
        return "FaceRecognition{" +
                "id=" + id +
                ", deviceId=" + deviceId +
                ", channelId=" + channelId +
                ", gateId=" + gateId +
                ", deviceSerialnum='" + deviceSerialnum + '\'' +
                ", channelSerialnum='" + channelSerialnum + '\'' +
                ", personType=" + personType +
                ", facePic='" + facePic + '\'' +
                ", bodyPic='" + bodyPic + '\'' +
                ", mood=" + mood +
                ", age=" + age +
                ", gender=" + gender +
                ", direction=" + direction +
                ", counttime=" + counttime +
                ", countdate=" + countdate +
                ", modifyTime=" + modifyTime +
                ", createTime=" + createTime +
                ", mallId=" + mallId +
                ", accountId=" + accountId +
                ", personUnid='" + personUnid + '\'' +
                ", unid='" + unid + '\'' +
                ", todayArrivalCount=" + todayArrivalCount +
                ", historyArrivalCount=" + historyArrivalCount +
                ", faceScore=" + faceScore +
                ", faceType=" + faceType +
                ", happyConf=" + happyConf +
                ", trackInfo='" + trackInfo + '\'' +
                ", status=" + status +
                ", trackTime=" + trackTime +
                '}';
    }
}
