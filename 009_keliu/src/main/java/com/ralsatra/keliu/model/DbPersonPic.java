/*
 * Plain mutable record of one person picture: person and recognition ids, short type codes, a
 * picture string and number, and several time stamps. Each field has a getter and setter with no
 * validation, defaults or derived values, so whatever a caller stores is what later reads return.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * Extends com.ralsatra.keliu.base.BaseModel, which is a different class from the BaseModel in this
 * package. The redisKey and flag counters declared there do not come through this class.
 */
public class DbPersonPic extends com.ralsatra.keliu.base.BaseModel {
    private Long personId;
    /**
     * Underscore naming carries into the accessors (getPerson_unid, setPerson_unid), unlike the
     * camelCase recognitionPersonUnid below.
     */
    private String person_unid;
    private Long recognitionId;
    /**
     * type, picNum and featureType are boxed Shorts, so each stays null until set rather than
     * reading as 0.
     */
    private Short type;
    private String pic;
    private Short picNum;
    private Short featureType;
    private String recognitionPersonUnid;
    /**
     * counttime and countdate are independent Date fields; nothing here derives one from the
     * other, unlike FaceSta.getCountTime.
     */
    private Date counttime;
    private Date countdate;
    /**
     * modifyTime and createTime are only stored; no accessor in this class fills them in or
     * updates them.
     */
    private Date modifyTime;
    private Date createTime;

    public String getPerson_unid() {
        return person_unid;
    }

    public void setPerson_unid(String person_unid) {
        this.person_unid = person_unid;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getRecognitionId() {
        return recognitionId;
    }

    public void setRecognitionId(Long recognitionId) {
        this.recognitionId = recognitionId;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Short getPicNum() {
        return picNum;
    }

    public void setPicNum(Short picNum) {
        this.picNum = picNum;
    }

    public Short getFeatureType() {
        return featureType;
    }

    public void setFeatureType(Short featureType) {
        this.featureType = featureType;
    }

    public String getRecognitionPersonUnid() {
        return recognitionPersonUnid;
    }

    public void setRecognitionPersonUnid(String recognitionPersonUnid) {
        this.recognitionPersonUnid = recognitionPersonUnid;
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
}
