/*
 * Loads b_channel rows into Channel beans through BeanPropertyRowMapper, which matches snake_case
 * columns such as device_serialnum to camelCase properties. Queries return all channels with their
 * full column set, one channel by serial number, a reduced id/serialnum/mall_id projection, or the
 * heatmap channels of an account. Properties a query does not select keep their default values.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Channel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ChannelDao {


    /**
     * Not required: without a JdbcTemplate bean this field stays null and each query method fails
     * when called.
     */
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SELECT = "select id,device_id,serialnum,device_serialnum,gate_id,mall_id,account_id,type from b_channel;";
    private final String SQL_SELECT_BYSERIALNUM = "select id,device_id,serialnum,device_serialnum,gate_id,mall_id,account_id,type from b_channel where serialnum = ?;";
    private final String SQL_SELECT_BYTRACKGROUP = "select id,serialnum,mall_id from b_channel";

    public List<Channel> selectAll() {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return channels;
    }

    /**
     * Returns null when nothing matches. With no ORDER BY, if several rows share a serial number,
     * whichever the database returns first is used.
     */
    public Channel selectBySerialnum(String serialnum) {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT_BYSERIALNUM, rowMapper, serialnum);
        if (channels.isEmpty()) return null;
        return channels.get(0);
    }

    /**
     * Only id, serialnum and mallId are filled on the returned channels.
     */
    public List<Channel> select4TrackGroup(){
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT_BYTRACKGROUP, rowMapper);
        return channels;
    }


    /** 013's heatmap channels (gate type 4) of the plazas (comma-separated unids) of one account. */
    private final String SELECT_HEATMAP_CHANNEL = "select channel.serialnum,channel.device_serialnum FROM b_channel channel LEFT JOIN b_gate gate ON gate.id=channel.gate_id LEFT JOIN b_mall mall ON channel.mall_id = mall.id WHERE gate.type=4 AND mall.unid = ANY(string_to_array(?, ',')) and channel.account_id = ?";

    /**
     * The database splits plaza_unid, so "a,b" matches malls whose unid is a or b. The gate.type
     * condition also removes channels with no gate row, despite the LEFT JOIN. Only serialnum and
     * deviceSerialnum are filled.
     */
    public List<Channel> getHeatmapChannel(String plaza_unid, Integer accountId) {
        return jdbcTemplate.query(SELECT_HEATMAP_CHANNEL, new BeanPropertyRowMapper<>(Channel.class), plaza_unid, accountId);
    }

}
