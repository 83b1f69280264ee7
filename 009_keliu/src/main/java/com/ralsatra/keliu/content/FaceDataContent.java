/*
 * Holds one face capture as it moves through the queue and the processors, each stage reading what
 * earlier stages set and adding its own fields. Nearly every accessor reads or writes its field.
 * getCountDate is the exception: it can parse startTime and store the result, so it may change the
 * object's state. No method checks that the fields agree with each other, such as picture names
 * with picture counts. Arrays and the Person object are stored and returned as references, so a
 * caller that changes them also changes this content.
 */
package com.ralsatra.keliu.content;

import com.ralsatra.keliu.model.Person;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One face capture as it travels the "faceData" list and the face job: the device's message
 * (serials, picture and feature file names, attributes, start time) plus what the processors add
 * (organisation ids, person id and type, feature person, residence fields).
 */
public class FaceDataContent implements Serializable {
    /**
     * Organisation ids of the capture; the device's serial strings (vasId, channelSerialnum) are
     * kept next to them, and the ids stay null until a processor fills them in.
     */
    private Long deviceId;
    private Long channelId;
    private Long gateId;
    private Long mallId;
    private Long accountId;
    private String vasId;
    private String channelSerialnum;
    private Integer channelNo;
    /**
     * Person id and person type, filled in by the processors that match the capture against
     * persons.
     */
    private String personId;
    private Integer personType;
    private String unid;
    private String facePic;
    private String bodyPic;
    /**
     * The setters keep the caller's array itself, and the getters hand the same array back, so
     * changing one element shows through every holder.
     */
    private String[] faceImageName;
    private String[] bodyImageName;
    private Integer facePicNum;
    private Integer bodyPicNum;
    private String faceFeature;
    private String bodyFeature;
    private Integer faceFeatureType;
    private Integer bodyFeatureType;
    private Integer mood;
    private Integer age;
    private Integer gender;
    private Integer direction;
    private Integer happyConf;
    /**
     * Kept as the device's text; getCountDate parses it only when no countDate has been set.
     */
    private String startTime;
    private Date receiveDate;
    private Integer status;
    private String trackInfo;
    private Integer trackTime;
    private Integer historyArrivalCount;
    /**
     * The underscore names give accessor names such as getFace_score and setFace_score, so
     * bean-based mapping has to use those names.
     */
    private Float face_score;
    private Integer face_type;
    private Integer matchScore;
    /**
     * Holds the Person object itself, not a copy.
     */
    private Person person;
    /**
     * Residence fields: the arrival's unid and times, the stay length as an Integer, and
     * needInsert, which tells which residence write is due.
     */
    private String arrivalUnid;
    private Date arrivalTime;
    private Date leaveTime;
    private Integer residenceTime;
    private String bodyPicExt;
    private String facePicExt;
    private String showBodyPic;
    private String showBodyPicExt;
    private Integer trackLength;
    private Integer trackFrameRate;
    private String[] showBodyImageName;
    /**
     * Set by the row mappers; when absent it is read from startTime ("yyyy-MM-dd HH:mm:ss" or
     * "yyyy-MM-dd HH:mm").
     */
    private Date countDate;
    /**
     * True when the device sent feature files instead of pictures.
     */
    private boolean noPicture;
    /**
     * 0 no residence row, 1 insert the arrival, 2 update it with the leaving.
     */
    private int needInsert;

