/*
 * Carries one face-capture record (person, device, gate, plaza, time and visit history) as a plain
 * bean whose snake_case fields and accessors also serve as the JSON property names. Null
 * properties are left out of output, and gate_id, mall_id, channel_serialnum and face_pic are
 * excluded from JSON by @JsonIgnore on a field or getter, so they are only filled through their
 * setters.
 */
package com.ralsatra.keliu.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class FaceInfo {

    private Long id;
    private String person_unid;//行人唯一id
    private String device_serialnum;//设备id
    private Integer gender;//性别
    private Integer age;//年龄
    private Date counttime;//到店时间
    private String channel_serialnum;//通道id
    private String face_pic;
    private Short person_type;//人脸类型
    private String plaza_unid;//广场id
    private Integer history_arrival_count;//历史到访次数
    private Date modify_time; //修改时间
    /**
     * Excluded from JSON in both directions; gate_unid below is the gate identifier that is
     * serialized.
     */
    @JsonIgnore
    private Long gate_id; // 门店id
    private String gate_unid; // 门店id
    private Short direction; // 进店方向

    private Date last_visit_time;//最近一次到访时间
    private String picture_url;//人脸照片地址

    /**
     * Numeric mall key kept out of JSON like gate_id, while external_id below is serialized.
     */
    @JsonIgnore
    private Long mall_id;//商场id

    /**
     * The field annotation renames the whole property, so the getter and setter below read and
     * write it under the JSON name plaza_externalid, not external_id.
     */
    @JsonProperty("plaza_externalid")
    private String external_id; //商场第三方id

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPerson_unid() {
        return person_unid;
    }

    public void setPerson_unid(String person_unid) {
        this.person_unid = person_unid;
    }

    public String getDevice_serialnum() {
        return device_serialnum;
    }

    public void setDevice_serialnum(String device_serialnum) {
        this.device_serialnum = device_serialnum;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Date getCounttime() {
        return counttime;
    }

    public void setCounttime(Date counttime) {
        this.counttime = counttime;
    }

    /**
     * Ignoring the getter removes the whole property from Jackson's view, so channel_serialnum is
     * neither written to nor read from JSON, even though the setter is public.
     */
    @JsonIgnore
    public String getChannel_serialnum() {
        return channel_serialnum;
    }

    public void setChannel_serialnum(String channel_serialnum) {
        this.channel_serialnum = channel_serialnum;
    }

    /**
     * As with channel_serialnum, face_pic never enters JSON; picture_url is the photo address that
     * is serialized.
     */
    @JsonIgnore
    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    public Date getLast_visit_time() {
        return last_visit_time;
    }

    public void setLast_visit_time(Date last_visit_time) {
        this.last_visit_time = last_visit_time;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public Short getPerson_type() {
        return person_type;
    }

    public void setPerson_type(Short person_type) {
        this.person_type = person_type;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }


    public String getPlaza_unid() {
        return plaza_unid;
    }

    public void setPlaza_unid(String plaza_unid) {
        this.plaza_unid = plaza_unid;
    }

    public Integer getHistory_arrival_count() {
        return history_arrival_count;
    }

    public void setHistory_arrival_count(Integer history_arrival_count) {
        this.history_arrival_count = history_arrival_count;
    }

    public Date getModify_time() {
        return modify_time;
    }

    public void setModify_time(Date modify_time) {
        this.modify_time = modify_time;
    }

    public Long getGate_id() {
        return gate_id;
    }

    public void setGate_id(Long gate_id) {
        this.gate_id = gate_id;
    }

    public String getGate_unid() {
        return gate_unid;
    }

    public void setGate_unid(String gate_unid) {
        this.gate_unid = gate_unid;
    }

    public Short getDirection() {
        return direction;
    }

    public void setDirection(Short direction) {
        this.direction = direction;
    }

    public Long getMall_id() {
        return mall_id;
    }

    public void setMall_id(Long mall_id) {
        this.mall_id = mall_id;
    }

    /**
     * A string time kept apart from counttime; nothing in this class keeps the two in step, so
     * callers have to set each one.
     */
    private String counttimez;

    public String getCounttimez() {
        return counttimez;
    }

    public void setCounttimez(String counttimez) {
        this.counttimez = counttimez;
    }
}
