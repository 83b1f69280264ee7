/*
 * Rejects requests whose modify_time parameter is absent, malformed or outside the window that
 * Utils.isModifyValid allows. A rejected request gets a 509 JSON body and false is returned;
 * otherwise the request proceeds. The window size comes from the timeInterval property, which
 * defaults to 3.
 */
package com.ralsatra.keliu.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.utils.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class ModifyInterception implements HandlerInterceptor {
    /**
     * Stored as text and converted with Integer.parseInt on each request that carries a parsable
     * modify_time. What unit the number counts is decided by Utils.isModifyValid.
     */
    @Value("${timeInterval:3}")
    String timeInterval;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException, ParseException {
        String modifyTimeStr = request.getParameter("modify_time");

        // A missing modify_time, or one not matching yyyy-MM-dd HH:mm:ss, produces the 509 body.
        Date modifyTime = null;
        if (modifyTimeStr != null) {
            try {
                // A new SimpleDateFormat is made per request because instances are not
                // thread-safe. Parsing uses the JVM default time zone and is lenient, so
                // out-of-range fields roll over instead of failing.
                modifyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modifyTimeStr);
            } catch (ParseException e) {
                modifyTime = null;
            }
        }
        // The || short-circuits, so isModifyValid never receives null and timeInterval is parsed
        // only when a date was read.
        if(modifyTime == null || !Utils.isModifyValid(modifyTime,Integer.parseInt(timeInterval))) {
            response.reset();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter pw = response.getWriter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg_code",ResultEnum.NOTVALIDMODIFYTIME.getCode());
            jsonObject.put("msg_info",ResultEnum.NOTVALIDMODIFYTIME.getMessage());
            pw.write(JSON.toJSONString(jsonObject));
            pw.flush();
            pw.close();
            return false ;
        }
        return true;
    }
}
