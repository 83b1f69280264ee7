/*
 * Mutable person bean with no logic: each accessor reads or writes one field directly. Because the
 * fields use wrapper and list types, any field that was never set reads as null.
 */
package com.ralsatra.keliu.vo.websocket;

import java.util.List;

public class Person {
    private String personId;

    private String personPoolId;

    private Integer status;

    private Integer age;

    private String gender;

    /**
     * Both times are held as plain strings; nothing here parses them or checks their format.
     */
    private String inTime;

    /**
     * The field and its accessors share the spelling ountTime, so any code that reaches this
     * property by name must use that same spelling.
     */
    private String ountTime;

    private Double score;
    /**
     * The setters keep the list that is passed in rather than a copy, so later changes to that
     * list show through the getter.
     */
    private List<FaceFeature> faceFeatures;

    private List<BodyFeature> bodyFeatures;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }


    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public List<FaceFeature> getFaceFeatures() {
        return faceFeatures;
    }

    public void setFaceFeatures(List<FaceFeature> faceFeatures) {
        this.faceFeatures = faceFeatures;
    }

    public List<BodyFeature> getBodyFeatures() {
        return bodyFeatures;
    }

    public void setBodyFeatures(List<BodyFeature> bodyFeatures) {
        this.bodyFeatures = bodyFeatures;
    }

    public String getPersonPoolId() {
        return personPoolId;
    }

    public void setPersonPoolId(String personPoolId) {
        this.personPoolId = personPoolId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOuntTime() {
        return ountTime;
    }

    public void setOuntTime(String ountTime) {
        this.ountTime = ountTime;
    }
}
