/*
 * Returns serial number, name, channel count, MAC, status, local IP and modify time of the devices
 * in malls whose unid is in a comma-separated list and whose account matches, mapped onto Device
 * by property name.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Device;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DeviceDao {


    /**
     * The LEFT JOIN starts from b_mall, so a listed mall with no device still yields one row whose
     * device columns are all null.
     */
    private final String SQL_DEVICE_SELECT_TEMPLE = "SELECT b_device.serialnum,b_device.name,b_device.channel_count,b_device.mac,b_device.status, b_device" +
            ".local_ip, b_device.modify_time " +
            "FROM  b_mall " +
            "LEFT JOIN b_device " +
            "ON b_mall.id = b_device.mall_id " +
            "WHERE b_mall.unid in";

    @Autowired
    JdbcTemplate jdbcTemplate;

    public List<Device> getDeviceStatus(String plaza_unid, Integer accountId) {
        // split drops trailing empty strings, so "a,b," gives two unids, while an empty input
        // gives one empty unid and one placeholder.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer SQL_DEVICE_SELECT = new StringBuffer(SQL_DEVICE_SELECT_TEMPLE);

        // one bind placeholder per unid
        SQL_DEVICE_SELECT.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length - 1) {
                SQL_DEVICE_SELECT.append("?");
                break;
            }
            SQL_DEVICE_SELECT.append("?" + ",");
        }
        SQL_DEVICE_SELECT.append(" )");
        SQL_DEVICE_SELECT.append(" AND b_mall.account_id" + "=" + accountId);

        return jdbcTemplate.query(SQL_DEVICE_SELECT.toString(), new BeanPropertyRowMapper<>(Device.class), (Object[]) plaza_unids);
    }
}
