/*
 * Named integer constants for command kinds, a default version number and the HTTP success code.
 */
package com.ralsatra.keliu.enums;

public enum Enums {
    //注册
    COMMAND_REGISTERED(1),
    //控制指令
    COMMAND_CONTROL(2),
    //通用指令
    COMMAND_GENERAL_COMMAND(3),
    //默认版本号
    DEFAULT_VERSION(0),
    //请求成功
    HTTP_CODE_200(200),
    ;
    /**
     * The number each constant was declared with; callers read this field directly.
     */
    public int value;
    Enums(int i){
        this.value = i;
    }
}
