package com.ralsatra.keliu.fo;

import java.util.List;

import lombok.Data;

/**
 * Request body of the open API: {"datas":[...]}; the login also takes {"username","password"}.
 */
@Data
public class Form<T> {
    private List<T> datas;
    private String username;
    private String password;
}
