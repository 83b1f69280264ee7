/*
 * Holds the four header fields of a frame as plain values with getters, setters and a toString.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;

/**
 * The 16-byte frame header: size, check, version and type, each an unsigned 32-bit int.
 */
public class Head implements Serializable {
    /**
     * Each field is a long so the full unsigned 32-bit range, 0 to 4294967295, fits; an int would
     * stop at 2147483647.
     */
    private long size;
    private long check;
    private long version;
    private long type;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCheck() {
        return check;
    }

    public void setCheck(long check) {
        this.check = check;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the four values in decimal.
        return "Head [size=" + size + ", check=" + check + ", version=" + version + ", type=" + type + "]";
    }
}
