/*
 * Carries the parsed body of one frame: six string fields from the rvss XML plus a Content object,
 * filled through setters and printed together by toString.
 */
package com.ralsatra.keliu.content;

import java.io.Serializable;

/**
 * The frame body: the rvss XML elements and the parsed content.
 */
public class Body implements Serializable {
    /**
     * Setters store values as given, with no check; any field that is never set stays null.
     */
    private String vendor;
    private String category;
    private String command;
    private String messageId;
    private String source;
    private String destination;
    /**
     * As a field of a Serializable class, content is written along with the rest when a Body is
     * serialized, so its type must be serializable too or serialization fails.
     */
    private Content content;

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Null fields print as the text null; content is printed through its own toString.
        return "Body [vendor=" + vendor + ", category=" + category + ", command=" + command + ", messageId=" + messageId
                + ", source=" + source + ", destination=" + destination + ", content=" + content + "]";
    }
}
