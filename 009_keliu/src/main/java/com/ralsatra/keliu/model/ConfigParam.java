/*
 * Holds one mall's recognition configuration: string switches for calibration, customer and staff
 * recognition, feature kinds, reid and sub-pools, plus three integer match scores. isValid reports
 * whether the settings it checks are all present. merge fills only the null settings from another
 * instance, so a partial configuration can be completed from a second one. FeaturePoolClearJob
 * reads newOrRegular as a decimal day count, so that field's text has to parse as a long wherever
 * the job runs.
 */
package com.ralsatra.keliu.model;

import java.io.Serializable;

public class ConfigParam implements Serializable {
    /**
     * mallId is neither tested by isValid nor copied by merge, so it keeps naming the instance it
     * was set on after a merge.
     */
    private Long mallId;    //商场id

    private String calibrate;   //校准配置

    private String custom;  //顾客识别配置
    private String staff;   //店员识别配置
    private String personLib;   //选择人脸入库
    /**
     * isValid does not require staffBodyMatch and merge does not copy it, so a null here stays
     * null through both.
     */
    private String staffBodyMatch;
    private String faceFeature;
    private String bodyFeature;

    /**
     * FeaturePoolClearJob passes this value to Long.parseLong as a retention day count. A null or
     * non-numeric value there throws and ends that job's whole run.
     */
    private String newOrRegular;
    private String reid;    //是否开启reid
    private String subPool; //是否创建子库
    private Integer personMatchScore; //特征库匹配分值
    private Integer customerMatchScore; //客流识别匹配分
    private Integer staffMatchScore;    //店员识别匹配分

    public String getPersonLib() {
        return personLib;
    }

    public void setPersonLib(String personLib) {
        this.personLib = personLib;
    }

    public String getStaffBodyMatch() {
        return staffBodyMatch;
    }

    public void setStaffBodyMatch(String staffBodyMatch) {
        this.staffBodyMatch = staffBodyMatch;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public String getCalibrate() {
        return calibrate;
    }

    public void setCalibrate(String calibrate) {
        this.calibrate = calibrate;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getFaceFeature() {
        return faceFeature;
    }

    public void setFaceFeature(String faceFeature) {
        this.faceFeature = faceFeature;
    }

    public String getBodyFeature() {
        return bodyFeature;
    }

    public void setBodyFeature(String bodyFeature) {
        this.bodyFeature = bodyFeature;
    }

    public String getNewOrRegular() {
        return newOrRegular;
    }

    public void setNewOrRegular(String newOrRegular) {
        this.newOrRegular = newOrRegular;
    }

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getSubPool() {
        return subPool;
    }

    public void setSubPool(String subPool) {
        this.subPool = subPool;
    }

    public Integer getPersonMatchScore() {
        return personMatchScore;
    }

    public void setPersonMatchScore(Integer personMatchScore) {
        this.personMatchScore = personMatchScore;
    }

    public Integer getCustomerMatchScore() {
        return customerMatchScore;
    }

    public void setCustomerMatchScore(Integer customerMatchScore) {
        this.customerMatchScore = customerMatchScore;
    }

    public Integer getStaffMatchScore() {
        return staffMatchScore;
    }

    public void setStaffMatchScore(Integer staffMatchScore) {
        this.staffMatchScore = staffMatchScore;
    }

    /**
     * Returns true only when all twelve checked settings are non-null. Only null is tested, so an
     * empty string or a score of 0 counts as present.
     */
    public boolean isValid() {
        return calibrate != null &&
                custom != null &&
                staff != null &&
                faceFeature != null &&
                bodyFeature != null &&
                newOrRegular != null &&
                reid != null &&
                subPool != null &&
                personLib != null &&
                personMatchScore != null &&
                customerMatchScore != null &&
                staffMatchScore != null;
    }

    /*
    合并，本对象中为空的字段用参数中的值作为默认值
     */
    public void merge(ConfigParam configParam) {
        // A null source leaves this object unchanged.
        if (configParam == null) {
            return;
        }
        // Each setting is copied only when it is null here, so values already set win. For
        // example, with custom "1" here and "0" in the source, custom stays "1". A null reid here
        // takes the source's reid, which may itself be null, so isValid can still be false after a
        // merge.
        if (this.calibrate == null) {
            this.setCalibrate(configParam.getCalibrate());
        }
        if (this.custom == null) {
            this.setCustom(configParam.getCustom());
        }
        if (this.staff == null) {
            this.setStaff(configParam.getStaff());
        }
        if (this.faceFeature == null) {
            this.setFaceFeature(configParam.getFaceFeature());
        }
        if (this.bodyFeature == null) {
            this.setBodyFeature(configParam.getBodyFeature());
        }
        if (this.newOrRegular == null) {
            this.setNewOrRegular(configParam.getNewOrRegular());
        }
        if (this.reid == null) {
            this.setReid(configParam.getReid());
        }
        if (this.subPool == null) {
            this.setSubPool(configParam.getSubPool());
        }
        if (this.personLib == null) {
            this.setPersonLib(configParam.getPersonLib());
        }
        if (this.personMatchScore == null) {
            this.setPersonMatchScore(configParam.getPersonMatchScore());
        }
        if (this.customerMatchScore == null) {
            this.setCustomerMatchScore(configParam.getCustomerMatchScore());
        }
        if (this.staffMatchScore == null) {
            this.setStaffMatchScore(configParam.getStaffMatchScore());
        }

    }


}
