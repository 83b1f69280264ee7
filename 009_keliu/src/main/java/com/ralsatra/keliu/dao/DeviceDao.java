/*
 * Reads and updates rows of the b_device table through an injected JdbcTemplate, mapping each
 * result row onto Device with a BeanPropertyRowMapper. It can return all devices, return the first
 * device with a given serial number, or return the device columns of an account's malls joined
 * with their devices, and it can write a new status to a device by id.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Device;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Device表的操作类
 */
@Repository
public class DeviceDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    // 获取全部的结果集
    private final String SQL_SELECT = "select id,serialnum,mall_id,account_id,status from b_device;";
    // 根据设备的序列号获得Device
    private final String SQL_SELECT_BYSERIALNUM = "select id,serialnum,mall_id,account_id,status from b_device where serialnum = ?;";
    // 更改设备的状态
    private final String SQL_UPDATE_STATUS = "update b_device set status = ? where id = ?;";

    public List<Device> selectAll() {
        RowMapper<Device> rowMapper = new BeanPropertyRowMapper<>(Device.class);
        List<Device> devices = this.jdbcTemplate.query(SQL_SELECT, rowMapper);
        return devices;
    }

    /**
     * Returns the first matching row, or null when no device has this serial number; any further
     * matches are ignored.
     */
    public Device selectBySerialnum(String serialnum) {
        RowMapper<Device> rowMapper = new BeanPropertyRowMapper<>(Device.class);
        List<Device> devices = this.jdbcTemplate.query(SQL_SELECT_BYSERIALNUM, rowMapper, serialnum);


        if (devices.isEmpty())
            return null;

        return devices.get(0);
    }

    /**
     * Reports success only when exactly one row changed; an unknown id changes 0 rows and so gives
     * false.
     */
    public boolean updateDeviceStatus(Short status,Long id){
        int update = this.jdbcTemplate.update(SQL_UPDATE_STATUS, status, id);
        if(update==1)
            return true;
        else
            return false;
    }



    /** 013's device status of the plazas (comma-separated unids) of one account; a plaza without devices gives one empty row. */
    private final String SQL_DEVICE_STATUS = "SELECT b_device.serialnum,b_device.name,b_device.channel_count,b_device.mac,b_device.status,b_device.local_ip,b_device.modify_time FROM b_mall LEFT JOIN b_device ON b_mall.id = b_device.mall_id WHERE b_mall.unid = ANY(string_to_array(?, ',')) AND b_mall.account_id = ?";

    /**
     * plaza_unid is bound as one string and split on commas inside the query, so "u1,u2" selects
     * the malls with unid u1 or u2 that also belong to accountId.
     */
    public List<Device> getDeviceStatus(String plaza_unid, Integer accountId) {
        return jdbcTemplate.query(SQL_DEVICE_STATUS, new BeanPropertyRowMapper<>(Device.class), plaza_unid, accountId);
    }

}
