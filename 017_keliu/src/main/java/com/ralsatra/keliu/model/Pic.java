package com.ralsatra.keliu.model;

/**
 * One picture of a capture, by file name.
 */
public class Pic {
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
