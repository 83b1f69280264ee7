package com.ralsatra.keliu.model;

/**
 * A face picture of a staff member (d_staff_face); feature is the path of its feature file when one is stored.
 */
public class StaffFace {
    private Long id;
    private Long staffId;
    private Long recognitionId;
    private String facePic;
    private String feature;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public Long getRecognitionId() {
        return recognitionId;
    }

    public void setRecognitionId(Long recognitionId) {
        this.recognitionId = recognitionId;
    }

    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
