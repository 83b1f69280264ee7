/*
 * Stores and reads plaza passenger-flow counts in three tables: day, hour and minute. For uploads,
 * a find method maps each existing countdate or counttime of one plaza to its row id, which fits
 * the split between batchSave for new rows and batchUpdate by id with the statement of the same
 * table. For the open API, dated, tenMins and query append a scope, one filter and an order to a
 * SELECT bound to the caller's account. The scope is listed unids, a group tree or nothing.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.PlazaData;
import com.ralsatra.keliu.utils.DaoUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * DAO for plaza (mall) passenger-flow counts in d_mall_{day,hour,minute}_count_data, modelled on
 * ZoneDataDao: the upload's lookups and batch statements, and the open API's reads of the caller's
 * account, scoped by plaza unids (comma separated), by a group with its sub-groups, or by the whole
 * account.
 */
@Service
public class PlazaDataDao {

    /**
     * These are the table names put into SELECT's %s. DAY also marks the one table that dated
     * refuses time ranges for.
     */
    private static final String DAY = "d_mall_day_count_data";
    private static final String HOUR = "d_mall_hour_count_data";
    private static final String MINUTE = "d_mall_minute_count_data";

    /**
     * Positional lookups for find. The key column is aliased k so one row callback serves all
     * three tables, and BETWEEN keeps both bounds.
     */
    private static final String FIND_PLAZA_DAY_DATA = "SELECT id,countdate AS k FROM d_mall_day_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ?";
    private static final String FIND_PLAZA_HOUR_DATA = "SELECT id,counttime AS k FROM d_mall_hour_count_data WHERE mall_id=? AND counttime BETWEEN ? AND ?";
    private static final String FIND_PLAZA_MINUTE_DATA = "SELECT id,counttime AS k FROM d_mall_minute_count_data WHERE mall_id=? AND counttime BETWEEN ? AND ?";

    /**
     * Named statements handed to batchSave or batchUpdate, with the caller choosing one. Ids found
     * in one table must be updated with that table's statement.
     */
    public static final String BATCH_SAVE = "INSERT INTO d_mall_day_count_data (mall_id,account_id,countdate,counttime,innum,outnum,outside_innum,outside_outnum) VALUES (:plazaId,:accountId,:countDate,:countTime,:inNum,:outNum,:outsideInNum,:outsideOutNum)";
    public static final String BATCH_UPDATE = "UPDATE d_mall_day_count_data SET innum=:inNum,outnum=:outNum,outside_innum=:outsideInNum,outside_outnum=:outsideOutNum,modify_time=now() WHERE id=:id";
    public static final String BATCH_SAVE_WITH_HOUR = "INSERT INTO d_mall_hour_count_data (mall_id,account_id,countdate,counttime,hour,innum,outnum,outside_innum,outside_outnum) VALUES (:plazaId,:accountId,:countDate,:countTime,:hour,:inNum,:outNum,:outsideInNum,:outsideOutNum)";
    public static final String BATCH_UPDATE_WITH_HOUR = "UPDATE d_mall_hour_count_data SET innum=:inNum,outnum=:outNum,outside_innum=:outsideInNum,outside_outnum=:outsideOutNum,modify_time=now() WHERE id=:id";
    public static final String BATCH_SAVE_WITH_HOUR_IN_MINUTE = "INSERT INTO d_mall_minute_count_data (mall_id,account_id,countdate,counttime,hour,innum,outnum,outside_innum,outside_outnum) VALUES (:plazaId,:accountId,:countDate,:countTime,:hour,:inNum,:outNum,:outsideInNum,:outsideOutNum)";
    public static final String BATCH_UPDATE_WITH_HOUR_IN_MINUTE = "UPDATE d_mall_minute_count_data SET innum=:inNum,outnum=:outNum,outside_innum=:outsideInNum,outside_outnum=:outsideOutNum,modify_time=now() WHERE id=:id";

