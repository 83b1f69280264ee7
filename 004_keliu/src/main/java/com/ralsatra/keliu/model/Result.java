/*
 * Carries the outcome of a feature computation or comparison: a success code and description, an
 * error code, a request id, the computed face or body feature, estimated gender and age, a match
 * value, persons matched by face or by body, persons to delete or add, pool status entries and a
 * list of face features. It holds no logic: every getter returns its field exactly as set, and
 * each field stays null until its setter is called. Lists are kept by reference, never copied.
 */
package com.ralsatra.keliu.model;

import java.util.List;

/**
 * 计算特征，比对对象返回结果集
 */
public class Result {
    /**
     * Numeric fields here are boxed, so an unset value reads as null rather than zero; unboxing
     * one that was never set throws NullPointerException.
     */
    private Integer success;
    private String description;
    private String rid;
    private FaceFeature faceFeature;
    private BodyFeature bodyFeature;
    /**
     * 性别
     */
    private String gender;
    /**
     * 年龄
     */
    private Integer age;
    /**
     * 匹配
     */
    private Integer match;
    /**
     * 人脸匹配列表
     */
    private List<Person> matchPersons;
    /**
     * 体态匹配列表
     */
    private List<Person> matchBodies;
    /**
     * 需要删除的人员列表
     */
    private List<Person> toDelPersons;
    /**
     * 需要添加的人员列表
     */
    private List<Person> toAddPersons;
    /**
     * One Pool entry per status, stored by reference like the other lists.
     */
    private List<Pool> personPoolStatus;


    /**
     * Nothing in this class links errCode to success, so each must be set on its own.
     */
    private Integer errCode;
    /**
     * 人脸特征列表
     */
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

    /**
     * Stores the given list itself, so later edits to it show through getMatchPersons.
     */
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

    public List<Pool> getPersonPoolStatus() {
        return personPoolStatus;
    }

    public void setPersonPoolStatus(List<Pool> personPoolStatus) {
        this.personPoolStatus = personPoolStatus;
    }

    public List<Person> getMatchBodies() {
        return matchBodies;
    }

    public void setMatchBodies(List<Person> matchBodies) {
        this.matchBodies = matchBodies;
    }
}