    /**
     * The first successful parse is written into countDate. Later calls return that value even if
     * startTime is changed afterwards, unless setCountDate replaces it.
     */
    public Date getCountDate() {
        if (countDate == null && startTime != null) {
            // Patterns are chosen by the trimmed length: "yyyy-MM-dd HH:mm" is exactly 16
            // characters, so a value with seconds (19 characters) takes the longer pattern, and a
            // value of 16 characters or fewer takes the shorter one.
            String pattern = startTime.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            try {
                // A new formatter is made on each parse, so no SimpleDateFormat instance is shared
                // between threads. It uses the default time zone.
                countDate = new SimpleDateFormat(pattern).parse(startTime.trim());
            } catch (ParseException e) {
                // A failed parse caches nothing, so each later call tries again and returns null
                // again for the same text.
                return null;
            }
        }
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    /**
     * Uses the get prefix on a primitive boolean, so code that looks for isNoPicture by bean
     * naming will not find this getter.
     */
    public boolean getNoPicture() {
        return noPicture;
    }

    public void setNoPicture(boolean noPicture) {
        this.noPicture = noPicture;
    }

    /**
     * Returns the int code despite the is prefix: 0 means no residence write, 1 an insert, 2 an
     * update.
     */
    public int isNeedInsert() {
        return needInsert;
    }

    public void setNeedInsert(int needInsert) {
        this.needInsert = needInsert;
    }

    /**
     * Reads the same bodyFeature field as getBodyFeature; the two differ only in the case of the
     * name.
     */
    public String getBodyfeature() {
        return bodyFeature;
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

    public String getVasId() {
        return vasId;
    }

    public void setVasId(String vasId) {
        this.vasId = vasId;
    }

    public String getChannelSerialnum() {
        return channelSerialnum;
    }

    public void setChannelSerialnum(String channelSerialnum) {
        this.channelSerialnum = channelSerialnum;
    }

    public Integer getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(Integer channelNo) {
        this.channelNo = channelNo;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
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

    /**
     * Returns the stored array, not a copy.
     */
    public String[] getFaceImageName() {
        return faceImageName;
    }

    public void setFaceImageName(String[] faceImageName) {
        this.faceImageName = faceImageName;
    }

    public String[] getBodyImageName() {
        return bodyImageName;
    }

    public void setBodyImageName(String[] bodyImageName) {
        this.bodyImageName = bodyImageName;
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

    public String getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(String faceFeature) {
        this.faceFeature = faceFeature;
    }

    public String getBodyFeature() {
        return bodyFeature;
    }

    public void setBodyFeature(String bodyFeature) {
        this.bodyFeature = bodyFeature;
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

    public Integer getHappyConf() {
        return happyConf;
    }

    public void setHappyConf(Integer happyConf) {
        this.happyConf = happyConf;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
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

    public Integer getHistoryArrivalCount() {
        return historyArrivalCount;
    }

    public void setHistoryArrivalCount(Integer historyArrivalCount) {
        this.historyArrivalCount = historyArrivalCount;
    }

    public Float getFace_score() {
        return face_score;
    }

    public void setFace_score(Float face_score) {
        this.face_score = face_score;
    }

    public Integer getFace_type() {
        return face_type;
    }

    public void setFace_type(Integer face_type) {
        this.face_type = face_type;
    }

    public Integer getMatchScore() {
        return matchScore;
    }

    public void setMatchScore(Integer matchScore) {
        this.matchScore = matchScore;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getArrivalUnid() {
        return arrivalUnid;
    }

    public void setArrivalUnid(String arrivalUnid) {
        this.arrivalUnid = arrivalUnid;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Date arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Date getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Date leaveTime) {
        this.leaveTime = leaveTime;
    }

    public Integer getResidenceTime() {
        return residenceTime;
    }

    public void setResidenceTime(Integer residenceTime) {
        this.residenceTime = residenceTime;
    }

    public String getBodyPicExt() {
        return bodyPicExt;
    }

    public void setBodyPicExt(String bodyPicExt) {
        this.bodyPicExt = bodyPicExt;
    }

    public String[] getShowBodyImageName() {
        return showBodyImageName;
    }

    public void setShowBodyImageName(String[] showBodyImageName) {
        this.showBodyImageName = showBodyImageName;
    }

    public String getFacePicExt() {
        return facePicExt;
    }

    public void setFacePicExt(String facePicExt) {
        this.facePicExt = facePicExt;
    }

    public String getShowBodyPic() {
        return showBodyPic;
    }

    public void setShowBodyPic(String showBodyPic) {
        this.showBodyPic = showBodyPic;
    }

    public String getShowBodyPicExt() {
        return showBodyPicExt;
    }

    public void setShowBodyPicExt(String showBodyPicExt) {
        this.showBodyPicExt = showBodyPicExt;
    }

    public Integer getTrackLength() {
        return trackLength;
    }

    public void setTrackLength(Integer trackLength) {
        this.trackLength = trackLength;
    }

    public Integer getTrackFrameRate() {
        return trackFrameRate;
    }

    public void setTrackFrameRate(Integer trackFrameRate) {
        this.trackFrameRate = trackFrameRate;
    }
}
