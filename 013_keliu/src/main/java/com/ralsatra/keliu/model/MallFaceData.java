/*
 * Holds one mall's face-count statistics for one count date and time, in a shape Jackson reads and
 * writes as JSON. It carries total, male and female counts, stay times and age-stage strings,
 * split again into new and regular customers. Fields are only stored and returned, and nothing
 * here derives one value from another. JSON leaves out null fields and the internal mall_id,
 * writes the date in day form and renames external_id, while equals and hashCode compare every one
 * of the 25 fields in declaration order.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * With NON_NULL a count that was never set is omitted from the JSON, while an explicit zero is
 * written as 0, so readers can tell missing data from zero people.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MallFaceData {
    /**
     * Because the field-level ignore covers the whole property, Jackson neither writes mall_id nor
     * reads it back; the value can only arrive through setMall_id.
     */
    @JsonIgnore
    private Integer mall_id;
    private String plaza_unid;
    /**
     * The pattern keeps only year, month and day on output and expects that same form on input, so
     * any time-of-day part of the Date is lost in JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date countdate;
    /**
     * Without a JsonFormat this Date follows whatever date settings the ObjectMapper in use
     * carries, unlike countdate just above.
     */
    private Date counttime;//统计时间
    /**
     * Counts are boxed Integers so that null can mean "not provided"; code that unboxes them into
     * int must check for null first or it will throw.
     */
    private Integer totalnum;//总人数
    private Integer customer;//固定老用户
    private Integer maleCount;//男性人
    private Integer femalCount;//女性人数
    private Integer maleMantime;//  男性停留时间
    private Integer feMaleMantime;// 女性停留时间
    /**
     * Stage shares are kept as opaque strings; this class neither parses them nor checks that they
     * add up.
     */
    private String male_stage;//男性年龄段占比
    private String female_stage;//  女性年龄段占比
    /**
     * The new and regular breakdowns are independent fields, and nothing here enforces that
     * newCustomer plus regularCustomer equals totalnum or that male and female parts add up.
     */
    private Integer newCustomer;//新客总数
    private Integer newMale;//新客的男性人
    private Integer newFemale;// 新客的女性人
    private String newMaleStage;//  新客的男性年龄段
    private String newFemaleStage; // 新客的女性年龄段
    private Integer regularCustomer;//老客总数
    private Integer regularMale; //老客的男性人
    private Integer regularFemale; //老客的女性人
    private String regularFemaleStage; //老客的女性年龄段
    private String regularMaleStage; //老客的男性年龄段
    /**
     * JSON uses the key plaza_externalid for this field in both directions, so a body carrying
     * external_id would not fill it.
     */
    @JsonProperty("plaza_externalid")
    private String external_id;   //plaza_externalid
    /**
     * modify_time is neither ignored nor formatted, so it is written to JSON and also takes part
     * in equals and hashCode; two records that differ only in when they were changed are unequal.
     */
    private Date modify_time;
    /**
     * counttimez is a separate string beside counttime, and setting one never updates the other.
     */
    private String counttimez;

    public Integer getMall_id() {
        return this.mall_id;
    }

    public String getPlaza_unid() {
        return this.plaza_unid;
    }

    public Date getCountdate() {
        return this.countdate;
    }

    public Date getCounttime() {
        return this.counttime;
    }

    public Integer getTotalnum() {
        return this.totalnum;
    }

    public Integer getCustomer() {
        return this.customer;
    }

    public Integer getMaleCount() {
        return this.maleCount;
    }

    public Integer getFemalCount() {
        return this.femalCount;
    }

    public Integer getMaleMantime() {
        return this.maleMantime;
    }

    public Integer getFeMaleMantime() {
        return this.feMaleMantime;
    }

    public String getMale_stage() {
        return this.male_stage;
    }

    public String getFemale_stage() {
        return this.female_stage;
    }

    public Integer getNewCustomer() {
        return this.newCustomer;
    }

    public Integer getNewMale() {
        return this.newMale;
    }

    public Integer getNewFemale() {
        return this.newFemale;
    }

    public String getNewMaleStage() {
        return this.newMaleStage;
    }

    public String getNewFemaleStage() {
        return this.newFemaleStage;
    }

    public Integer getRegularCustomer() {
        return this.regularCustomer;
    }

    public Integer getRegularMale() {
        return this.regularMale;
    }

    public Integer getRegularFemale() {
        return this.regularFemale;
    }

    public String getRegularFemaleStage() {
        return this.regularFemaleStage;
    }

    public String getRegularMaleStage() {
        return this.regularMaleStage;
    }

    /**
     * Jackson ties this getter to the renamed property, so it produces the plaza_externalid key,
     * not external_id.
     */
    public String getExternal_id() {
        return this.external_id;
    }

    public Date getModify_time() {
        return this.modify_time;
    }

    public String getCounttimez() {
        return this.counttimez;
    }

    /**
     * This setter is the only way mall_id gets a value, since JSON input for it is skipped.
     */
    public void setMall_id(Integer mall_id) {
        this.mall_id = mall_id;
    }

    public void setPlaza_unid(String plaza_unid) {
        this.plaza_unid = plaza_unid;
    }

    /**
     * The given Date is stored as the same reference, so changing that Date later also changes
     * this record and its hash.
     */
    public void setCountdate(Date countdate) {
        this.countdate = countdate;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    public void setTotalnum(Integer totalnum) {
        this.totalnum = totalnum;
    }

    public void setCustomer(Integer customer) {
        this.customer = customer;
    }

    public void setMaleCount(Integer maleCount) {
        this.maleCount = maleCount;
    }

    public void setFemalCount(Integer femalCount) {
        this.femalCount = femalCount;
    }

    public void setMaleMantime(Integer maleMantime) {
        this.maleMantime = maleMantime;
    }

    public void setFeMaleMantime(Integer feMaleMantime) {
        this.feMaleMantime = feMaleMantime;
    }

    public void setMale_stage(String male_stage) {
        this.male_stage = male_stage;
    }

    public void setFemale_stage(String female_stage) {
        this.female_stage = female_stage;
    }

    public void setNewCustomer(Integer newCustomer) {
        this.newCustomer = newCustomer;
    }

    public void setNewMale(Integer newMale) {
        this.newMale = newMale;
    }

    public void setNewFemale(Integer newFemale) {
        this.newFemale = newFemale;
    }

    public void setNewMaleStage(String newMaleStage) {
        this.newMaleStage = newMaleStage;
    }

    public void setNewFemaleStage(String newFemaleStage) {
        this.newFemaleStage = newFemaleStage;
    }

    public void setRegularCustomer(Integer regularCustomer) {
        this.regularCustomer = regularCustomer;
    }

    public void setRegularMale(Integer regularMale) {
        this.regularMale = regularMale;
    }

    public void setRegularFemale(Integer regularFemale) {
        this.regularFemale = regularFemale;
    }

    public void setRegularFemaleStage(String regularFemaleStage) {
        this.regularFemaleStage = regularFemaleStage;
    }

    public void setRegularMaleStage(String regularMaleStage) {
        this.regularMaleStage = regularMaleStage;
    }

    /**
     * When JSON is read, the plaza_externalid value lands here.
     */
    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public void setModify_time(Date modify_time) {
        this.modify_time = modify_time;
    }

    public void setCounttimez(String counttimez) {
        this.counttimez = counttimez;
    }

    @Override
    public boolean equals(Object o) {
        // An identity match returns true at once, and a null or a non-MallFaceData argument fails
        // the instanceof test and returns false.
        if (o == this) return true;
        if (!(o instanceof MallFaceData)) return false;
        MallFaceData other = (MallFaceData) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows what
        // it will compare with.
        if (!other.canEqual(this)) return false;
        Object this$mall_id = this.getMall_id();
        Object other$mall_id = other.getMall_id();
        // Each field is compared null-safely, and the method returns at the first field that
        // differs. Two null values count as equal, while a null against a value counts as
        // different.
        if (this$mall_id == null ? other$mall_id != null : !this$mall_id.equals(other$mall_id)) return false;
        Object this$plaza_unid = this.getPlaza_unid();
        Object other$plaza_unid = other.getPlaza_unid();
        if (this$plaza_unid == null ? other$plaza_unid != null : !this$plaza_unid.equals(other$plaza_unid))
            return false;
        Object this$countdate = this.getCountdate();
        Object other$countdate = other.getCountdate();
        // Date equality compares millisecond instants, so two countdates on the same day but at
        // different times are unequal here even though their JSON strings match.
        if (this$countdate == null ? other$countdate != null : !this$countdate.equals(other$countdate)) return false;
        Object this$counttime = this.getCounttime();
        Object other$counttime = other.getCounttime();
        if (this$counttime == null ? other$counttime != null : !this$counttime.equals(other$counttime)) return false;
        Object this$totalnum = this.getTotalnum();
        Object other$totalnum = other.getTotalnum();
        if (this$totalnum == null ? other$totalnum != null : !this$totalnum.equals(other$totalnum)) return false;
        Object this$customer = this.getCustomer();
        Object other$customer = other.getCustomer();
        if (this$customer == null ? other$customer != null : !this$customer.equals(other$customer)) return false;
        Object this$maleCount = this.getMaleCount();
        Object other$maleCount = other.getMaleCount();
        if (this$maleCount == null ? other$maleCount != null : !this$maleCount.equals(other$maleCount)) return false;
        Object this$femalCount = this.getFemalCount();
        Object other$femalCount = other.getFemalCount();
        if (this$femalCount == null ? other$femalCount != null : !this$femalCount.equals(other$femalCount))
            return false;
        Object this$maleMantime = this.getMaleMantime();
        Object other$maleMantime = other.getMaleMantime();
        if (this$maleMantime == null ? other$maleMantime != null : !this$maleMantime.equals(other$maleMantime))
            return false;
        Object this$feMaleMantime = this.getFeMaleMantime();
        Object other$feMaleMantime = other.getFeMaleMantime();
        if (this$feMaleMantime == null ? other$feMaleMantime != null : !this$feMaleMantime.equals(other$feMaleMantime))
            return false;
        Object this$male_stage = this.getMale_stage();
        Object other$male_stage = other.getMale_stage();
        if (this$male_stage == null ? other$male_stage != null : !this$male_stage.equals(other$male_stage))
            return false;
        Object this$female_stage = this.getFemale_stage();
        Object other$female_stage = other.getFemale_stage();
        if (this$female_stage == null ? other$female_stage != null : !this$female_stage.equals(other$female_stage))
            return false;
        Object this$newCustomer = this.getNewCustomer();
        Object other$newCustomer = other.getNewCustomer();
        if (this$newCustomer == null ? other$newCustomer != null : !this$newCustomer.equals(other$newCustomer))
            return false;
        Object this$newMale = this.getNewMale();
        Object other$newMale = other.getNewMale();
        if (this$newMale == null ? other$newMale != null : !this$newMale.equals(other$newMale)) return false;
        Object this$newFemale = this.getNewFemale();
        Object other$newFemale = other.getNewFemale();
        if (this$newFemale == null ? other$newFemale != null : !this$newFemale.equals(other$newFemale)) return false;
        Object this$newMaleStage = this.getNewMaleStage();
        Object other$newMaleStage = other.getNewMaleStage();
        if (this$newMaleStage == null ? other$newMaleStage != null : !this$newMaleStage.equals(other$newMaleStage))
            return false;
        Object this$newFemaleStage = this.getNewFemaleStage();
        Object other$newFemaleStage = other.getNewFemaleStage();
        if (this$newFemaleStage == null ? other$newFemaleStage != null : !this$newFemaleStage.equals(other$newFemaleStage))
            return false;
        Object this$regularCustomer = this.getRegularCustomer();
        Object other$regularCustomer = other.getRegularCustomer();
        if (this$regularCustomer == null ? other$regularCustomer != null : !this$regularCustomer.equals(other$regularCustomer))
            return false;
        Object this$regularMale = this.getRegularMale();
        Object other$regularMale = other.getRegularMale();
        if (this$regularMale == null ? other$regularMale != null : !this$regularMale.equals(other$regularMale))
            return false;
        Object this$regularFemale = this.getRegularFemale();
        Object other$regularFemale = other.getRegularFemale();
        if (this$regularFemale == null ? other$regularFemale != null : !this$regularFemale.equals(other$regularFemale))
            return false;
        Object this$regularFemaleStage = this.getRegularFemaleStage();
        Object other$regularFemaleStage = other.getRegularFemaleStage();
        if (this$regularFemaleStage == null ? other$regularFemaleStage != null : !this$regularFemaleStage.equals(other$regularFemaleStage))
            return false;
        Object this$regularMaleStage = this.getRegularMaleStage();
        Object other$regularMaleStage = other.getRegularMaleStage();
        if (this$regularMaleStage == null ? other$regularMaleStage != null : !this$regularMaleStage.equals(other$regularMaleStage))
            return false;
        Object this$external_id = this.getExternal_id();
        Object other$external_id = other.getExternal_id();
        if (this$external_id == null ? other$external_id != null : !this$external_id.equals(other$external_id))
            return false;
        Object this$modify_time = this.getModify_time();
        Object other$modify_time = other.getModify_time();
        if (this$modify_time == null ? other$modify_time != null : !this$modify_time.equals(other$modify_time))
            return false;
        Object this$counttimez = this.getCounttimez();
        Object other$counttimez = other.getCounttimez();
        if (this$counttimez == null ? other$counttimez != null : !this$counttimez.equals(other$counttimez))
            return false;
        // True only when all 25 fields match, including mall_id, which JSON never shows, so two
        // records that serialize the same can still be unequal.
        return true;
    }

    /**
     * A subclass that adds state should override canEqual so plain MallFaceData objects are not
     * treated as equal to it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof MallFaceData;
    }

    @Override
    public int hashCode() {
        // Every field folds in as result*59 plus its hash, with 43 standing for null. With all
        // fields null the first two steps give 102 and then 6061, and the int arithmetic soon
        // overflows and wraps, which is harmless for hashing.
        final int PRIME = 59;
        int result = 1;
        Object $mall_id = this.getMall_id();
        // mall_id is hashed even though it is hidden from JSON, which keeps hashCode consistent
        // with equals.
        result = result * PRIME + ($mall_id == null ? 43 : $mall_id.hashCode());
        Object $plaza_unid = this.getPlaza_unid();
        result = result * PRIME + ($plaza_unid == null ? 43 : $plaza_unid.hashCode());
        Object $countdate = this.getCountdate();
        result = result * PRIME + ($countdate == null ? 43 : $countdate.hashCode());
        Object $counttime = this.getCounttime();
        result = result * PRIME + ($counttime == null ? 43 : $counttime.hashCode());
        Object $totalnum = this.getTotalnum();
        result = result * PRIME + ($totalnum == null ? 43 : $totalnum.hashCode());
        Object $customer = this.getCustomer();
        result = result * PRIME + ($customer == null ? 43 : $customer.hashCode());
        Object $maleCount = this.getMaleCount();
        result = result * PRIME + ($maleCount == null ? 43 : $maleCount.hashCode());
        Object $femalCount = this.getFemalCount();
        result = result * PRIME + ($femalCount == null ? 43 : $femalCount.hashCode());
        Object $maleMantime = this.getMaleMantime();
        result = result * PRIME + ($maleMantime == null ? 43 : $maleMantime.hashCode());
        Object $feMaleMantime = this.getFeMaleMantime();
        result = result * PRIME + ($feMaleMantime == null ? 43 : $feMaleMantime.hashCode());
        Object $male_stage = this.getMale_stage();
        result = result * PRIME + ($male_stage == null ? 43 : $male_stage.hashCode());
        Object $female_stage = this.getFemale_stage();
        result = result * PRIME + ($female_stage == null ? 43 : $female_stage.hashCode());
        Object $newCustomer = this.getNewCustomer();
        result = result * PRIME + ($newCustomer == null ? 43 : $newCustomer.hashCode());
        Object $newMale = this.getNewMale();
        result = result * PRIME + ($newMale == null ? 43 : $newMale.hashCode());
        Object $newFemale = this.getNewFemale();
        result = result * PRIME + ($newFemale == null ? 43 : $newFemale.hashCode());
        Object $newMaleStage = this.getNewMaleStage();
        result = result * PRIME + ($newMaleStage == null ? 43 : $newMaleStage.hashCode());
        Object $newFemaleStage = this.getNewFemaleStage();
        result = result * PRIME + ($newFemaleStage == null ? 43 : $newFemaleStage.hashCode());
        Object $regularCustomer = this.getRegularCustomer();
        result = result * PRIME + ($regularCustomer == null ? 43 : $regularCustomer.hashCode());
        Object $regularMale = this.getRegularMale();
        result = result * PRIME + ($regularMale == null ? 43 : $regularMale.hashCode());
        Object $regularFemale = this.getRegularFemale();
        result = result * PRIME + ($regularFemale == null ? 43 : $regularFemale.hashCode());
        Object $regularFemaleStage = this.getRegularFemaleStage();
        result = result * PRIME + ($regularFemaleStage == null ? 43 : $regularFemaleStage.hashCode());
        Object $regularMaleStage = this.getRegularMaleStage();
        result = result * PRIME + ($regularMaleStage == null ? 43 : $regularMaleStage.hashCode());
        Object $external_id = this.getExternal_id();
        result = result * PRIME + ($external_id == null ? 43 : $external_id.hashCode());
        Object $modify_time = this.getModify_time();
        result = result * PRIME + ($modify_time == null ? 43 : $modify_time.hashCode());
        Object $counttimez = this.getCounttimez();
        result = result * PRIME + ($counttimez == null ? 43 : $counttimez.hashCode());
        // Any setter call changes this value, so a record used as a key in a HashMap or stored in
        // a HashSet must not be changed while it is there.
        return result;
    }

    @Override
    public String toString() {
        // The string lists all 25 fields, including the ignored mall_id, and shows external_id
        // under its Java name rather than its JSON key.
        return "MallFaceData(mall_id=" + this.getMall_id() + ", plaza_unid=" + this.getPlaza_unid() + ", countdate=" + this.getCountdate() + ", counttime=" + this.getCounttime() + ", totalnum=" + this.getTotalnum() + ", customer=" + this.getCustomer() + ", maleCount=" + this.getMaleCount() + ", femalCount=" + this.getFemalCount() + ", maleMantime=" + this.getMaleMantime() + ", feMaleMantime=" + this.getFeMaleMantime() + ", male_stage=" + this.getMale_stage() + ", female_stage=" + this.getFemale_stage() + ", newCustomer=" + this.getNewCustomer() + ", newMale=" + this.getNewMale() + ", newFemale=" + this.getNewFemale() + ", newMaleStage=" + this.getNewMaleStage() + ", newFemaleStage=" + this.getNewFemaleStage() + ", regularCustomer=" + this.getRegularCustomer() + ", regularMale=" + this.getRegularMale() + ", regularFemale=" + this.getRegularFemale() + ", regularFemaleStage=" + this.getRegularFemaleStage() + ", regularMaleStage=" + this.getRegularMaleStage() + ", external_id=" + this.getExternal_id() + ", modify_time=" + this.getModify_time() + ", counttimez=" + this.getCounttimez() + ")";
    }
}
