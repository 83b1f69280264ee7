/*
 * Reads channel rows from b_channel through JdbcTemplate, mapping each onto a Channel bean by
 * column name. It offers all status-1 channels, a single-channel lookup by serial number, and a
 * reduced list for track grouping. That list holds only the ids and serial numbers of status-1
 * channels with a positive account_id and mall_id.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Channel;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 通道相关接口
 */

@Repository
public class ChannelDao {

    @Resource
    private JdbcTemplate jdbcTemplate;
    private final String SQL_SELECT = "select id,device_id,serialnum,gate_id,mall_id,account_id,type from b_channel where status = 1;";
    /**
     * There is no status filter here, so a lookup by serial number also finds channels that
     * selectAll leaves out.
     */
    private final String SQL_SELECT_BYSERIALNUM = "select id,device_id,serialnum,gate_id,mall_id,account_id,type from b_channel where serialnum = ?;";
    /**
     * Only id and serialnum are selected, so every other Channel property in these beans stays at
     * its default.
     */
    private final String SQL_SELECT_BYTRACKGROUP = "select id,serialnum from b_channel where status = 1 and account_id > 0 and mall_id >0";



    /**
     * 查询所有通道信息
     *
     * @return
     */
    public List<Channel> selectAll() {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<Channel>(Channel.class);
        List<Channel> channels =jdbcTemplate.query(SQL_SELECT,rowMapper);
        return channels;
    }

    /**
     * 按条件查询通道信息
     *
     * @param serialnum
     * @return
     */
    public Channel selectBySerialnum(String serialnum) {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<Channel>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT_BYSERIALNUM,rowMapper,new Object[]{serialnum});
        // With no match the caller gets null rather than an exception. If several rows share a
        // serial number, the first row returned is used, and with no ORDER BY which row that is
        // may vary.
        if (channels.isEmpty()){
            return null;
        }
        return channels.get(0);
    }

    /**
     * 轨迹分组 - 按条件查询通道信息
     * @return
     */
    public List<Channel> select4TrackGroup() {
        RowMapper<Channel> rowMapper = new BeanPropertyRowMapper<Channel>(Channel.class);
        List<Channel> channels = jdbcTemplate.query(SQL_SELECT_BYTRACKGROUP,rowMapper);
        return channels;
    }
}
