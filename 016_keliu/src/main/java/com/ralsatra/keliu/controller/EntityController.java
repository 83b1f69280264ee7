/*
 * Serves mall, zone, gate and account resources read through EntityDao, and passes resource lists
 * on to the remote registration and WeChat bind calls in HttpUtil. What the org info endpoint
 * returns depends on Global.CLIENT_VERSION.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.EntityDao;
import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.entity.ResponseBody;
import com.ralsatra.keliu.http.HttpUtil;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EntityController {
    @Autowired
    private EntityDao dao;

    @GetMapping("/orgInfo")
    public HashMap<String,List<Resource>> getOrgInfo(){
        HashMap<String, List<Resource>> map = new HashMap<String, List<Resource>>();
        map.put("mall", dao.getAllMall());
        // Accounts are included only on version 6.0, and each is marked with the group type before
        // it is returned.
        if(Global.CLIENT_VERSION.equals("6.0")) {
            List<Resource> allAccount = dao.getAllAccount();
            allAccount.forEach(resource->resource.setType("集团"));
            map.put("account", allAccount);
        }
        return map;
    }

    @PostMapping("/resources/register")
    public Object resources(@RequestBody List<Resource> resources){
        ResponseBody body = HttpUtil.resources(resources);
        // Returns true only when a response came back with code 200; a null body or any other code
        // gives false.
        return body != null && (body.getCode() == HttpStatus.OK.value());
    }

    @PostMapping("/resources/wechat")
    public String wechatBind(@RequestBody List<Resource> resources){
        ResponseBody body = HttpUtil.wechatBind(resources);
        if(body != null && (body.getCode() == HttpStatus.OK.value())){
            // The response data is expected to be a map holding bindUrl; any failed or null
            // response yields the literal "error".
            return (String) ((HashMap)body.getData()).get("bindUrl");
        }
        return "error";
    }

    @GetMapping("/all")
    public HashMap<String,List<Resource>> getAll(){
        HashMap<String, List<Resource>> map = new HashMap<String, List<Resource>>();
        map.put("mall", dao.getAllMall());
        map.put("zone", dao.getAllZone());
        map.put("gate", dao.getAllGate());
        return map;
    }
}
