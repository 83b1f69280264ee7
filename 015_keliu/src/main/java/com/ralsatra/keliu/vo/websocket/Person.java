/*
 * Websocket payload for one matched person: an id, a score, and lists of face and body features.
 * The setters store the given list references as they are, and every field may be null.
 */
package com.ralsatra.keliu.vo.websocket;

import java.util.List;

public class Person {

    private String personId;
    private Double score;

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
}
