package com.ralsatra.keliu.content;

/**
 * One point of a person's track in a channel's picture: box (x, y, w, h) and foot point (fx, fy); boxed, so a missing value stays null.
 */
public class Track {
    private Integer x;
    private Integer y;
    private Integer w;
    private Integer h;
    private Integer fx;
    private Integer fy;

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public Integer getFx() {
        return fx;
    }

    public void setFx(Integer fx) {
        this.fx = fx;
    }

    public Integer getFy() {
        return fy;
    }

    public void setFy(Integer fy) {
        this.fy = fy;
    }
}
