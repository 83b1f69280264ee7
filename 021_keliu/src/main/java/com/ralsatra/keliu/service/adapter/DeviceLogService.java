package com.ralsatra.keliu.service.adapter;

import com.ralsatra.keliu.entity.DeviceDetails;

import java.util.List;

/**
 * 设备操作日志接口
 */
public interface DeviceLogService {
    /**
     * 设备操作日志
     * @param deviceDetails
     * @return
     */
    List<DeviceDetails> getDeviceLog(List<DeviceDetails> deviceDetails);
}
