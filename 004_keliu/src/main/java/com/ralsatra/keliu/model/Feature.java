/*
 * Holds the attributes of one 底片 image as plain fields with getters and setters: a relative path,
 * a type string, extra data such as gender and age, face and body regions, a face score and type,
 * and face key points. Each setter stores the given list itself rather than a copy, so later edits
 * to that list show through this object.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 底片相关属性
 *
 */
public class Feature implements Serializable {

    /**
     * 相对路径
     */
    private String filename;
    private String type;
    /**
     * 性别、年龄、或者其他信息
     */
    private List<Data> datas;
    private List<ROI> face_roi;
    private List<ROI> body_roi;
    /**
     * 人脸分数
     */
    private Float face_score;
    /**
     * Boxed, so it stays null until setFace_type runs; that setter takes a primitive int, so once
     * set the field can never be put back to null through it.
     */
    private Integer face_type;
    /**
     * 人脸关键点
     */
    private List<FaceKey> key_point;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    public List<ROI> getFace_roi() {
        return face_roi;
    }

    public void setFace_roi(List<ROI> face_roi) {
        this.face_roi = face_roi;
    }

    public List<ROI> getBody_roi() {
        return body_roi;
    }

    public void setBody_roi(List<ROI> body_roi) {
        this.body_roi = body_roi;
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

    public void setFace_type(int face_type) {
        this.face_type = face_type;
    }

    public List<FaceKey> getKey_point() {
        return key_point;
    }

    public void setKey_point(List<FaceKey> key_point) {
        this.key_point = key_point;
    }
}
