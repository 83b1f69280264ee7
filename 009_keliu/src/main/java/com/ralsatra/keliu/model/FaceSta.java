/*
 * Aggregated face statistics record extending BaseModel: headcounts and man-time totals, gender
 * and new or regular customer detail arrays, location ids and a date, time and hour. Six Stage
 * getters rebuild comma-separated text from the matching detail array on every call and overwrite
 * the stored Stage string. getCountTime and getHour fill in defaults on first read and keep them,
 * so reading can change the object. Set the detail arrays and countDate before reading these
 * derived values, because a computed countTime is not recomputed afterwards.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.util.DateUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class FaceSta extends BaseModel implements Serializable {

    /**
     * Count and Mantime fields are boxed Longs left null until set; nothing here keeps any
     * relation between them, such as a total against its gender split.
     */
    private Long personMantime;
    private Long personCount;
    private Long customMantime;
    private Long customCount;
    private Long maleMantime;
    private Long femaleMantime;
    private Long maleCount;
    private Long femaleCount;
    private Long staffMantime;
    private Long staffCount;
    //--------新老客计数
    private Long newCustomCount;
    private Long newMaleCount;
    private Long newFemaleCount;

    /**
     * Regular-customer counts mirror the new-customer counts as separate fields with no derived
     * total.
     */
    private Long regularCustomCount;
    private Long regularMaleCount;
    private Long regularFemaleCount;

    /**
     * Detail arrays are kept by reference: the setter stores the caller's array and the getter
     * returns it, so later changes to that array appear in the next Stage getter result.
     */
    private long[] maleDetail;
    private long[] femaleDetail;
    //--------新老客计数
    private long[] newMaleDetail;
    private long[] newFemaleDetail;

    private long[] regularMaleDetail;
    private long[] regularFemaleDetail;

    private Long mallId;
    private Long gateId;
    private Long floorId;
    private Long zoneId;
    private Long accountId;
    /**
     * Source for the default countTime built by getCountTime.
     */
    private Date countDate;
    /**
     * May be filled from countDate on first read and then kept.
     */
    private Date countTime;
    //以小时统计
    private Integer hour;
    /**
     * Stage strings act as caches overwritten by their getters; a value given to a Stage setter is
     * replaced on the next get.
     */
    private String maleStage;
    private String femaleStage;
    private String newMaleStage;
    private String newFemaleStage;
    private String regularMaleStage;
    private String regularFemaleStage;

    public Long getPersonMantime() {
        return personMantime;
    }

    public void setPersonMantime(Long personMantime) {
        this.personMantime = personMantime;
    }

    public Long getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Long personCount) {
        this.personCount = personCount;
    }

    public Long getCustomMantime() {
        return customMantime;
    }

    public void setCustomMantime(Long customMantime) {
        this.customMantime = customMantime;
    }

    public Long getCustomCount() {
        return customCount;
    }

    public void setCustomCount(Long customCount) {
        this.customCount = customCount;
    }

    public Long getMaleMantime() {
        return maleMantime;
    }

    public void setMaleMantime(Long maleMantime) {
        this.maleMantime = maleMantime;
    }

    public Long getFemaleMantime() {
        return femaleMantime;
    }

    public void setFemaleMantime(Long femaleMantime) {
        this.femaleMantime = femaleMantime;
    }

    public Long getMaleCount() {
        return maleCount;
    }

    public void setMaleCount(Long maleCount) {
        this.maleCount = maleCount;
    }

    public Long getFemaleCount() {
        return femaleCount;
    }

    public void setFemaleCount(Long femaleCount) {
        this.femaleCount = femaleCount;
    }

    public Long getStaffMantime() {
        return staffMantime;
    }

    public void setStaffMantime(Long staffMantime) {
        this.staffMantime = staffMantime;
    }

    public Long getStaffCount() {
        return staffCount;
    }

    public void setStaffCount(Long staffCount) {
        this.staffCount = staffCount;
    }

    public long[] getMaleDetail() {
        return maleDetail;
    }

    public void setMaleDetail(long[] maleDetail) {
        this.maleDetail = maleDetail;
    }

    public long[] getFemaleDetail() {
        return femaleDetail;
    }

    public void setFemaleDetail(long[] femaleDetail) {
        this.femaleDetail = femaleDetail;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public Long getGateId() {
        return gateId;
    }

    public void setGateId(Long gateId) {
        this.gateId = gateId;
    }

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public void setZoneId(Long zoneId) {
        this.zoneId = zoneId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    /**
     * Builds the text form of maleDetail: Arrays.toString of {3, 5, 0} gives "[3, 5, 0]", and the
     * substring drops the brackets to give "3, 5, 0"; an empty array gives "".
     */
    public String getMaleStage() {
        this.maleStage = Arrays.toString(this.maleDetail);
        // The null test must decide before substring runs, because Arrays.toString(null) returns
        // the text "null", which the substring would cut to "ul".
        this.maleStage = this.maleDetail == null ? null : this.maleStage.substring(1, this.maleStage.length()-1);
        return maleStage;
    }

    /**
     * The stored text lasts only until getMaleStage runs, which rebuilds it from maleDetail.
     */
    public void setMaleStage(String maleStage) {
        this.maleStage = maleStage;
    }

    /**
     * Same derivation as getMaleStage, from femaleDetail; a null array gives null.
     */
    public String getFemaleStage() {
        this.femaleStage = Arrays.toString(this.femaleDetail);
        this.femaleStage = this.femaleDetail == null ? null : this.femaleStage.substring(1, this.femaleStage.length()-1);
        return femaleStage;
    }

    public void setFemaleStage(String femaleStage) {
        this.femaleStage = femaleStage;
    }

    /**
     * Computes the default from countDate only while countTime is null and keeps the result, so a
     * later setCountDate does not move an already read countTime; only setCountTime replaces it.
     */
    public Date getCountTime() {
        // 未设置时取统计日期的零点
        if (this.countTime == null) {
            this.countTime = DateUtil.setDayHMS(countDate, "00:00:00");
        }
        return countTime;
    }

    public void setCountTime(Date countTime) {
        this.countTime = countTime;
    }

    /**
     * Writes 0 back on the first read of a null hour, so afterwards a defaulted hour and an
     * explicit hour 0 cannot be told apart.
     */
    public Integer getHour() {
        if (this.hour == null) {
            this.hour = 0;
        }
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Long getNewCustomCount() {
        return newCustomCount;
    }

    public void setNewCustomCount(Long newCustomCount) {
        this.newCustomCount = newCustomCount;
    }

    public Long getNewMaleCount() {
        return newMaleCount;
    }

    public void setNewMaleCount(Long newMaleCount) {
        this.newMaleCount = newMaleCount;
    }

    public Long getNewFemaleCount() {
        return newFemaleCount;
    }

    public void setNewFemaleCount(Long newFemaleCount) {
        this.newFemaleCount = newFemaleCount;
    }

    public Long getRegularCustomCount() {
        return regularCustomCount;
    }

    public void setRegularCustomCount(Long regularCustomCount) {
        this.regularCustomCount = regularCustomCount;
    }

    public Long getRegularMaleCount() {
        return regularMaleCount;
    }

    public void setRegularMaleCount(Long regularMaleCount) {
        this.regularMaleCount = regularMaleCount;
    }

    public Long getRegularFemaleCount() {
        return regularFemaleCount;
    }

    public void setRegularFemaleCount(Long regularFemaleCount) {
        this.regularFemaleCount = regularFemaleCount;
    }

    public long[] getNewMaleDetail() {
        return newMaleDetail;
    }

    public void setNewMaleDetail(long[] newMaleDetail) {
        this.newMaleDetail = newMaleDetail;
    }

    public long[] getNewFemaleDetail() {
        return newFemaleDetail;
    }

    public void setNewFemaleDetail(long[] newFemaleDetail) {
        this.newFemaleDetail = newFemaleDetail;
    }

    public long[] getRegularMaleDetail() {
        return regularMaleDetail;
    }

    public void setRegularMaleDetail(long[] regularMaleDetail) {
        this.regularMaleDetail = regularMaleDetail;
    }

    public long[] getRegularFemaleDetail() {
        return regularFemaleDetail;
    }

    public void setRegularFemaleDetail(long[] regularFemaleDetail) {
        this.regularFemaleDetail = regularFemaleDetail;
    }

    /**
     * New-customer male text, rebuilt from newMaleDetail on each call the same way as
     * getMaleStage.
     */
    public String getNewMaleStage() {
        this.newMaleStage = Arrays.toString(this.newMaleDetail);
        this.newMaleStage = this.newMaleDetail == null ? null : this.newMaleStage.substring(1, this.newMaleStage.length()-1);
        return newMaleStage;
    }

    public void setNewMaleStage(String newMaleStage) {
        this.newMaleStage = newMaleStage;
    }

    /**
     * Rebuilt from newFemaleDetail on each call; a null array gives null and {2, 4} gives "2, 4".
     */
    public String getNewFemaleStage() {
        this.newFemaleStage = Arrays.toString(this.newFemaleDetail);
        this.newFemaleStage = this.newFemaleDetail == null ? null : this.newFemaleStage.substring(1, this.newFemaleStage.length()-1);
        return newFemaleStage;
    }

    public void setNewFemaleStage(String newFemaleStage) {
        this.newFemaleStage = newFemaleStage;
    }

    /**
     * Rebuilt from regularMaleDetail on each call, overwriting any value set through
     * setRegularMaleStage.
     */
    public String getRegularMaleStage() {
        this.regularMaleStage = Arrays.toString(this.regularMaleDetail);
        this.regularMaleStage = this.regularMaleDetail == null ? null : this.regularMaleStage.substring(1, this.regularMaleStage.length()-1);
        return regularMaleStage;
    }

    public void setRegularMaleStage(String regularMaleStage) {
        this.regularMaleStage = regularMaleStage;
    }

    /**
     * Rebuilt from regularFemaleDetail on each call, overwriting any value set through
     * setRegularFemaleStage.
     */
    public String getRegularFemaleStage() {
        this.regularFemaleStage = Arrays.toString(this.regularFemaleDetail);
        this.regularFemaleStage = this.regularFemaleDetail == null ? null : this.regularFemaleStage.substring(1, this.regularFemaleStage.length()-1);
        return regularFemaleStage;
    }

    public void setRegularFemaleStage(String regularFemaleStage) {
        this.regularFemaleStage = regularFemaleStage;
    }
}
