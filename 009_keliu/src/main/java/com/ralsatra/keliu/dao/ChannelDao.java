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
     * Optional injection: without a JdbcTemplate the bean still starts, but every query here would
     * fail.
     */
    @Autowired(required = false)
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SELECT = "select id,device_id,serialnum,device_serialnum,gate_id,mall_id,account_id,type from b_channel;";
    private final String SQL_SELECT_BYSERIALNUM = "select id,device_id,serialnum,device_serialnum,gate_id,mall_id,account_id,type from b_channel where serialnum = ?;";
    private final String SQL_SELECT_BYTRACKGROUP = "select id,serialnum,mall_id from b_channel";

    public List<Channel> selectAll() {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<>(Channel.class);
        List<Channel> gates = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return gates;
    }

    /**
     * Returns null when no channel has this serial number, and the first row if several do.
     */
    public Channel selectBySerialnum(String serialnum) {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT_BYSERIALNUM, rowMapper, serialnum);
        if (channels.isEmpty()) return null;
        return channels.get(0);
    }

    /**
     * Only id, serialnum and mall_id are selected; every other Channel property keeps its default
     * value.
     */
    public List<Channel> select4TrackGroup(){
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT_BYTRACKGROUP, rowMapper);
        return channels;
    }

}
