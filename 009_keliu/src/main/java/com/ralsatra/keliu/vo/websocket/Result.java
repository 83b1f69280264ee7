/*
 * Mutable result bean with no logic: each accessor reads or writes one field directly. It pairs
 * status fields with face and body data, and it reuses Person for four separate person lists, so
 * one Person shape serves matched, added, removed and pool entries.
 */
package com.ralsatra.keliu.vo.websocket;

import java.util.List;

public class Result {
    /**
     * success and errCode are both nullable Integers, so on an unset result each reads as null
     * rather than 0.
     */
    private Integer success;

    private String description;

    private String rid;

    /**
     * Holds one face feature; faceFeatureArr below holds a list of face features alongside it, and
     * each is set on its own.
     */
    private FaceFeature faceFeature;

    private BodyFeature bodyFeature;

    /**
     * gender is a String and age an Integer, the same types Person uses for these values.
     */
    private String gender;

    private Integer age;

    /**
     * match is an Integer, and nothing here limits its range.
     */
    private Integer match;

    /**
     * The four Person lists are stored by reference and start as null, so a result on which no
     * list was set returns null, not an empty list.
     */
    private List<Person> matchPersons;

    private List<Person> toDelPersons;

    private List<Person> toAddPersons;

    private List<Person> personPoolStatus;

    private Integer errCode;

    private List<FaceFeature> faceFeatureArr;

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public FaceFeature getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(FaceFeature faceFeature) {
        this.faceFeature = faceFeature;
    }

    public BodyFeature getBodyFeature() {
        return bodyFeature;
    }

    public void setBodyFeature(BodyFeature bodyFeature) {
        this.bodyFeature = bodyFeature;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getMatch() {
        return match;
    }

    public void setMatch(Integer match) {
        this.match = match;
    }

    public List<Person> getMatchPersons() {
        return matchPersons;
    }

    public void setMatchPersons(List<Person> matchPersons) {
        this.matchPersons = matchPersons;
    }

    public List<Person> getToDelPersons() {
        return toDelPersons;
    }

    public void setToDelPersons(List<Person> toDelPersons) {
        this.toDelPersons = toDelPersons;
    }

    public List<Person> getToAddPersons() {
        return toAddPersons;
    }

    public void setToAddPersons(List<Person> toAddPersons) {
        this.toAddPersons = toAddPersons;
    }

    public List<FaceFeature> getFaceFeatureArr() {
        return faceFeatureArr;
    }

    public void setFaceFeatureArr(List<FaceFeature> faceFeatureArr) {
        this.faceFeatureArr = faceFeatureArr;
    }

    public List<Person> getPersonPoolStatus() {
        return personPoolStatus;
    }

    public void setPersonPoolStatus(List<Person> personPoolStatus) {
        this.personPoolStatus = personPoolStatus;
    }
}
