/*
 * Checked exception base class that can carry an error code and keeps its own copy of the message
 * in errMessage, apart from the Throwable message.
 */
package com.ralsatra.keliu.exception;

public class BaseException extends Exception {

    private static final long serialVersionUID = -7335578080916398447L;

    /**
     * Set by each constructor that takes a message; the no-argument and cause-only constructors
     * leave it null, so getErrMessage can be null while getMessage is not.
     */
    private String errMessage;

    /**
     * Only the (message, errCode) constructor or setErrCode sets this; otherwise it stays null.
     */
    private String errCode;

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
        this.errMessage = message;
    }

    public BaseException(String message, String errCode) {
        super(message);
        this.errMessage = message;
        this.errCode = errCode;
    }

    public BaseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.errMessage = message;
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
        this.errMessage = message;
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    public String getErrMessage() {
        return errMessage;
    }

    /**
     * Changes only this field; getMessage still returns the message given to the constructor.
     */
    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }
}
