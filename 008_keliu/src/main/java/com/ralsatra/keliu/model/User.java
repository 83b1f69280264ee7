package com.ralsatra.keliu.model;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Open-API account. As a bean it is the account the upload jobs log in with (sent as the login
 * body to /api/v1/user/login); the open API (013) also uses it for its s_user rows and the
 * token check reply.
 */
@Component
public class User {
    @Value("${user.username}")
    private String username;
    @Value("${user.password}")
    private String password;
    private Integer accountId;
    private String atoken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getAtoken() {
        return atoken;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }
}
