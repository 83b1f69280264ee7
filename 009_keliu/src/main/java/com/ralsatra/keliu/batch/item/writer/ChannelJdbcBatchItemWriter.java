/*
 * Batch writer that turns each registering device's channel map into Channel rows and hands them
 * to an insert-or-update delegate in one call. It needs the device row to exist already, and skips
 * devices that cannot be found. The delegate inserts a channel whose serial number is not in
 * b_channel and updates one that is. Both DAOs and the parameter source provider must be set
 * before write.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.content.RegisterContent;
import com.ralsatra.keliu.dao.ChannelDao;
import com.ralsatra.keliu.dao.ChannelTypeEnum;
import com.ralsatra.keliu.dao.DeviceDao;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.ItemSqlParameterSourceProvider;
import org.springframework.beans.factory.InitializingBean;

/**
 * Writes the channels of a registering device (its channeltype map: channel serial number to type
 * code) to b_channel, after DeviceJdbcBatchItemWriter has written the device. The type stored is the
 * ChannelTypeEnum ordinal of the code (0 counting, 1 face, 2 heat map, 3 unknown); a known channel
 * keeps its gate, mall and account.
 */
public class ChannelJdbcBatchItemWriter implements ItemWriter<RegisterContent>, InitializingBean {

    /**
     * A new channel is stored with status 1 and takes the device's mall and account.
     */
    private static final String SQL_INSERT = "INSERT INTO b_channel (serialnum, device_id, device_serialnum, mall_id, account_id, type, status) "
            + "VALUES (:serialnum, :deviceId, :deviceSerialnum, :mallId, :accountId, :type, 1)";
    /**
     * The update touches only the device link and the type. Mall, account and status stay as they
     * are.
     */
    private static final String SQL_UPDATE = "UPDATE b_channel SET device_id = :deviceId, device_serialnum = :deviceSerialnum, type = :type "
            + "WHERE serialnum = :serialnum";

    private DeviceDao deviceDao;

    private ChannelDao channelDao;

    private final InsertOrUpdateItemWriter<Channel> delegate;

    public ChannelJdbcBatchItemWriter(DataSource dataSource) {
        // The anonymous subclass reads the channelDao field at call time, so setChannelDao may run
        // after construction.
        delegate = new InsertOrUpdateItemWriter<Channel>(SQL_INSERT, SQL_UPDATE, dataSource) {
            @Override
            protected boolean needInsert(Channel item) {
                // Makes one lookup per channel to choose between SQL_INSERT and SQL_UPDATE.
                return channelDao.selectBySerialnum(item.getSerialnum()) == null;
            }
        };
    }

    @Override
    public void write(List<? extends RegisterContent> items) throws Exception {
        List<Channel> channels = new ArrayList<>();
        for (RegisterContent item : items) {
            Device device = deviceDao.selectBySerialnum(item.getSerialNum());
            // A device that is not found, or a registration without a channel map, adds no
            // channels. Other items in the chunk are still written.
            if (device == null || item.getChanneltype() == null) {
                continue;
            }
            for (Map.Entry<String, Integer> entry : item.getChanneltype().entrySet()) {
                Channel channel = new Channel();
                channel.setSerialnum(entry.getKey());
                channel.setDeviceId(device.getId());
                channel.setDeviceSerialnum(device.getSerialnum());
                channel.setMallId(device.getMallId());
                channel.setAccountId(device.getAccountId());
                // A null code becomes UNKNOWN. The stored value is the enum's ordinal, not the
                // code the device sent.
                channel.setType(entry.getValue() == null ? ChannelTypeEnum.UNKNOWN.ordinal() : ChannelTypeEnum.valueOf(entry.getValue().intValue()).ordinal());
                channels.add(channel);
            }
        }
        // The channels of the whole chunk are passed to the delegate in a single call, even when
        // the list is empty.
        delegate.write(channels);
    }

    public void setDeviceDao(DeviceDao deviceDao) {
        this.deviceDao = deviceDao;
    }

    public void setChannelDao(ChannelDao channelDao) {
        this.channelDao = channelDao;
    }

    public void setItemSqlParameterSourceProvider(ItemSqlParameterSourceProvider<Channel> itemSqlParameterSourceProvider) {
        delegate.setItemSqlParameterSourceProvider(itemSqlParameterSourceProvider);
    }

    /**
     * Only the delegate is checked; deviceDao and channelDao are not verified here.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        delegate.afterPropertiesSet();
    }
}
