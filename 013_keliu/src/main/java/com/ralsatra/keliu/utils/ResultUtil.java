/*
 * Builds ResultVO replies. Each factory fills code and message from one ResultEnum through of,
 * adding data or, for a login, the atoken.
 */
package com.ralsatra.keliu.utils;

import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.vo.ResultVO;

/**
 * Builds the open API's replies from a ResultEnum.
 */
public class ResultUtil {

    private static ResultVO<Object> of(ResultEnum e, Object data) {
        ResultVO<Object> vo = new ResultVO<>();
        vo.setCode(e.getCode());
        vo.setMessage(e.getMessage());
        vo.setData(data);
        return vo;
    }

    public static ResultVO<Object> success() {
        return of(ResultEnum.SUCCESS, null);
    }

    public static ResultVO<Object> success(Object data) {
        return of(ResultEnum.SUCCESS, data);
    }

    /** The rows of several plazas (by group or account). */
    public static ResultVO<Object> addition(Object data) {
        // Gives the same reply as success(data); only the name differs, for multi-plaza results.
        return of(ResultEnum.SUCCESS, data);
    }

    public static ResultVO<Object> error(ResultEnum e) {
        // data stays null, so under ResultVO's NON_NULL rule the datas key is left out of error
        // replies.
        return of(e, null);
    }

    public static ResultVO<Object> loginSuccess(String atoken) {
        ResultVO<Object> vo = of(ResultEnum.SUCCESS, null);
        vo.setAtoken(atoken);
        return vo;
    }
}
