/*
 * Holds aggregated face recognition statistics for a mall and account at a count date and time. It
 * keeps totals for persons, customers, males, females and staff, splits into new and fegular
 * groups, and age-stage data stored both as int arrays and as strings, with a raw Set of person
 * unids carried alongside. The class does no counting itself: every accessor stores or returns its
 * field as is. The exceptions are the male and female stage setters, which trim, and getHour,
 * which derives the hour from counttime through DateUtil.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.Set;

/**
 * Has no toString override, so printing an instance shows only the class name and hash code.
 */
public class FaceRecognitionSta {
    private Long id;

    /**
     * Each group below keeps a Mantime value and a Count value as separate Integers; nothing here
     * relates one to the other, so each must be set on its own.
     */
    private Integer personMantime;

    private Integer personCount;
    // 客流人数
    private Integer customMantime;

    private Integer customCount;
    // 男性人数
    private Integer maleMantime;

    private Integer maleCount;
    // 女性人数
    private Integer femaleMantime;

    private Integer femaleCount;
    // 员工人数
    private Integer staffMantime;

    private Integer staffCount;

    /**
     * countdate and counttime are independent fields; setting countdate updates neither counttime
     * nor the derived hour.
     */
    private Date countdate;

    private Date modifyTime;

    private Date createTime;

    private Long mallId;

    private Long accountId;
    // 男性年龄段
    private String maleStage;
    // 女性年龄段
    private String femaleStage;

    /**
     * getHour reads this field, not the hour field, so the statistic's hour follows whatever
     * counttime was set.
     */
    private Date counttime;
    // 男性年龄段
    private int[] maleStageArr;
    // 女性年龄段
    private int[] femaleStageArr;
    // 去重人数去重集合
    private Set personUnidSet;


    // 新增人数
    private Integer newCustomCount;
    // 新增男性人数
    private Integer newMaleCount;
    // 新增女性人数
    private Integer newFemaleCount;
    // 回头人数
    private Integer fegularCustomCount;
    // 回头男性人数
    private Integer fegularMaleCount;
    // 回头女性人数
    private Integer fegularFemaleCount;
    // 新增女性年龄段
    private int[] newFemaleStageArr;
    // 新增男性年龄段
    private int[] newMaleStageArr;
    // 回头男性年龄段
    private int[] fegularMaleStageArr;
    // 回头女性年龄段
    private int[] fegularFemaleStageArr;
    // 新增男性年龄段字符串
    private String newMaleStage;
    // 新增女性年龄段字符串
    private String newFemaleStage;
    // 回头男性年龄段字符串
    private String fegularMaleStage;
    // 回头女性年龄段字符串
    private String fegularFemaleStage;
    // 表示的时间段的小时
    private int hour;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPersonMantime() {
        return personMantime;
    }

    public void setPersonMantime(Integer personMantime) {
        this.personMantime = personMantime;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        // Integer counts start as null; adding to an unset count through its getter unboxes null
        // and throws NullPointerException.
        this.personCount = personCount;
    }

    public Integer getCustomMantime() {
        return customMantime;
    }

    public void setCustomMantime(Integer customMantime) {
        this.customMantime = customMantime;
    }

    public Integer getCustomCount() {
        return customCount;
    }

    public void setCustomCount(Integer customCount) {
        this.customCount = customCount;
    }

    public Integer getMaleMantime() {
        return maleMantime;
    }

    public void setMaleMantime(Integer maleMantime) {
        this.maleMantime = maleMantime;
    }

    public Integer getMaleCount() {
        return maleCount;
    }

    public void setMaleCount(Integer maleCount) {
        this.maleCount = maleCount;
    }

    public Integer getFemaleMantime() {
        return femaleMantime;
    }

    public void setFemaleMantime(Integer femaleMantime) {
        this.femaleMantime = femaleMantime;
    }

    public Integer getFemaleCount() {
        return femaleCount;
    }

    public void setFemaleCount(Integer femaleCount) {
        this.femaleCount = femaleCount;
    }

    public Integer getStaffMantime() {
        return staffMantime;
    }

    public void setStaffMantime(Integer staffMantime) {
        this.staffMantime = staffMantime;
    }

    public Integer getStaffCount() {
        return staffCount;
    }

    public void setStaffCount(Integer staffCount) {
        this.staffCount = staffCount;
    }

    public Date getCountdate() {
        return countdate;
    }

    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getMallId() {
        return mallId;
    }

