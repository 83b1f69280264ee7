/*
 * A checked exception that carries a ResultEnum and an optional payload, and
 * GlobalExceptionHandler reads both to build the reply.
 */
package com.ralsatra.keliu.exception;

import com.ralsatra.keliu.enums.ResultEnum;

public class MyException extends Exception {
    private ResultEnum e;
    private Object data;

    public MyException(ResultEnum e) {
        // The exception message is the enum's message, and e must not be null because its message
        // is read here.
        super(e.getMessage());
        this.e = e;
    }

    public MyException(ResultEnum e, Object data) {
        super(e.getMessage());
        this.e = e;
        this.data = data;
    }

    public ResultEnum getE() {
        return e;
    }

    public Object getData() {
        return data;
    }

    public void setE(final ResultEnum e) {
        this.e = e;
    }

    public void setData(final Object data) {
        this.data = data;
    }
}
