package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.content.RegisterContent;
import com.ralsatra.keliu.dao.DeviceDao;

import javax.sql.DataSource;

/**
 * Writes a registering device to b_device: a new serial number is inserted online (status 1), a known
 * one gets its name, channel count, mac, address and versions updated.
 */
public class DeviceJdbcBatchItemWriter extends InsertOrUpdateItemWriter<RegisterContent> {

    private static final String SQL_INSERT = "INSERT INTO b_device (serialnum, name, status, channel_count, mac, local_ip, software, hardware, modify_time) "
            + "VALUES (:serialNum, :name, 1, :vaCount, :nic, :ip, :softwareVer, :hardwareVer, now())";
    private static final String SQL_UPDATE = "UPDATE b_device SET name = :name, channel_count = :vaCount, mac = :nic, local_ip = :ip, "
            + "software = :softwareVer, hardware = :hardwareVer, modify_time = now() WHERE serialnum = :serialNum";

    private DeviceDao deviceDao;

    public DeviceJdbcBatchItemWriter(DataSource dataSource) {
        super(SQL_INSERT, SQL_UPDATE, dataSource);
    }

    public void setDeviceDao(DeviceDao deviceDao) {
        this.deviceDao = deviceDao;
    }

    @Override
    protected boolean needInsert(RegisterContent item) {
        return deviceDao.selectBySerialnum(item.getSerialNum()) == null;
    }
}
