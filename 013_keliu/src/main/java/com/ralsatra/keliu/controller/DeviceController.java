/*
 * Serves a GET endpoint under the base URL that returns the status of a plaza's devices, limited
 * to the caller's account. The account id comes from the user cache that Application fills at
 * startup.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.DeviceDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.model.Device;
import com.ralsatra.keliu.utils.ResultUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(Global.BASE_URL)
public class DeviceController {


    private static final Logger log = LoggerFactory.getLogger(DeviceController.class);

    @Autowired
    DeviceDao deviceDao;

    /**
     * The username attribute is required, so Spring rejects a request in which it was never set.
     */
    @GetMapping("device")
    public Object getDeviceStatus(String plaza_unid, @RequestAttribute String username) {
        // Only a missing parameter is rejected; an empty string is passed on to the query.
        if (plaza_unid == null) {
            return ResultUtil.error(ResultEnum.FALSEPARAM);
        }
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<Device> listDevice = deviceDao.getDeviceStatus(plaza_unid, accountId);
        // An empty result is reported as a query error, not as a success with an empty list.
        if (listDevice == null || listDevice.isEmpty()) {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
        return ResultUtil.success(listDevice);
    }
}
