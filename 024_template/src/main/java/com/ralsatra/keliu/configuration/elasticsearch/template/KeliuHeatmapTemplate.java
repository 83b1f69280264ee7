/*
 * Describes one heatmap record as an Elasticsearch document, mapped through Spring Data
 * Elasticsearch annotations: account, mall, floor and gate ids, a channel serial, two coordinate
 * pairs, person data, a residence time, a count time and two geo points. It is a plain mutable
 * bean with only the implicit no-argument constructor, so callers fill it through setters and
 * Spring Data reads it back the same way. Every field may be null. The equals, hashCode and
 * toString methods each cover all eighteen fields and read them through the getters.
 */
package com.ralsatra.keliu.configuration.elasticsearch.template;

import com.ralsatra.keliu.configuration.elasticsearch.annotation.ESPrefix;
import com.ralsatra.keliu.configuration.elasticsearch.annotation.Template;

import java.util.Date;

import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;
import org.springframework.data.elasticsearch.annotations.Mapping;
import org.springframework.data.elasticsearch.annotations.Setting;
import org.springframework.data.geo.Point;

@Template(templateName = "index-keliu-heatmap-template", patterns = {"index-keliu-heatmap-*"},dateField = "countTime")
@Document(indexName = "index-keliu-heatmap", createIndex = false)
@ESPrefix(prefix = "${spring.application.name}")
@Setting(shards = 1, replicas = 0, refreshInterval = "15s")
public class KeliuHeatmapTemplate {
    // The id fields are Java Longs but mapped as Keyword, so Elasticsearch stores them as
    // exact-match strings; term filters work, but numeric range queries and numeric sorting do
    // not.
    @Field(type = FieldType.Keyword)
    private Long accountId;

    @Field(type = FieldType.Keyword)
    private Long mallId;
  
    @Field(type = FieldType.Keyword)
    private Long floorId;
   
    @Field(type = FieldType.Keyword)
    private Long gateId;
   
    @Field(type = FieldType.Keyword)
    private String channelSerialNum;
    
    // Short ranges from -32768 to 32767, and the Elasticsearch short type has the same bounds, so
    // larger coordinates cannot be stored in x, y, rx or ry.
    @Field(type = FieldType.Short)
    private Short x;
    
    @Field(type = FieldType.Short)
    private Short y;
    
    @Field(type = FieldType.Short)
    private Short rx;
   
    @Field(type = FieldType.Short)
    private Short ry;
    
    @Field(type = FieldType.Keyword)
    private String personId;
    
    // Like gender further down, this is a numeric Java type mapped as Keyword, so matches on it
    // are exact string matches.
    @Field(type = FieldType.Keyword)
    private Long personType;
   
    // Float keeps about seven significant digits, so long residence times lose their fine
    // fractions.
    @Field(type = FieldType.Float)
    private Float residenceTime;
    
    // Date_Nanos can hold nanoseconds, but java.util.Date only carries milliseconds, so values
    // written from this class never have precision below one millisecond.
    @Field(type = FieldType.Date_Nanos)
    private Date countTime;
    
    @Field(type = FieldType.Keyword)
    private String unid;
    
    @Field(type = FieldType.Integer)
    private Integer age;
    
    @Field(type = FieldType.Keyword)
    private Integer gender;
    
    
    // The mapping for this property is loaded from the classpath file mappingPath/Point.properties
    // and is not derived from the Java type; rPoint below uses the same file, so editing it
    // changes both fields.
    @Mapping(mappingPath = "mappingPath/Point.properties")
    private Point point;

    @Mapping(mappingPath = "mappingPath/Point.properties")
    private Point rPoint;

    // The getters return the stored references as they are, so a caller holding the Date or Point
    // from one of them shares that object with this instance.
    public Long getAccountId() {
        return accountId;
    }

    public Long getMallId() {
        return mallId;
    }

    public Long getFloorId() {
        return floorId;
    }

    public Long getGateId() {
        return gateId;
    }

    public String getChannelSerialNum() {
        return channelSerialNum;
    }

    public Short getX() {
        return x;
    }

    public Short getY() {
        return y;
    }

    public Short getRx() {
        return rx;
    }

    public Short getRy() {
        return ry;
    }

    public String getPersonId() {
        return personId;
    }

    public Long getPersonType() {
        return personType;
    }

    public Float getResidenceTime() {
        return residenceTime;
    }

    public Date getCountTime() {
        return countTime;
    }

