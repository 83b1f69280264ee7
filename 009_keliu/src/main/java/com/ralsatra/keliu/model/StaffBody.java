package com.ralsatra.keliu.model;

/**
 * A body picture of a staff member (d_staff_body); feature is the path of its feature file when one is stored.
 */
public class StaffBody {
    private Long id;
    private Long staffId;
    private String bodyPic;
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

    public String getBodyPic() {
        return bodyPic;
    }

    public void setBodyPic(String bodyPic) {
        this.bodyPic = bodyPic;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