    /**
     * Base of every open API read. %s takes one of the table constants, and the account filter is
     * always present, so each tail only appends AND clauses or an ORDER BY.
     */
    private static final String SELECT = "SELECT m.unid AS plaza_unid,m.external_id,m.group_id,d.countdate,d.counttime,d.innum,d.outnum,d.outside_innum,d.outside_outnum,d.modify_time FROM %s d JOIN b_mall m ON m.id=d.mall_id WHERE d.account_id=:accountId";
    /**
     * groupId is bound as the caller's String, so it is cast to bigint here and in BY_GROUP. The
     * cast value is also returned as group_id on each sum row.
     */
    private static final String SUM_BY_GROUP = "SELECT CAST(:groupId AS bigint) AS group_id,d.countdate,sum(d.innum) AS innum,sum(d.outnum) AS outnum,sum(d.outside_innum) AS outside_innum,sum(d.outside_outnum) AS outside_outnum FROM d_mall_day_count_data d JOIN b_mall m ON m.id=d.mall_id WHERE d.account_id=:accountId";
    private static final String BY_PLAZA = " AND m.unid IN (:unids)";
    /**
     * Recursive query over b_group.pid that yields the group and all its descendants. UNION, not
     * UNION ALL, drops ids already found, so a pid cycle does not loop forever.
     */
    private static final String BY_GROUP = " AND m.group_id IN (WITH RECURSIVE g AS (SELECT id FROM b_group WHERE id=CAST(:groupId AS bigint) UNION SELECT c.id FROM b_group c JOIN g ON c.pid=g.id) SELECT id FROM g)";
    /**
     * BETWEEN includes both ends, so a start and end on the same day return that day.
     */
    private static final String DATES = " AND d.countdate BETWEEN :startDate AND :endDate";
    private static final String TIMES = " AND d.counttime BETWEEN :startTime AND :endTime";
    private static final String ON_DATE = " AND d.countdate=:countdate";
    /**
     * The comparison is strictly greater and ordered by modify_time, so passing the latest
     * modify_time already received returns only rows changed after it. Rows sharing that exact
     * modify_time are not returned again.
     */
    private static final String INCREMENT = " AND d.modify_time>:modifyTime ORDER BY d.modify_time";
    private static final String BY_DAY = " ORDER BY m.unid,d.countdate";
    private static final String BY_TIME = " ORDER BY m.unid,d.counttime";

    /**
     * jdbcTemplate serves the positional find queries. namedParameterJdbcTemplate serves
     * everything with :names, including the IN list expansion of :unids.
     */
    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public PlazaDataDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    /**
     * batchSave and batchUpdate both delegate to the same DaoUtil call; only the SQL passed in
     * decides whether rows are inserted or updated.
     */
    public int[] batchSave(List<CountData> saveList, String sql) {
        return DaoUtil.batchSaveAndUpdate(saveList, namedParameterJdbcTemplate, sql);
    }

    public int[] batchUpdate(List<CountData> updateList, String sql) {
        return DaoUtil.batchSaveAndUpdate(updateList, namedParameterJdbcTemplate, sql);
    }

    /** Existing rows of one plaza: countdate (or counttime) -> row id. */
    public Map<Date, Integer> findPlazaDayData(Integer mallId, Date minDate, Date maxDate) {
        return find(FIND_PLAZA_DAY_DATA, mallId, minDate, maxDate);
    }

    public Map<Date, Integer> findPlazaHourData(Integer mallId, Date minTime, Date maxTime) {
        return find(FIND_PLAZA_HOUR_DATA, mallId, minTime, maxTime);
    }

    public Map<Date, Integer> findPlazaMinuteData(Integer mallId, Date minTime, Date maxTime) {
        return find(FIND_PLAZA_MINUTE_DATA, mallId, minTime, maxTime);
    }