    public String getUnid() {
        return unid;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getGender() {
        return gender;
    }

    public Point getPoint() {
        return point;
    }

    public Point getRPoint() {
        return rPoint;
    }

    // The setters do no validation and accept null. equals and hashCode read the current values,
    // so changing a field after the object has gone into a HashSet or used as a HashMap key leaves
    // it in the wrong hash bucket.
    public void setAccountId(final Long accountId) {
        this.accountId = accountId;
    }

    public void setMallId(final Long mallId) {
        this.mallId = mallId;
    }

    public void setFloorId(final Long floorId) {
        this.floorId = floorId;
    }

    public void setGateId(final Long gateId) {
        this.gateId = gateId;
    }

    public void setChannelSerialNum(final String channelSerialNum) {
        this.channelSerialNum = channelSerialNum;
    }

    public void setX(final Short x) {
        this.x = x;
    }

    public void setY(final Short y) {
        this.y = y;
    }

    public void setRx(final Short rx) {
        this.rx = rx;
    }

    public void setRy(final Short ry) {
        this.ry = ry;
    }

    public void setPersonId(final String personId) {
        this.personId = personId;
    }

    public void setPersonType(final Long personType) {
        this.personType = personType;
    }

    public void setResidenceTime(final Float residenceTime) {
        this.residenceTime = residenceTime;
    }

    public void setCountTime(final Date countTime) {
        this.countTime = countTime;
    }

    public void setUnid(final String unid) {
        this.unid = unid;
    }

    public void setAge(final Integer age) {
        this.age = age;
    }

    public void setGender(final Integer gender) {
        this.gender = gender;
    }

    public void setPoint(final Point point) {
        this.point = point;
    }

    public void setRPoint(final Point rPoint) {
        this.rPoint = rPoint;
    }

    // Compares all eighteen fields in a fixed order: numeric fields first, then the strings, the
    // date and the two points. It returns false at the first difference, and two nulls count as
    // equal.
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof KeliuHeatmapTemplate)) return false;
        final KeliuHeatmapTemplate other = (KeliuHeatmapTemplate) o;
        // Calling canEqual on the other object keeps equality symmetric if a subclass overrides
        // canEqual to accept only its own type.
        if (!other.canEqual(this)) return false;
        final Object this$accountId = this.getAccountId();
        final Object other$accountId = other.getAccountId();
        // The null-safe form is the same for every field: if this side is null, the other must
        // also be null; otherwise the wrapper's own equals decides.
        if (this$accountId == null ? other$accountId != null : !this$accountId.equals(other$accountId)) return false;
        final Object this$mallId = this.getMallId();
        final Object other$mallId = other.getMallId();
        if (this$mallId == null ? other$mallId != null : !this$mallId.equals(other$mallId)) return false;
        final Object this$floorId = this.getFloorId();
        final Object other$floorId = other.getFloorId();
        if (this$floorId == null ? other$floorId != null : !this$floorId.equals(other$floorId)) return false;
        final Object this$gateId = this.getGateId();
        final Object other$gateId = other.getGateId();
        if (this$gateId == null ? other$gateId != null : !this$gateId.equals(other$gateId)) return false;
        final Object this$x = this.getX();
        final Object other$x = other.getX();
        if (this$x == null ? other$x != null : !this$x.equals(other$x)) return false;
        final Object this$y = this.getY();
        final Object other$y = other.getY();
        if (this$y == null ? other$y != null : !this$y.equals(other$y)) return false;
        final Object this$rx = this.getRx();
        final Object other$rx = other.getRx();
        if (this$rx == null ? other$rx != null : !this$rx.equals(other$rx)) return false;
        final Object this$ry = this.getRy();
        final Object other$ry = other.getRy();
        if (this$ry == null ? other$ry != null : !this$ry.equals(other$ry)) return false;
        final Object this$personType = this.getPersonType();
        final Object other$personType = other.getPersonType();
        if (this$personType == null ? other$personType != null : !this$personType.equals(other$personType))
            return false;
        final Object this$residenceTime = this.getResidenceTime();
        final Object other$residenceTime = other.getResidenceTime();
        // Float.equals compares bit patterns, so 0.0f and -0.0f are unequal here while two NaN
        // values are equal, unlike the == operator.
        if (this$residenceTime == null ? other$residenceTime != null : !this$residenceTime.equals(other$residenceTime))
            return false;
        final Object this$age = this.getAge();
        final Object other$age = other.getAge();
        if (this$age == null ? other$age != null : !this$age.equals(other$age)) return false;
        final Object this$gender = this.getGender();
        final Object other$gender = other.getGender();
        if (this$gender == null ? other$gender != null : !this$gender.equals(other$gender)) return false;
        final Object this$channelSerialNum = this.getChannelSerialNum();
        final Object other$channelSerialNum = other.getChannelSerialNum();
        if (this$channelSerialNum == null ? other$channelSerialNum != null : !this$channelSerialNum.equals(other$channelSerialNum))
            return false;
        final Object this$personId = this.getPersonId();
        final Object other$personId = other.getPersonId();
        if (this$personId == null ? other$personId != null : !this$personId.equals(other$personId)) return false;
        final Object this$countTime = this.getCountTime();
        final Object other$countTime = other.getCountTime();
        // Date.equals compares the millisecond values, so two Dates for the same instant are equal
        // even when they are separate objects.
        if (this$countTime == null ? other$countTime != null : !this$countTime.equals(other$countTime)) return false;
        final Object this$unid = this.getUnid();
        final Object other$unid = other.getUnid();
        if (this$unid == null ? other$unid != null : !this$unid.equals(other$unid)) return false;
        final Object this$point = this.getPoint();
        final Object other$point = other.getPoint();
        if (this$point == null ? other$point != null : !this$point.equals(other$point)) return false;
        final Object this$rPoint = this.getRPoint();
        final Object other$rPoint = other.getRPoint();
        if (this$rPoint == null ? other$rPoint != null : !this$rPoint.equals(other$rPoint)) return false;
        return true;
    }

    // Overriding this in a subclass lets it refuse equality with plain instances of this class,
    // which keeps equals symmetric.
    protected boolean canEqual(final Object other) {
        return other instanceof KeliuHeatmapTemplate;
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in the same order equals compares them, with 59 as the
        // multiplier and 43 in place of a null field. Overflow simply wraps around in int
        // arithmetic.
        final int PRIME = 59;
        int result = 1;
        final Object $accountId = this.getAccountId();
        // Example: with accountId null the result becomes 1 * 59 + 43 = 102, and if mallId is also
        // null the next step gives 102 * 59 + 43 = 6061. A non-null accountId of 5 gives 1 * 59 +
        // 5 = 64.
        result = result * PRIME + ($accountId == null ? 43 : $accountId.hashCode());
        final Object $mallId = this.getMallId();
        result = result * PRIME + ($mallId == null ? 43 : $mallId.hashCode());
        final Object $floorId = this.getFloorId();
        result = result * PRIME + ($floorId == null ? 43 : $floorId.hashCode());
        final Object $gateId = this.getGateId();
        result = result * PRIME + ($gateId == null ? 43 : $gateId.hashCode());
        final Object $x = this.getX();
        result = result * PRIME + ($x == null ? 43 : $x.hashCode());
        final Object $y = this.getY();
        result = result * PRIME + ($y == null ? 43 : $y.hashCode());
        final Object $rx = this.getRx();
        result = result * PRIME + ($rx == null ? 43 : $rx.hashCode());
        final Object $ry = this.getRy();
        result = result * PRIME + ($ry == null ? 43 : $ry.hashCode());
        final Object $personType = this.getPersonType();
        result = result * PRIME + ($personType == null ? 43 : $personType.hashCode());
        final Object $residenceTime = this.getResidenceTime();
        result = result * PRIME + ($residenceTime == null ? 43 : $residenceTime.hashCode());
        final Object $age = this.getAge();
        result = result * PRIME + ($age == null ? 43 : $age.hashCode());
        final Object $gender = this.getGender();
        result = result * PRIME + ($gender == null ? 43 : $gender.hashCode());
        final Object $channelSerialNum = this.getChannelSerialNum();
        result = result * PRIME + ($channelSerialNum == null ? 43 : $channelSerialNum.hashCode());
        final Object $personId = this.getPersonId();
        result = result * PRIME + ($personId == null ? 43 : $personId.hashCode());
        final Object $countTime = this.getCountTime();
        result = result * PRIME + ($countTime == null ? 43 : $countTime.hashCode());
        final Object $unid = this.getUnid();
        result = result * PRIME + ($unid == null ? 43 : $unid.hashCode());
        final Object $point = this.getPoint();
        result = result * PRIME + ($point == null ? 43 : $point.hashCode());
        final Object $rPoint = this.getRPoint();
        // Equal objects give equal hashes because every field that equals compares also feeds the
        // hash through its own hashCode.
        result = result * PRIME + ($rPoint == null ? 43 : $rPoint.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation. countTime prints through
        // Date.toString, which uses the JVM default time zone, so the same record can print
        // differently on different hosts.
        return "KeliuHeatmapTemplate(accountId=" + this.getAccountId() + ", mallId=" + this.getMallId() + ", floorId=" + this.getFloorId() + ", gateId=" + this.getGateId() + ", channelSerialNum=" + this.getChannelSerialNum() + ", x=" + this.getX() + ", y=" + this.getY() + ", rx=" + this.getRx() + ", ry=" + this.getRy() + ", personId=" + this.getPersonId() + ", personType=" + this.getPersonType() + ", residenceTime=" + this.getResidenceTime() + ", countTime=" + this.getCountTime() + ", unid=" + this.getUnid() + ", age=" + this.getAge() + ", gender=" + this.getGender() + ", point=" + this.getPoint() + ", rPoint=" + this.getRPoint() + ")";
    }
}
