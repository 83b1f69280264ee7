/*
 * Unchecked exception for axis lock errors, as its doc comment says. Its constructors only pass
 * message, cause and flags on to RuntimeException.
 */
package com.ralsatra.keliu.chart.exception;

/**
 * 坐标轴锁异常
 */
public class AxisLockException extends RuntimeException{

    public AxisLockException() {
    }

    /**
     * Passing false flags turns off recording of suppressed exceptions or filling in the stack
     * trace.
     */
    public AxisLockException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public AxisLockException(String message, Throwable cause) {
        super(message, cause);
    }

    public AxisLockException(String message) {
        super(message);
    }

    public AxisLockException(Throwable cause) {
        super(cause);
    }
}
