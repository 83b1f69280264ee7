/*
 * Stores one record's fields as a mutable bean extending BaseModel, with each field read and
 * written only through its own getter and setter, which neither check nor derive anything.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.base.BaseModel;

import java.util.Date;

public class FaceRecognition extends BaseModel {
    /**
     * Every field is a wrapper type, so it stays null until its setter runs, and unboxing an unset
     * one into a primitive throws NullPointerException.
     */
    private Long id;

    /**
     * deviceId, channelId and gateId are stored separately, and the class never checks that they
     * belong together or match deviceSerialnum and channelSerialnum.
     */
    private Long deviceId;

    private Long channelId;

    private Long gateId;

    /**
     * personId and personUnid are independent values, and setting one neither fills nor clears the
     * other.
     */
    private Long personId;

    private String deviceSerialnum;

    private String channelSerialnum;

    private Short personType;

    /**
     * facePic and bodyPic are kept apart from facePicNum and bodyPicNum, and no code here keeps a
     * picture string and its count consistent.
     */
    private String facePic;

    private String bodyPic;

    /**
     * mood, age, gender and direction are stored exactly as given, and the setters accept any
     * Short, including negatives and null.
     */
    private Short mood;

    private Short age;

    private Short gender;

    private Short direction;

    /**
     * counttime and countdate are both java.util.Date, and the class does not derive one from the
     * other or strip the time part from countdate.
     */
    private Date counttime;

    private Date countdate;

    /**
     * modifyTime and createTime are not stamped automatically, so the caller must set them before
     * saving.
     */
    private Date modifyTime;

    private Date createTime;

    private Long mallId;

    private Long accountId;

    private String personUnid;

    private Short status;

    /**
     * trackInfo and trackPath are kept as plain strings and are never parsed here, so their format
     * is whatever the caller supplies.
     */
    private String trackInfo;

    private Integer trackTime;

    private Short happyConf;

    /**
     * The arrival counts are Short, so each holds -32768 to 32767, and the caller computes and
     * sets each value because there is no increment method.
     */
    private Short historyArrivalCount;

    private Short todayArrivalCount;

    private String trackPath;

    private String unid;

    private Integer facePicNum;

    private Integer bodyPicNum;

    /**
     * The two feature types are Integer, unlike the Short code fields above, so callers must
     * convert between them explicitly.
     */
    private Integer faceFeatureType;

    private Integer bodyFeatureType;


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

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getDeviceSerialnum() {
        return deviceSerialnum;
    }

    public void setDeviceSerialnum(String deviceSerialnum) {
        this.deviceSerialnum = deviceSerialnum;
    }

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

    public Short getPersonType() {
        return personType;
    }

    public void setPersonType(Short personType) {
        this.personType = personType;
    }

    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public String getBodyPic() {
        return bodyPic;
    }

    public void setBodyPic(String bodyPic) {
        this.bodyPic = bodyPic;
    }

    public Short getMood() {
        return mood;
    }

    public void setMood(Short mood) {
        this.mood = mood;
    }

    public Short getAge() {
        return age;
    }

    public void setAge(Short age) {
        this.age = age;
    }

    public Short getGender() {
        return gender;
    }

    public void setGender(Short gender) {
        this.gender = gender;
    }

    public Short getDirection() {
        return direction;
    }

    public void setDirection(Short direction) {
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
        this.personUnid = personUnid;
    }

    /**
     * Returns null when setStatus was never called, because no default is assigned.
     */
    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public Integer getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(Integer trackTime) {
        this.trackTime = trackTime;
    }

    public Short getHappyConf() {
        return happyConf;
    }

    public void setHappyConf(Short happyConf) {
        this.happyConf = happyConf;
    }

    public Short getHistoryArrivalCount() {
        return historyArrivalCount;
    }

    public void setHistoryArrivalCount(Short historyArrivalCount) {
        this.historyArrivalCount = historyArrivalCount;
    }

    public Short getTodayArrivalCount() {
        return todayArrivalCount;
    }

    public void setTodayArrivalCount(Short todayArrivalCount) {
        this.todayArrivalCount = todayArrivalCount;
    }

    public String getTrackPath() {
        return trackPath;
    }

    public void setTrackPath(String trackPath) {
        this.trackPath = trackPath;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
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



    /**
     * Returns the stored Integer unchanged, or null when unset.
     */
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
}
