package com.ralsatra.keliu.content;

import java.util.List;

/**
 * The track file of one capture: its id, file name and points.
 */
public class TrackInfo {
    private String id;
    private String fileName;
    private List<Track> track;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<Track> getTrack() {
        return track;
    }

    public void setTrack(List<Track> track) {
        this.track = track;
    }
}
