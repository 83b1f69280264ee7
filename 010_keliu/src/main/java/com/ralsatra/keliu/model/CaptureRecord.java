/*
 * Mutable bean with getters and setters only. When it is passed to AlgApiClient, fastjson writes
 * it through these getters, so the JSON property names follow them; getLocationTypeEx, for
 * example, gives locationTypeEx. Fields left null are omitted by fastjson's default settings.
 * Nothing here checks that the ids, times or vectors belong together; the code that fills the
 * record is responsible for that.
 */
package com.ralsatra.keliu.model;

import java.util.List;

/**
 * One face capture sent to the algorithm server for re-identification (addCaptureRecords): who it
 * was taken for, when and where (locationTypeEx 1 at a mall gate), its attributes, its face vector
 * and the vectors of its body pictures.
 */
public class CaptureRecord {

    private Long captureId;
    private String captureUnid;
    private String personUnid;
    private Short personType;
    /**
     * A String, not a Date, so it is sent exactly as the caller formatted it; this class does not
     * parse or check it.
     */
    private String captureTime;
    private Integer duration;
    private Short direction;
    private Short mood;
    private Short age;
    private Short gender;
    /**
     * Held as a Short, so gate ids above 32767 cannot be stored in this field.
     */
    private Short gateId;
    /**
     * A boxed Short whose value is set by the caller; this class puts no limit on its values.
     */
    private Short locationTypeEx;
    /**
     * A boxed Double array stored and returned by reference, so an entry can be null; fastjson
     * writes it as a JSON array of numbers.
     */
    private Double[] faceFeatures;
    /**
     * The list is stored and returned by reference; each BodyFeature is serialized through
     * fastjson together with this record.
     */
    private List<BodyFeature> bodyFeatures;

    public Long getCaptureId() {
        return captureId;
    }

    public void setCaptureId(Long captureId) {
        this.captureId = captureId;
    }

    public String getCaptureUnid() {
        return captureUnid;
    }

    public void setCaptureUnid(String captureUnid) {
        this.captureUnid = captureUnid;
    }

    public String getPersonUnid() {
        return personUnid;
    }

    public void setPersonUnid(String personUnid) {
        this.personUnid = personUnid;
    }

    public Short getPersonType() {
        return personType;
    }

    public void setPersonType(Short personType) {
        this.personType = personType;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Short getDirection() {
        return direction;
    }

    public void setDirection(Short direction) {
        this.direction = direction;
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

    public Short getGateId() {
        return gateId;
    }

    public void setGateId(Short gateId) {
        this.gateId = gateId;
    }

    public Short getLocationTypeEx() {
        return locationTypeEx;
    }

    public void setLocationTypeEx(Short locationTypeEx) {
        this.locationTypeEx = locationTypeEx;
    }

    public Double[] getFaceFeatures() {
        return faceFeatures;
    }

    public void setFaceFeatures(Double[] faceFeatures) {
        this.faceFeatures = faceFeatures;
    }

    public List<BodyFeature> getBodyFeatures() {
        return bodyFeatures;
    }

    public void setBodyFeatures(List<BodyFeature> bodyFeatures) {
        this.bodyFeatures = bodyFeatures;
    }
}
