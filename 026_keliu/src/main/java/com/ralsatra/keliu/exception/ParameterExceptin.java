/*
 * Exception for parameter errors; each of its constructors passes its arguments straight to the
 * BaseException constructor with the same parameters.
 */
package com.ralsatra.keliu.exception;

public class ParameterExceptin extends BaseException {

    private static final long serialVersionUID = 8854879501106748884L;

    public ParameterExceptin() {
        super();
    }

    public ParameterExceptin(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ParameterExceptin(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * None of these constructors takes an error code, so errCode stays null unless setErrCode is
     * called afterwards.
     */
    public ParameterExceptin(String message) {
        super(message);
    }

    public ParameterExceptin(Throwable cause) {
        super(cause);
    }
}
