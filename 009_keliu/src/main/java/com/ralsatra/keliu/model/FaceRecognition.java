/*
 * Carries one face or body capture event: device and channel ids, person attributes, count time,
 * arrival counts, and lists of history arrival and match records. When the picture and feature
 * names are not set, they are derived from unid and counttime. getFacePic and getBodyPic build the
 * name and store it in the field, so it is fixed from then on. getFaceFeature builds its name from
 * getFacePic on every call without storing it. unid, counttime and faceFeatureType therefore have
 * to be set before the first getter call; changing them afterwards does not change a picture name
 * already stored.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.base.BaseModel;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.List;

public class FaceRecognition extends BaseModel {
  private Long id;

  private Long deviceId;

  private Long channelId;

  private Long gateId;

  private String deviceSerialnum;

  private String channelSerialnum;

  private Short personType;

  private String facePic;

  private Short facePicNum;

  private Short bodyPicNum;

  private String bodyPic;

  /**
   * Unlike bodyPic, showbodyPic has no derived default and stays null until set.
   */
  private String showbodyPic;

  private Short mood;

  private Short age;

  private Short gender;

  private Short direction;

  /**
   * counttime supplies the yyyyMMddHHmmss part of every derived picture and feature name.
   */
  private Date counttime;

  private Date countdate;

  private Date modifyTime;

  private Date createTime;

  private Long mallId;

  private Long accountId;

  private String personUnid;

  private Short status;

  /**
   * A value of 1 makes getFaceFeature derive the face-F feature name instead of the face picture
   * name.
   */
  private Short faceFeatureType;

  private Short bodyFeatureType;

  private String trackInfo;

  private Integer trackTime;

  private Short happyConf;

  private Short historyArrivalCount;

  private Short todayArrivalCount;

  /**
   * unid is the prefix of the derived picture names. If it is null, string concatenation puts the
   * text "null" in its place.
   */
  private String unid;

  private List<HistoryArriveRecord> historyArrivalRecords;

  private Float faceScore;

    /**
     * Overrides the BaseModel accessor, so code working through the base type reads this record's
     * own id.
     */
    @Override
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
        // With no name set, builds unid-yyyyMMddHHmmss-face-0.jpg and stores it in the field. For
        // example, unid "u1" gives "u1-" followed by the 14-digit count time and "-face-0.jpg".
        // Later changes to unid or counttime do not alter the stored name.
        if(facePic==null) {
            facePic = unid + "-" + DateUtil.format("yyyyMMddHHmmss", counttime) + "-face-0.jpg";
        }
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public String getBodyPic() {
        // Builds the body name the same way, ending in -body-0.jpg. It is stored independently of
        // the face name.
        if(bodyPic==null) {
            bodyPic = unid + "-" + DateUtil.format("yyyyMMddHHmmss", counttime) + "-body-0.jpg";
        }
        return bodyPic;
    }

    public void setBodyPic(String bodyPic) {
        this.bodyPic = bodyPic;
    }

    public String getShowbodyPic() {
        return showbodyPic;
    }

    public void setShowbodyPic(String showbodyPic) {
        this.showbodyPic = showbodyPic;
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

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public List<HistoryArriveRecord> getHistoryArrivalRecords() {
        return historyArrivalRecords;
    }

    public void setHistoryArrivalRecords(List<HistoryArriveRecord> historyArrivalRecords) {
        this.historyArrivalRecords = historyArrivalRecords;
    }

    public Float getFaceScore() {
        return faceScore;
    }

    public void setFaceScore(Float faceScore) {
        this.faceScore = faceScore;
    }

    public Short getFacePicNum() {
        return facePicNum;
    }

    public void setFacePicNum(Short facePicNum) {
        this.facePicNum = facePicNum;
    }

    public Short getBodyPicNum() {
        return bodyPicNum;
    }

    public void setBodyPicNum(Short bodyPicNum) {
        this.bodyPicNum = bodyPicNum;
    }

    public Short getFaceFeatureType() {
        return faceFeatureType;
    }

    public void setFaceFeatureType(Short faceFeatureType) {
        this.faceFeatureType = faceFeatureType;
    }

    public Short getBodyFeatureType() {
        return bodyFeatureType;
    }

    public void setBodyFeatureType(Short bodyFeatureType) {
        this.bodyFeatureType = bodyFeatureType;
    }

    /**
     * Name of the stored face feature; the matching processors skip a record without one.
     */
    private String faceFeature;

    /**
     * Match records produced by the new/regular customer matching, written by their own writer.
     * Stored and returned by reference like historyArrivalRecords.
     */
    private List<FaceRecognitionRecord> faceRecognitionRecords;

    /**
     * Local folder of the pictures and the bracketed, comma separated list of their file names,
     * e.g. "[a.jpg, b.jpg]", as the picture download reads them.
     */
    private String facePath;

    private String facePicExt;

    private Integer faceType;

    public String getFaceFeature() {
        // without a set name, the feature file is named after the stored face picture (face-F for full features)
        if (faceFeature == null && (facePic != null || (unid != null && counttime != null))) {
            // For example, "u1-<time>-face-0.jpg" becomes "u1-<time>-face-F.jpg" when
            // faceFeatureType is 1. Any other or null type returns the picture name itself. A set
            // facePic that lacks the text face-0.jpg passes through replace unchanged.
            return faceFeatureType != null && faceFeatureType == 1 ? getFacePic().replace("face-0.jpg", "face-F.jpg") : getFacePic();
        }
        return faceFeature;
    }

    public void setFaceFeature(String faceFeature) {
        this.faceFeature = faceFeature;
    }

    public List<FaceRecognitionRecord> getFaceRecognitionRecords() {
        return faceRecognitionRecords;
    }

    public void setFaceRecognitionRecords(List<FaceRecognitionRecord> faceRecognitionRecords) {
        this.faceRecognitionRecords = faceRecognitionRecords;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public String getFacePicExt() {
        return facePicExt;
    }

    public void setFacePicExt(String facePicExt) {
        this.facePicExt = facePicExt;
    }

    public Integer getFaceType() {
        return faceType;
    }

    public void setFaceType(Integer faceType) {
        this.faceType = faceType;
    }
}