    /**
     * Keys are read with getTimestamp so hour and minute rows keep their time of day. If two rows
     * share a key, the later row's id replaces the earlier one, and no rows give an empty map.
     */
    private Map<Date, Integer> find(String sql, Integer mallId, Date min, Date max) {
        Map<Date, Integer> map = new HashMap<>();
        jdbcTemplate.query(sql, rs -> {
            map.put(rs.getTimestamp("k"), rs.getInt("id"));
        }, mallId, min, max);
        return map;
    }

    public List<PlazaData> getPlazaDaydata(String plaza_unid, Date startDate, Date endDate, Integer accountId) {
        // plaza_unid may list several unids separated by commas; see plaza.
        return dated(DAY, BY_PLAZA, plaza(plaza_unid, accountId), startDate, endDate, null, null);
    }

    public List<PlazaData> getPlazaDaydataByGroupId(String group_id, Date startDate, Date endDate, Integer accountId) {
        return dated(DAY, BY_GROUP, group(group_id, accountId), startDate, endDate, null, null);
    }

    public List<PlazaData> getPlazaDaydataByAccountId(Date startDate, Date endDate, Integer accountId) {
        // An empty scope reads every plaza of the account.
        return dated(DAY, "", account(accountId), startDate, endDate, null, null);
    }

    /** Hour rows either by a date range or by a time range; any other mix gives null. */
    public List<PlazaData> getPlazaHourData(String plaza_unid, Date startDate, Date endDate, Integer accountId, Date startTime, Date endTime) {
        return dated(HOUR, BY_PLAZA, plaza(plaza_unid, accountId), startDate, endDate, startTime, endTime);
    }

    public List<PlazaData> getPlazaHourDataByGroupId(String group_id, Date startDate, Date endDate, Integer accountId, Date startTime, Date endTime) {
        return dated(HOUR, BY_GROUP, group(group_id, accountId), startDate, endDate, startTime, endTime);
    }

    public List<PlazaData> getPlazaHourDataByAccountId(Date startDate, Date endDate, Integer accountId, Date startTime, Date endTime) {
        return dated(HOUR, "", account(accountId), startDate, endDate, startTime, endTime);
    }

    /** Ten-minute rows either of one countdate or of a time range; any other mix gives null. */
    public List<PlazaData> getPlazaTenminsData(String plaza_unid, Date countdate, Integer accountId, Date startTime, Date endTime) {
        return tenMins(BY_PLAZA, plaza(plaza_unid, accountId), countdate, startTime, endTime);
    }

    public List<PlazaData> getPlazaTenminsDataByGroupId(String group_id, Date countdate, Integer accountId, Date startTime, Date endTime) {
        return tenMins(BY_GROUP, group(group_id, accountId), countdate, startTime, endTime);
    }

    public List<PlazaData> getPlazaTenminsDataByAccountId(Date countdate, Integer accountId, Date startTime, Date endTime) {
        return tenMins("", account(accountId), countdate, startTime, endTime);
    }

