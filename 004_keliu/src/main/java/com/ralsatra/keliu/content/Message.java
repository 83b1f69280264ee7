/*
 * Wraps a head and body, and derives two values from the body's content: whether a reply is needed
 * and the serial number. Both accessors return false or null when the body or content is missing
 * instead of failing, and toString prints the derived serial number.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;

public class Message implements Serializable {
    private Head head;
    private Body body;
    private String serialNum;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * 完全依赖body里面的content
     */
    public boolean isNeedResponse() {
        if (body == null) {
            return false;
        }
        if (body.getContent() == null) {
            return false;
        }
        return body.getContent().isNeedResponse();
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSerialNum() {
        // A serial number set explicitly takes precedence over one carried by the payload.
        if (serialNum != null) {
            return serialNum;
        }

        if (getBody() == null) {
            return null;
        }
        if (getBody().getContent() == null) {
            return null;
        }
        // Only a RegisterContent payload supplies a serial number, so any other content type
        // yields null.
        if (getBody().getContent() instanceof RegisterContent) {
            RegisterContent cont = (RegisterContent) (getBody().getContent());
            return cont.getSerialNum();
        }
        return null;
    }

    @Override
    public String toString() {
        return "Message [serialNum=" + getSerialNum() + ", head=" + head + ", body=" + body + "]";
    }
}
