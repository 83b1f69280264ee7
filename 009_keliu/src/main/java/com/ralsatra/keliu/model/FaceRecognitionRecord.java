/*
 * Maps one row linking a recognised capture to a person, with its count day and row timestamps.
 * Every accessor only reads or writes its field.
 */
package com.ralsatra.keliu.model;

import java.util.Date;

/**
 * One earlier visit of a recognised customer (d_face_recognition_record), linked to the capture it was found for.
 */
public class FaceRecognitionRecord {
    /**
     * The capture is named both by numeric id and by unid; nothing here checks that the two belong
     * to the same capture.
     */
    private Long faceRecognitionId;
    private String faceRecognitionUnid;
    private String personUnid;
    /**
     * countdate is the visit's count day, kept apart from the row's createTime and modifyTime.
     */
    private Date countdate;
    private Date modifyTime;
    private Date createTime;

    public Long getFaceRecognitionId() {
        return faceRecognitionId;
    }

    public void setFaceRecognitionId(Long faceRecognitionId) {
        this.faceRecognitionId = faceRecognitionId;
    }

    public String getFaceRecognitionUnid() {
        return faceRecognitionUnid;
    }

    public void setFaceRecognitionUnid(String faceRecognitionUnid) {
        this.faceRecognitionUnid = faceRecognitionUnid;
    }

    public String getPersonUnid() {
        return personUnid;
    }

    public void setPersonUnid(String personUnid) {
        this.personUnid = personUnid;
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