    public List<PlazaData> getPlazaDaydataByIncrement(String plaza_unid, Date modify_time, Integer accountId) {
        // The increment reads have no date limit, only the modify_time filter.
        return query(DAY, BY_PLAZA + INCREMENT, plaza(plaza_unid, accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaHourDataByIncrement(String plaza_unid, Date modify_time, Integer accountId) {
        return query(HOUR, BY_PLAZA + INCREMENT, plaza(plaza_unid, accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaMinuteDataByIncrement(String plaza_unid, Date modify_time, Integer accountId) {
        return query(MINUTE, BY_PLAZA + INCREMENT, plaza(plaza_unid, accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaDaydataByGroupIdAndIncrement(String group_id, Date modify_time, Integer accountId) {
        return query(DAY, BY_GROUP + INCREMENT, group(group_id, accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaHourDataByGroupIdAndIncrement(String group_id, Date modify_time, Integer accountId) {
        return query(HOUR, BY_GROUP + INCREMENT, group(group_id, accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaMinuteDataByGroupIdAndIncrement(String group_id, Date modify_time, Integer accountId) {
        return query(MINUTE, BY_GROUP + INCREMENT, group(group_id, accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaDaydataByAccountIdAndIncrement(Date modify_time, Integer accountId) {
        return query(DAY, INCREMENT, account(accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaHourDataByAccountIdAndIncrement(Date modify_time, Integer accountId) {
        return query(HOUR, INCREMENT, account(accountId).addValue("modifyTime", modify_time));
    }

    public List<PlazaData> getPlazaMinuteDataByAccountIdAndIncrement(Date modify_time, Integer accountId) {
        return query(MINUTE, INCREMENT, account(accountId).addValue("modifyTime", modify_time));
    }

    /** Day sums per group (the group with its sub-groups), one row per countdate. */
    public List<PlazaData> getSumPlazaDaydataByGroupId(String group_id, Date startDate, Date endDate, Integer accountId) {
        // The same groupId value feeds both the selected group_id and the BY_GROUP tree. Sums span
        // all plazas of that tree, with one row per countdate ordered by date.
        MapSqlParameterSource p = group(group_id, accountId).addValue("startDate", startDate).addValue("endDate", endDate);
        return namedParameterJdbcTemplate.query(SUM_BY_GROUP + BY_GROUP + DATES + " GROUP BY d.countdate ORDER BY d.countdate",
                p, new BeanPropertyRowMapper<>(PlazaData.class));
    }

    /**
     * Chooses the filter from which arguments are set. Both dates set with null times gives DATES
     * plus BY_DAY. Null dates with both times set, on a non-day table, gives TIMES plus BY_TIME.
     * One date without the other, or dates and times together, falls through.
     */
    private List<PlazaData> dated(String table, String scope, MapSqlParameterSource p, Date startDate, Date endDate, Date startTime, Date endTime) {
        if (startDate != null && endDate != null && startTime == null && endTime == null) {
            return query(table, scope + DATES + BY_DAY, p.addValue("startDate", startDate).addValue("endDate", endDate));
        } else if (!DAY.equals(table) && startDate == null && endDate == null && startTime != null && endTime != null) {
            return query(table, scope + TIMES + BY_TIME, p.addValue("startTime", startTime).addValue("endTime", endTime));
        }
        // This returns null, not an empty list, so an unsupported mix differs from a query with no
        // rows.
        return null;
    }

    /**
     * Always reads the minute table, either one whole countdate via ON_DATE or a counttime range.
     * Both kinds of result are ordered by plaza and counttime.
     */
    private List<PlazaData> tenMins(String scope, MapSqlParameterSource p, Date countdate, Date startTime, Date endTime) {
        if (countdate != null && startTime == null && endTime == null) {
            return query(MINUTE, scope + ON_DATE + BY_TIME, p.addValue("countdate", countdate));
        } else if (countdate == null && startTime != null && endTime != null) {
            return query(MINUTE, scope + TIMES + BY_TIME, p.addValue("startTime", startTime).addValue("endTime", endTime));
        }
        return null;
    }

    private List<PlazaData> query(String table, String tail, MapSqlParameterSource p) {
        // Only the table constants are formatted into the SQL; every caller value is bound as a
        // named parameter. BeanPropertyRowMapper maps underscored columns such as plaza_unid onto
        // matching PlazaData properties.
        return namedParameterJdbcTemplate.query(String.format(SELECT, table) + tail, p, new BeanPropertyRowMapper<>(PlazaData.class));
    }

    private static MapSqlParameterSource account(Integer accountId) {
        return new MapSqlParameterSource("accountId", accountId);
    }

    private static MapSqlParameterSource plaza(String plaza_unid, Integer accountId) {
        // Splits on commas without trimming, so "a,b" gives a and b, while "a, b" gives a and " b"
        // with its space kept. A null plaza_unid throws NullPointerException.
        return account(accountId).addValue("unids", Arrays.asList(plaza_unid.split(",")));
    }

    private static MapSqlParameterSource group(String group_id, Integer accountId) {
        // The group id stays a String here, which is why the SQL casts :groupId.
        return account(accountId).addValue("groupId", group_id);
    }
}
