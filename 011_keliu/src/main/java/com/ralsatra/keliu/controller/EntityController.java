/*
 * Serves three HTTP endpoints. The orgInfo endpoint returns a mall list built in code. The two
 * POST endpoints pass posted resources to HttpUtil and reduce the returned ResponseBody to a
 * boolean or a bind URL.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.ResponseBody;
import com.ralsatra.keliu.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EntityController {

    /**
     * Nothing is looked up; the reply is always {"mall": [...]} with two fixed entries.
     */
    @GetMapping("/orgInfo")
    public HashMap<String, List<Resource>> getOrgInfo() {
        HashMap<String, List<Resource>> map = new HashMap<>();
        List<Resource> list = new ArrayList<>();
        Resource resource = new Resource();
        resource.setName("演示商城一号");
        resource.setUnid("VION160824");
        Resource r1 = new Resource();
        r1.setName("演示商城二号");
        r1.setUnid("SHIM250000");
        // r1 is added before resource, so SHIM250000 comes first in the list.
        list.add(r1);
        list.add(resource);
        map.put("mall", list);
        return map;
    }

    /**
     * 资源注册接口,请求至平台
     */
    @PostMapping("/resources/register")
    public Object resources(@RequestBody List<Resource> resources) {
        ResponseBody body = HttpUtil.resources(resources);
        // A null body or any code other than 200 gives false; only a 200 code gives true.
        return body != null && body.getCode() == HttpStatus.OK.value();
    }

    /**
     * 小程序绑定
     */
    @PostMapping("/resources/wechat")
    public String wechatBind(@RequestBody List<Resource> resources) {
        ResponseBody body = HttpUtil.wechatBind(resources);
        if (body != null && body.getCode() == HttpStatus.OK.value()) {
            // The data is cast to a HashMap and its bindUrl entry to a String; a null body or a
            // non-200 code returns the literal text error instead.
            return (String) ((HashMap) body.getData()).get("bindUrl");
        }
        return "error";
    }

}
