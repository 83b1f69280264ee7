/*
 * Runs one query that returns serialnum and device_serialnum of channels whose gate has type 4,
 * for malls whose unid is in a comma-separated list and whose account matches, and maps each row
 * onto Channel by property name.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Channel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ChannelDao {


    /**
     * Ends at IN so a bracketed placeholder list can be appended; rows with no joined gate or mall
     * fail the WHERE tests and are dropped, so both LEFT JOINs behave like inner joins.
     */
    private final String SELECT_CHANNEL_GATE = "select channel.serialnum,channel.device_serialnum " +
            "FROM b_channel channel " +
            "LEFT JOIN b_gate gate " +
            "ON  gate.id=channel.gate_id " +
            "LEFT JOIN b_mall mall  " +
            "ON channel.mall_id = mall.id " +
            "WHERE gate.type=4 " +
            "AND mall.unid " +
            "in " ;

    @Autowired
    JdbcTemplate jdbcTemplate;

    public List<Channel> getHeatmapChannel(String plaza_unid, Integer accountId) {
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETCHANNELSB = new StringBuffer(SELECT_CHANNEL_GATE);

        // one bind placeholder per unid
        GETCHANNELSB.append("( ");
        // Emits one ? per unid with commas between and none after; three unids give "( ?,?,? )",
        // bound in the same order.
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length - 1) {
                GETCHANNELSB.append("?");
                break;
            }
            GETCHANNELSB.append("?" + ",");
        }
        GETCHANNELSB.append(" )");
        GETCHANNELSB.append(" and channel.account_id = "+accountId);
        return jdbcTemplate.query(GETCHANNELSB.toString(), new BeanPropertyRowMapper<>(Channel.class), (Object[]) plaza_unids);

    }

}
