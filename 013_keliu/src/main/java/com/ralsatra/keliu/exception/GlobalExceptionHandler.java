/*
 * Turns controller exceptions into responses. A MyException becomes a ResultVO whose code and
 * message come from its ResultEnum. A ClientAbortException is only printed, because the client has
 * already gone and cannot receive a reply.
 */
package com.ralsatra.keliu.exception;

import com.ralsatra.keliu.vo.ResultVO;

import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.connector.ClientAbortException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(value = MyException.class)
    @ResponseBody
    public Object errorHandler(HttpServletRequest request, MyException e) {
        ResultVO<Object> vo = new ResultVO<>();
        vo.setCode(e.getE().getCode());
        vo.setMessage(e.getE().getMessage());
        // Data stays unset when the exception carried none, so MyException(ResultEnum) produces a
        // reply with code and message only.
        if (e.getData() != null) vo.setData(e.getData());
        return vo;
    }

    /**
     * 客户端断开连接时只打印异常堆栈
     */
    @ExceptionHandler(ClientAbortException.class)
    public void clientError(HttpServletRequest request, ClientAbortException e) {
        e.printStackTrace();
    }

}
