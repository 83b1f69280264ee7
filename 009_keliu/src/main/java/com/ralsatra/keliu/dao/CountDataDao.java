/*
 * Reads the channel serial number and count time of every d_count_data row for one count date into
 * CountData beans.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.CountData;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CountDataDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    private final String SQL_CACHE_INFO ="select channel_serialnum,counttime from d_count_data WHERE countdate=?";

    /**
     * Only the two selected columns are set on each bean. An empty list means no rows for that
     * date.
     */
    public List<CountData> selCacheInfo(Date countDate) {
        RowMapper<CountData> rowMapper = new BeanPropertyRowMapper<>(CountData.class);
        List<CountData> countDatas =  jdbcTemplate.query(SQL_CACHE_INFO,rowMapper,countDate);
        return countDatas;
    }

}
