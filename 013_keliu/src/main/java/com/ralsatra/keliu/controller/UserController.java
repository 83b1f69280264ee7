/*
 * Logs a user in by checking the supplied credentials through UserDao, caching the matched User by
 * username in Global.USERNAME_ACCOUNT_MAP for the account lookups done by the other controllers,
 * and then delegating to HttpClient.login for the token response.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.HttpClient;
import com.ralsatra.keliu.dao.UserDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.User;
import com.ralsatra.keliu.util.MD5Util;
import com.ralsatra.keliu.utils.Utils;
import com.ralsatra.keliu.vo.ResultVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商圈登陆获取token
 */
@RestController
@RequestMapping("/api/v1/user")
public class UserController {

    private static final Logger log = LoggerFactory.getLogger(UserController.class);
    private HttpClient httpClient;
    private UserDao userDao;
    /**
     * Defaults to false when the md5 property is absent.
     */
    @Value("${md5:false}")
    private boolean md5Flag;

    @Autowired
    public UserController(HttpClient httpClient, UserDao userDao) {
        this.httpClient = httpClient;
        this.userDao = userDao;

    }

    @PostMapping("/login")
    public ResultVO<Object> login(@RequestBody Form<User> data) throws MyException {
        User user = new User();
        //交互和非交互登陆兼容
        if(data.getDatas()!=null&&data.getDatas().size()>0){
            user=data.getDatas().get(0);
        }else{
            //兼容性判断
            if(Utils.isEmpty(data.getUsername())||Utils.isEmpty(data.getPassword())){
                throw new MyException(ResultEnum.LOGIN_ERROR);
            }
            user.setUsername(data.getUsername());
            user.setPassword(data.getPassword());
        }


        //判断用户名密码是否在指定表中
        if ((user = userDao.findUser(user)) == null) {
            log.error("s_user表中找不到对应的用户信息");
            throw new MyException(ResultEnum.LOGIN_ERROR);
        }
        System.out.println(user.getUsername());

        // Only the first login for a username is cached; later logins leave the existing entry in
        // place.
        if (!Global.USERNAME_ACCOUNT_MAP.containsKey(user.getUsername())) {
            Global.USERNAME_ACCOUNT_MAP.put(user.getUsername(), user);
        }
        // Hashing happens after findUser, so the database lookup uses the password as sent while
        // HttpClient.login receives the digest.
        if (md5Flag) {
            user.setPassword(MD5Util.digest(user.getPassword()));
        }
        //更新token
        log.info("开始登陆用户:{}", user.getUsername());
        return httpClient.login(user);
    }
}
