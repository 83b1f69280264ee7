/*
 * Plain data holder for one record that Queues.putFace buffers and HttpUtil.faceRecognition posts.
 * It holds identifiers, a channel, integer codes with matching _conf fields, a start time, a list
 * of Track points and three lists of Pic. The getter names keep their underscores, so under
 * JavaBean naming each property is named exactly like its field; for example, getTrack_type gives
 * track_type.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.content.Track;

import java.util.List;

public class Basic {
    private String vasid;
    /**
     * The numeric attributes are Integer wrappers, so an unset field is null rather than 0.
     * Unboxing such a field into an int throws NullPointerException.
     */
    private Integer channel;
    private String id;
    private Integer matchscore;
    private Integer direction;
    private Integer track_type;
    private Integer face_type;
    private Integer face_direction;
    private Integer age;
    private Integer age_conf;
    private Integer gender;
    private Integer gender_conf;
    private Integer mood;
    private Integer happy_conf;
    /**
     * Kept as text, so whatever format the setter receives is stored and returned unchanged.
     */
    private String start_time;
    private Integer track_length;
    private Integer track_frame_rate;

    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * later changes to it show through this object.
     */
    private List<Track> track;

    public String getVasid() {
        return vasid;
    }

    public void setVasid(String vasid) {
        this.vasid = vasid;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getMatchscore() {
        return matchscore;
    }

    public void setMatchscore(Integer matchscore) {
        this.matchscore = matchscore;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getTrack_type() {
        return track_type;
    }

    public void setTrack_type(Integer track_type) {
        this.track_type = track_type;
    }

    public Integer getFace_type() {
        return face_type;
    }

    public void setFace_type(Integer face_type) {
        this.face_type = face_type;
    }

    public Integer getFace_direction() {
        return face_direction;
    }

    public void setFace_direction(Integer face_direction) {
        this.face_direction = face_direction;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getMood() {
        return mood;
    }

    public void setMood(Integer mood) {
        this.mood = mood;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public Integer getTrack_length() {
        return track_length;
    }

    public void setTrack_length(Integer track_length) {
        this.track_length = track_length;
    }



    /**
     * The picture lists follow the same by-reference rule as track.
     */
    private List<Pic> face_pic;
    private List<Pic> body_pic;

    public List<Pic> getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(List<Pic> face_pic) {
        this.face_pic = face_pic;
    }

    public List<Pic> getBody_pic() {
        return body_pic;
    }

    public void setBody_pic(List<Pic> body_pic) {
        this.body_pic = body_pic;
    }


    public Integer getAge_conf() {
        return age_conf;
    }

    public void setAge_conf(Integer age_conf) {
        this.age_conf = age_conf;
    }

    public Integer getGender_conf() {
        return gender_conf;
    }

    public void setGender_conf(Integer gender_conf) {
        this.gender_conf = gender_conf;
    }

    public Integer getHappy_conf() {
        return happy_conf;
    }

    public void setHappy_conf(Integer happy_conf) {
        this.happy_conf = happy_conf;
    }

    public Integer getTrack_frame_rate() {
        return track_frame_rate;
    }

    public void setTrack_frame_rate(Integer track_frame_rate) {
        this.track_frame_rate = track_frame_rate;
    }

    public List<Track> getTrack() {
        return track;
    }

    public void setTrack(List<Track> track) {
        this.track = track;
    }

    public List<Pic> getFeatures() {
        return features;
    }

    public void setFeatures(List<Pic> features) {
        this.features = features;
    }

    /**
     * A third Pic list, declared after its accessors. Like the others, it is stored and returned
     * by reference.
     */
    private List<Pic> features;


    /**
     * Prints only part of the state: age_conf, gender_conf, happy_conf, track_frame_rate, track
     * and features are left out. String fields are wrapped in single quotes even when null, so an
     * unset vasid prints as vasid='null', while a null Integer prints as a bare null.
     */
    @Override
    public String toString() {
        return "Basic{" +
                "vasid='" + vasid + '\'' +
                ", channel=" + channel +
                ", id='" + id + '\'' +
                ", matchscore=" + matchscore +
                ", direction=" + direction +
                ", track_type=" + track_type +
                ", face_type=" + face_type +
                ", face_direction=" + face_direction +
                ", age=" + age +
                ", gender=" + gender +
                ", mood=" + mood +
                ", start_time='" + start_time + '\'' +
                ", track_length=" + track_length +
                ", face_pic=" + face_pic +
                ", body_pic=" + body_pic +
                '}';
    }
}