    public void setMallId(Long mallId) {
        this.mallId = mallId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getMaleStage() {
        return maleStage;
    }

    public void setMaleStage(String maleStage) {
        // Trims and passes null through; the new and fegular stage setters further down store
        // their strings untrimmed.
        this.maleStage = maleStage == null ? null : maleStage.trim();
    }

    public String getFemaleStage() {
        return femaleStage;
    }

    public void setFemaleStage(String femaleStage) {
        this.femaleStage = femaleStage == null ? null : femaleStage.trim();
    }

    public Date getCounttime() {
        return counttime;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    public int[] getMaleStageArr() {
        // Returns the stored array itself, so writing into the result changes this object's stage
        // counts.
        return maleStageArr;
    }

    public void setMaleStageArr(int[] maleStageArr) {
        // Keeps the caller's array reference, so the caller's later writes to that array show up
        // here; for example, arr[2]++ after this call changes getMaleStageArr()[2].
        this.maleStageArr = maleStageArr;
    }

    public int[] getFemaleStageArr() {
        return femaleStageArr;
    }

    public void setFemaleStageArr(int[] femaleStageArr) {
        this.femaleStageArr = femaleStageArr;
    }

    public Set getPersonUnidSet() {
        // Raw Set with no element type, so the compiler checks nothing about its contents, and
        // readers must cast each element.
        return personUnidSet;
    }

    public void setPersonUnidSet(Set personUnidSet) {
        // The set is stored by reference; adding a unid to the passed set after this call also
        // adds it here.
        this.personUnidSet = personUnidSet;
    }

    public Integer getNewCustomCount() {
        return newCustomCount;
    }

    public void setNewCustomCount(Integer newCustomCount) {
        this.newCustomCount = newCustomCount;
    }

    public Integer getNewMaleCount() {
        return newMaleCount;
    }

    public void setNewMaleCount(Integer newMaleCount) {
        this.newMaleCount = newMaleCount;
    }

    public Integer getNewFemaleCount() {
        return newFemaleCount;
    }

    public void setNewFemaleCount(Integer newFemaleCount) {
        this.newFemaleCount = newFemaleCount;
    }

    public Integer getFegularCustomCount() {
        return fegularCustomCount;
    }

    public void setFegularCustomCount(Integer fegularCustomCount) {
        // Like every other count setter, this stores the value without checking it against the
        // totals; for example, the fegular and new counts are not required to add up to
        // customCount.
        this.fegularCustomCount = fegularCustomCount;
    }

    public Integer getFegularMaleCount() {
        return fegularMaleCount;
    }

    public void setFegularMaleCount(Integer fegularMaleCount) {
        this.fegularMaleCount = fegularMaleCount;
    }

    public Integer getFegularFemaleCount() {
        return fegularFemaleCount;
    }

    public void setFegularFemaleCount(Integer fegularFemaleCount) {
        this.fegularFemaleCount = fegularFemaleCount;
    }

    public int[] getNewFemaleStageArr() {
        return newFemaleStageArr;
    }

    public void setNewFemaleStageArr(int[] newFemaleStageArr) {
        this.newFemaleStageArr = newFemaleStageArr;
    }

    public int[] getNewMaleStageArr() {
        return newMaleStageArr;
    }

    public void setNewMaleStageArr(int[] newMaleStageArr) {
        // Same reference rule as setMaleStageArr: the array is shared, not copied.
        this.newMaleStageArr = newMaleStageArr;
    }

    public int[] getFegularMaleStageArr() {
        return fegularMaleStageArr;
    }

    public void setFegularMaleStageArr(int[] fegularMaleStageArr) {
        this.fegularMaleStageArr = fegularMaleStageArr;
    }

    public int[] getFegularFemaleStageArr() {
        return fegularFemaleStageArr;
    }

    public void setFegularFemaleStageArr(int[] fegularFemaleStageArr) {
        this.fegularFemaleStageArr = fegularFemaleStageArr;
    }

    public String getNewMaleStage() {
        return newMaleStage;
    }

    public void setNewMaleStage(String newMaleStage) {
        // Stored untrimmed, unlike setMaleStage.
        this.newMaleStage = newMaleStage;
    }

    public String getNewFemaleStage() {
        return newFemaleStage;
    }

    public void setNewFemaleStage(String newFemaleStage) {
        this.newFemaleStage = newFemaleStage;
    }

    public String getFegularMaleStage() {
        return fegularMaleStage;
    }

    public void setFegularMaleStage(String fegularMaleStage) {
        this.fegularMaleStage = fegularMaleStage;
    }

    public String getFegularFemaleStage() {
        return fegularFemaleStage;
    }

    public void setFegularFemaleStage(String fegularFemaleStage) {
        this.fegularFemaleStage = fegularFemaleStage;
    }

    public int getHour() {
        // Ignores the hour field and recomputes from counttime on each call, so the hour stored
        // through setHour is never returned.
        return DateUtil.getHour(getCounttime());
    }

    public void setHour(int hour) {
        // The stored value has no reader in this class.
        this.hour = hour;
    }
}
