package com.ralsatra.keliu.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Reply of the open API: {msg_code, msg_info, atoken, datas}; keys without a value are left out.
 */
@Data
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResultVO<T> {
    @JsonProperty("msg_code")
    private Integer code;
    @JsonProperty("msg_info")
    private String message;
    private String atoken;
    @JsonProperty("datas")
    private T data;
}
