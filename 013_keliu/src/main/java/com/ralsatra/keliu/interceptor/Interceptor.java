/*
 * Guards each request before a controller runs. It tags the log context with the caller's IP and
 * validates the atoken header through HttpClient. It then refreshes the shared username-to-User
 * cache in Global and passes the username on as a request attribute. A failed check writes a JSON
 * error body and returns false, which stops the request. The cache is rebuilt when the user is
 * missing or the five-minute window has passed, under a lock on the map itself.
 */
package com.ralsatra.keliu.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.HttpClient;
import com.ralsatra.keliu.dao.UserDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.model.User;

import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class Interceptor extends HandlerInterceptorAdapter {

    private final static Logger log = LoggerFactory.getLogger(com.ralsatra.keliu.interceptor.Interceptor.class);

    @Autowired
    private HttpClient httpClient;
    @Autowired
    private UserDao userDao;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String ip = request.getRemoteAddr();
        // When the address is listed in Global.IP_MALL_MAP, a hyphen and its mapped value are
        // appended, so log lines under the ip MDC key show both.
        if (Global.IP_MALL_MAP.containsKey(ip))
            ip += "-" + Global.IP_MALL_MAP.get(ip);
        MDC.put("ip", ip);
        String name = request.getHeader("name");
        String atoken = request.getHeader("atoken");
        // Only requests without a name header reach the frequency check, and because the if has no
        // braces, the 403 body is sent only when frequency returns false.
        if (name == null)
            if (!frequency(atoken)){
                // reset discards any buffered headers and body, so the JSON error is the whole
                // response.
                response.reset();
                response.setCharacterEncoding("UTF-8");
                response.setContentType("application/json;charset=UTF-8");

                PrintWriter pw = response.getWriter();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg_code",403);
                jsonObject.put("msg_info","请求过于频繁");
                pw.write(JSON.toJSONString(jsonObject));
                pw.flush();
                pw.close();
                return false;
            }
        User user;
        // A null user from checkAToken ends the request with the 501 ATOKEN_ERROR body, and
        // nothing after this point runs.
        if ((user = httpClient.checkAToken(atoken)) == null) {
            log.error("atoken验证失败");
            response.reset();
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter pw = response.getWriter();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg_code",ResultEnum.ATOKEN_ERROR.getCode());
            jsonObject.put("msg_info",ResultEnum.ATOKEN_ERROR.getMessage());
            pw.write(JSON.toJSONString(jsonObject));
            pw.flush();
            pw.close();
            return false;
        }
        // 用户缓存缺少该用户或已超过5分钟时重新加载
        if (!Global.USERNAME_ACCOUNT_MAP.containsKey(user.getUsername()) || System.currentTimeMillis() - Global.USERNAME_ACCOUNT_MAP_TIME > TimeUnit.MINUTES.toMillis(5)) {
            synchronized (Global.USERNAME_ACCOUNT_MAP) {
                // Checked again inside the lock, so threads that waited behind a reload see the
                // new map and timestamp and skip a second load.
                if (!Global.USERNAME_ACCOUNT_MAP.containsKey(user.getUsername()) || System.currentTimeMillis() - Global.USERNAME_ACCOUNT_MAP_TIME > TimeUnit.MINUTES.toMillis(5)) {
                    // Clearing before refilling drops users that findAllUser no longer returns.
                    Global.USERNAME_ACCOUNT_MAP.clear();
                    List<User> list = userDao.findAllUser();
                    list.forEach(u -> {
                        Global.USERNAME_ACCOUNT_MAP.put(u.getUsername(), u);
                    });
                    // The timestamp is set only after the refill, so the five-minute window starts
                    // from the completed load.
                    Global.USERNAME_ACCOUNT_MAP_TIME = System.currentTimeMillis();
                }
            }
        }
        // Set only after a valid atoken, so this attribute always holds a verified username.
        request.setAttribute("username", user.getUsername());
        log.info("atoken验证成功");
        // The adapter's preHandle returns true, which lets the request continue.
        return super.preHandle(request, response, handler);
    }

    private static boolean frequency(String atoken) {
        return true;
    }


}
