/*
 * Reads and writes per-zone people-flow counts at day, hour and ten-minute granularity through
 * Spring's JdbcTemplate. The range readers build an IN list with one placeholder for each
 * comma-separated mall unid, add account and date or time bounds, and map the rows to ZoneData by
 * property name. The increment readers chain three lookups: malls by unid, then zones by mall id,
 * then count rows by zone id changed after a given modify_time. They then fill each row's zone
 * unid, external id and mall unid from maps built along the way. The find methods return zoneId to
 * date to row-id maps, and the batch methods pass a list and one of the public SQL strings to
 * DaoUtil.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneData;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.utils.DaoUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose two templates arrive through the constructor. Every method builds its SQL in a
 * local buffer, so the shared query prefixes are never changed.
 */
@Service
public class ZoneDataDao {

    private final static Logger log = LoggerFactory.getLogger(ZoneDataDao.class);

    /**
     * Day rows for one mall in a countdate range. findZoneDayData binds mallId, minDate and
     * maxDate to the three placeholders in that order.
     */
    private static String FIND_ZONE_DAY_DATA = "SELECT id,zone_id,countdate,counttime FROM d_zone_day_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ?";

    /**
     * Five placeholders: mall, the countdate pair and the counttime pair, which findZoneHourData
     * supplies in that order.
     */
    private static String FIND_ZONE_HOUR_DATA = "SELECT id,zone_id,countdate,counttime FROM d_zone_hour_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ? AND counttime BETWEEN ? AND ?";

    /**
     * The named parameters must match what DaoUtil supplies for each CountData item. :plazaId
     * fills the mall_id column.
     */
    public static String BATCH_SAVE = "INSERT INTO d_zone_day_count_data (zone_id,floor_id,mall_id,countdate,counttime,outnum,innum,account_id,outside_innum,outside_outnum) VALUES (:zoneId,:floorId,:plazaId,:countDate,:countTime,:outNum,:inNum,:accountId,:outsideInNum,:outsideOutNum)";

    /**
     * Rewrites only the four count columns of an existing day row chosen by :id. That id is the
     * kind of value findZoneDayData collects.
     */
    public static String BATCH_UPDATE = "UPDATE d_zone_day_count_data SET outnum=:outNum,innum=:inNum,outside_innum=:outsideInNum,outside_outnum=:outsideOutNum WHERE id=:id";

    /**
     * Hour-table counterpart of BATCH_SAVE. Its column order differs, with counttime before
     * countdate, but binding is by name, so the order of the names does not matter.
     */
    public static String BATCH_SAVE_WITH_HOUR = "INSERT INTO d_zone_hour_count_data (zone_id,floor_id,mall_id,counttime,countdate,outnum,innum,account_id,outside_innum,outside_outnum) VALUES (:zoneId,:floorId,:plazaId,:countTime,:countDate,:outNum,:inNum,:accountId,:outsideInNum,:outsideOutNum)";

    /**
     * Hour-table counterpart of BATCH_UPDATE, keyed by the row id that findZoneHourData collects.
     */
    public static String BATCH_UPDATE_WITH_HOUR = "UPDATE d_zone_hour_count_data SET outnum=:outNum,innum=:inNum,outside_innum=:outsideInNum,outside_outnum=:outsideOutNum WHERE id=:id";

    /**
     * 获取商场每日对应区域的流量
     */
    private static final String GETZONESDAYDATA = "SELECT m.unid AS plaza_unid , z.unid AS zone_unid,z.external_id as external_id,zd.countdate AS countdate , zd.innum AS innum , zd.outnum AS outnum FROM d_zone_day_count_data zd LEFT JOIN b_mall m  ON m.id = zd.mall_id LEFT JOIN b_zone z ON z.id = zd.zone_id  WHERE m.unid in ";

    /**
     * 获取商场每小时对应区域的流量
     */
    private static final String GETZONEHOUR = "SELECT m.unid AS plaza_unid ,z.unid AS zone_unid,z.external_id as external_id, zh.countdate AS countdate , zh.counttime AS counttime, zh.innum AS innum , zh.outnum AS outnum FROM  d_zone_hour_count_data zh LEFT JOIN b_mall m ON m.id = zh.mall_id LEFT  JOIN b_zone z ON z.id = zh.zone_id WHERE m.unid in ";

    /**
     * 获取商场每10分钟对应区域的流量
     */
    private static final String GETZONETENMINS = "SELECT m.unid AS plaza_unid , z.unid AS zone_unid ,z.external_id as external_id, zm.counttime AS counttime, zm.innum AS innum , zm.outnum AS outnum FROM  d_zone_minute_count_data zm LEFT JOIN b_mall m ON m.id = zm.mall_id LEFT JOIN b_zone z ON z.id = zm.zone_id WHERE m.unid in ";

    /**
     * Prefix only: callers append "( ?,?,... )" with one placeholder per unid.
     */
    private static final String getPlazaSql = "select id,unid from b_mall where unid in";

    /**
     * Aliases mall_id to plazaId and external_id to externalId so BeanPropertyRowMapper fills the
     * Zone properties of those names.
     */
    private static final String getZoneSql = "select mall_id as plazaId,unid ,id, external_id as externalId from b_zone where mall_id in ";

    /**
     * Callers append the zone-id list and then the countdate, account_id and modify_time filters.
     */
    private static final String getZoneDayDataSql = "select zone_id,countdate,innum,outnum ,modify_time from d_zone_day_count_data where zone_id in";

    private static final String getZoneHourDataSql = "select zone_id,countdate,counttime,innum,outnum,modify_time from d_zone_hour_count_data where zone_id in";

    /**
     * The minute table is filtered on countdate later, although this select list does not return
     * that column.
     */
    private static final String getZoneMinuteDataSql = "select zone_id,counttime,innum,outnum,modify_time from d_zone_minute_count_data where zone_id in";

    /**
     * Serves every positional "?" query in this class. The named template below is used only by
     * the two batch methods.
     */
    private final JdbcTemplate jdbcTemplate;

    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public ZoneDataDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    /**
     * 批量保存
     * @param saveList
     * @return
     */
    public int[] batchSave(List<CountData> saveList, String sql){
        // The caller's SQL picks the table: BATCH_SAVE targets day rows and BATCH_SAVE_WITH_HOUR
        // targets hour rows.
        return DaoUtil.batchSaveAndUpdate(saveList,namedParameterJdbcTemplate,sql);
    }

    /**
     * 批量更新
     * @param updateList
     * @return
     */
    public int[] batchUpdate(List<CountData> updateList, String sql){
        // Same delegation as batchSave. Only the SQL passed, BATCH_UPDATE or
        // BATCH_UPDATE_WITH_HOUR, makes this an update.
        return DaoUtil.batchSaveAndUpdate(updateList,namedParameterJdbcTemplate,sql);
    }

    /**
     * 获取商场每日对应区域的流量
     * @param plaza_unid    商场id
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return  商场每日区域的流量
     */
    public List<ZoneData> getZoneDaydata(String plaza_unid, Date startDate, Date endDate, Integer accountId){
        // A comma list such as "a,b,c" yields three unids and three placeholders. Parts are not
        // trimmed, so "a, b" keeps " b" with its space. A null plaza_unid throws
        // NullPointerException here.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETZONEADAYSB = new StringBuffer(GETZONESDAYDATA);
        GETZONEADAYSB.append("( ");
        // Appends "?," for each index except the last, which gets a bare "?" before the break.
        // Three unids give "( ?,?,? )". An empty string still splits into one element, so the list
        // is never empty.
        for(int index = 0 ; index < plaza_unids.length ; index++){
            if(index == plaza_unids.length-1){
                GETZONEADAYSB.append("?");
                break;
            }
            GETZONEADAYSB.append("?" + ",");
        }
        GETZONEADAYSB.append(" )");
        // accountId is written in as text, so a null accountId becomes "zd.account_id=null", which
        // matches no rows.
        GETZONEADAYSB.append(" AND zd.account_id=" + accountId);
        GETZONEADAYSB.append(" AND zd.countdate BETWEEN ? AND ?");
        // Argument order must mirror the placeholders: all unids first, then startDate and endDate
        // for the BETWEEN.
        List<Object> args = new ArrayList<>(Arrays.asList(plaza_unids));
        args.add(startDate);
        args.add(endDate);
        // The SQL aliases plaza_unid, zone_unid and the others to ZoneData property names so the
        // mapper can fill them.
        return jdbcTemplate.query(GETZONEADAYSB.toString(), args.toArray(), new BeanPropertyRowMapper<>(ZoneData.class));
    }

    /**
     * 获取商场每日对应区域的流量增量
     * @param plaza_unid    商场id
     * @param modify_time   最后修改时间
     * @return  商场每日区域的流量
     */
    public List<ZoneData> getZoneDayDataByIncrement(String plaza_unid,Date modify_time, Integer accountId){
        //查询商场是否存在
        String[] plaza_unids = plaza_unid.split(",");
        // Step 1 resolves unids to mall rows. An unknown unid produces no row and is dropped
        // silently.
        StringBuffer getPlazaSb = new StringBuffer(getPlazaSql);
        getPlazaSb.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == (plaza_unids.length - 1)) {
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?" + ",");
        }
        getPlazaSb.append(" )");
        // The String[] is cast to Object[] so each unid binds as a separate varargs argument
        // instead of one array value.
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(Plaza.class),(Object[]) plaza_unids);
        // When no mall matches, the method returns null rather than an empty list, so callers must
        // check for null.
        if(plazaList == null || plazaList.isEmpty()) {
            return null;
        }
        // Keyed by numeric mall id so that zone rows, which carry only plazaId, can be traced back
        // to a mall unid in step 4. toMap throws if two rows share an id.
        Map<Integer, Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
        //查询对应商场的区域
        StringBuilder getZoneSb = new StringBuilder(getZoneSql);
        getZoneSb.append("( ");
        // Step 2 writes the mall ids into the SQL as quoted literals, not placeholders. For
        // example, ids 3 and 7 give "( '3','7' )".
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == (plazaList.size() - 1)) {
                getZoneSb.append("'" + plazaList.get(index).getId() + "'");
                break;
            }
            getZoneSb.append("'" + plazaList.get(index).getId() + "'" + ",");
        }
        getZoneSb.append(" )");
        // No arguments are bound because the id list is already part of the SQL.
        List<Zone> zoneList = jdbcTemplate.query(getZoneSb.toString(),new BeanPropertyRowMapper<>(Zone.class));
        // A set of malls with no zones also ends the chain with null.
        if(zoneList == null || zoneList.isEmpty()) {
            return null;
        }
        // Lets step 4 find each count row's zone, since the row itself holds only zone_id.
        Map<Integer, Zone> zoneMap = zoneList.stream().collect(Collectors.toMap(Zone::getId,p->p));
        //根据区域和修改时间获取区域对应的数据
        StringBuilder getZoneDayDataSb = new StringBuilder(getZoneDayDataSql);
        getZoneDayDataSb.append("( ");
        // Step 3 builds the same inline literal list over zone ids, with the size read once into
        // length.
        for(int index = 0 , length = zoneList.size(); index < length ; index++){
            if(index == (length-1)){
                getZoneDayDataSb.append("'" + zoneList.get(index).getId()+ "'");
                break;
            }
            getZoneDayDataSb.append("'" + zoneList.get(index).getId() + "'" + ",");
        }
        getZoneDayDataSb.append(" )");
        // Three placeholders follow: the countdate lower bound, account_id and modify_time, bound
        // in that order in the query call.
        getZoneDayDataSb.append(" and countdate >= ?");
        // Ascending modify_time puts the latest change last in the result.
        getZoneDayDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        Date incrementDate = null;
        try {
            // Truncates to midnight of the previous day. If it runs at any hour on day D, the
            // result is D-1 00:00:00, so only countdate values on or after that instant qualify. If
            // parsing fails, the value stays null, and "countdate >= NULL" matches no rows under
            // SQL semantics.
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(), -1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The comparison is strict, so a row modified exactly at modify_time is not returned
        // again.
        List<ZoneData> zoneDayData = jdbcTemplate.query(getZoneDayDataSb.toString(),new BeanPropertyRowMapper<>(ZoneData.class),incrementDate,accountId,modify_time);
        // Step 4 fills the unid fields in place. A row whose zone is not in zoneMap keeps them
        // unset. An empty result comes back as an empty list here, unlike the hour variant.
        for (int i = 0; i < zoneDayData.size(); i++) {
            ZoneData zoneData = zoneDayData.get(i);
            Zone zone = zoneMap.get(zoneData.getZone_id());
            if (zone != null) {
                zoneData.setZone_unid(zone.getUnid());
                zoneData.setExternal_id(zone.getExternalId());
                // The plazaMap lookup finds every zone's plazaId, because step 2 fetched zones
                // only for ids that are keys of plazaMap.
                zoneData.setPlaza_unid(plazaMap.get(zone.getPlazaId()).getUnid());
            }
        }
        return zoneDayData;
    }

    /**
     * 获取商场每小时对应区域的流量
     * @param plaza_unid    商场id
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return  商场每小时区域的流量
     */
    public List<ZoneData> getZoneHourData(String plaza_unid, Date startDate, Date endDate, Integer accountId,Date startTime, Date endTime){
        // Builds the same placeholder list as getZoneDaydata, against the hour table.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETZONEAHOURSB = new StringBuffer(GETZONEHOUR);
        GETZONEAHOURSB.append("( ");
        for(int index = 0 ; index < plaza_unids.length ; index++){
            if(index == plaza_unids.length-1){
                GETZONEAHOURSB.append("?");
                break;
            }
            GETZONEAHOURSB.append("?" + ",");
        }
        GETZONEAHOURSB.append(" )");
        GETZONEAHOURSB.append(" AND zh.account_id=" + accountId);
        List<Object> args = new ArrayList<>(Arrays.asList(plaza_unids));
        // Exactly one mode must be set: a date pair with no times, or a time pair with no dates.
        // For example, startDate and startTime both set falls to the else branch.
        if((startDate != null) && (endDate != null) && (startTime == null) && (endTime == null)){
            GETZONEAHOURSB.append(" AND zh.countdate BETWEEN ? AND ?");
            args.add(startDate);
            args.add(endDate);
            return jdbcTemplate.query(GETZONEAHOURSB.toString(),args.toArray(),new BeanPropertyRowMapper<>(ZoneData.class));
        }else if((startDate == null) && (endDate == null) && (startTime != null) && (endTime != null)){
            // The time mode also bounds countdate by the calendar days of the two times. A window
            // from 23:00 to 01:00 therefore spans two countdate values.
            String startCountDate = DateUtil.format("yyyy-MM-dd",startTime);
            String endCountDate = DateUtil.format("yyyy-MM-dd",endTime);
            GETZONEAHOURSB.append(" AND zh.countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate + "'");
            // counttime then narrows the rows to the exact window and binds as the last two
            // arguments.
            GETZONEAHOURSB.append(" AND zh.counttime BETWEEN ? AND ?");
            args.add(startTime);
            args.add(endTime);
            return jdbcTemplate.query(GETZONEAHOURSB.toString(),args.toArray(),new BeanPropertyRowMapper<>(ZoneData.class));
        } else{
            // Mixed or incomplete arguments return null, not an empty list.
            return null;
        }
    }

    /**
     * 获取商场每小时对应区域的流量增量
     * @param plaza_unid    商场id
     * @param modify_time   最后修改时间
     * @return  商场每小时区域的流量
     */
    public List<ZoneData> getZoneHourDataByIncrement(String plaza_unid,Date modify_time, Integer accountId){
        //查询商场是否存在
        String[] plaza_unids = plaza_unid.split(",");
        // Runs the same four-step chain as getZoneDayDataByIncrement, against the hour table.
        StringBuffer getPlazaSb = new StringBuffer(getPlazaSql);
        getPlazaSb.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == (plaza_unids.length - 1)) {
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?" + ",");
        }
        getPlazaSb.append(" )");
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(Plaza.class),(Object[]) plaza_unids);
        if(plazaList == null || plazaList.isEmpty()) {
            return null;
        }
        Map<Integer, Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
        //查询对应商场的区域
        StringBuilder getZoneSb = new StringBuilder(getZoneSql);
        getZoneSb.append("( ");
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == (plazaList.size() - 1)) {
                getZoneSb.append("'" + plazaList.get(index).getId() + "'");
                break;
            }
            getZoneSb.append("'" + plazaList.get(index).getId() + "'" + ",");
        }
        getZoneSb.append(" )");
        List<Zone> zoneList = jdbcTemplate.query(getZoneSb.toString(),new BeanPropertyRowMapper<>(Zone.class));
        if(zoneList == null || zoneList.isEmpty()) {
            return null;
        }
        Map<Integer, Zone> zoneMap = zoneList.stream().collect(Collectors.toMap(Zone::getId,p->p));
        //根据区域和修改时间获取区域对应的数据
        StringBuilder getZoneHourDataSb = new StringBuilder(getZoneHourDataSql);
        getZoneHourDataSb.append("( ");
        for(int index = 0 , length = zoneList.size(); index < length ; index++){
            if(index == (length-1)){
                getZoneHourDataSb.append("'" + zoneList.get(index).getId()+ "'");
                break;
            }
            getZoneHourDataSb.append("'" + zoneList.get(index).getId() + "'" + ",");
        }
        getZoneHourDataSb.append(" )");
        getZoneHourDataSb.append(" and countdate >= ?");
        getZoneHourDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        Date incrementDate = null;
        try {
            // Uses the same previous-midnight floor for countdate as the day variant.
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(), -1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<ZoneData> zoneHourData = jdbcTemplate.query(getZoneHourDataSb.toString(),new BeanPropertyRowMapper<>(ZoneData.class),incrementDate,accountId,modify_time);
        // Unlike the day and minute variants, an empty result returns null here.
        if(zoneHourData == null || zoneHourData.isEmpty()) {
            return null;
        }
        for(int i = 0 ; i < zoneHourData.size() ; i++){
            ZoneData zoneData = zoneHourData.get(i);
            Zone zone = zoneMap.get(zoneData.getZone_id());
            if(zone != null){
                zoneData.setZone_unid(zone.getUnid());
                zoneData.setExternal_id(zone.getExternalId());
                zoneData.setPlaza_unid(plazaMap.get(zone.getPlazaId()).getUnid());
            }
        }
        return zoneHourData;
    }

    /**
     * 获取商场每10分钟对应区域的流量
     * @param plaza_unid    商场id
     * @param countdate 日期
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return  商场每10分钟区域的流量
     */
    public List<ZoneData> getZoneTenminsData(String plaza_unid, Date countdate, Integer accountId,Date startTime, Date endTime){
        // Builds the same placeholder list as getZoneDaydata, against the minute table.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETZONETENMINSB = new StringBuffer(GETZONETENMINS);
        GETZONETENMINSB.append("( ");
        for(int index = 0 ; index < plaza_unids.length ; index++){
            if(index == plaza_unids.length-1){
                GETZONETENMINSB.append("?");
                break;
            }
            GETZONETENMINSB.append("?" + ",");
        }
        GETZONETENMINSB.append(" )");
        GETZONETENMINSB.append(" AND zm.account_id=" + accountId);
        List<Object> args = new ArrayList<>(Arrays.asList(plaza_unids));
        // Date mode matches one exact countdate with no time bounds. Time mode derives a countdate
        // day range from the times and adds a counttime range. Any other combination returns null.
        if((countdate != null) && (startTime == null) && (endTime == null)){
            GETZONETENMINSB.append(" AND zm.countdate = ?");
            args.add(countdate);
            // The select list has no countdate column, so the returned rows carry counttime but
            // not countdate.
            return jdbcTemplate.query(GETZONETENMINSB.toString(),args.toArray(),new BeanPropertyRowMapper<>(ZoneData.class));
        }else if((countdate == null) && (startTime != null) && (endTime != null)){
            String startCountDate = DateUtil.format("yyyy-MM-dd",startTime);
            String endCountDate = DateUtil.format("yyyy-MM-dd",endTime);
            GETZONETENMINSB.append(" AND zm.countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate + "'" );
            GETZONETENMINSB.append(" AND zm.counttime BETWEEN ? AND ?");
            args.add(startTime);
            args.add(endTime);
            return jdbcTemplate.query(GETZONETENMINSB.toString(),args.toArray(),new BeanPropertyRowMapper<>(ZoneData.class));
        } else{
            return null;
        }

    }

    /**
     * 获取商场每十分钟对应区域的流量增量
     * @param plaza_unid    商场id
     * @param modify_time   最后修改时间
     * @return  商场每十分钟区域的流量
     */
    public List<ZoneData> getZoneMinuteDataByIncrement(String plaza_unid,Date modify_time, Integer accountId){
        //查询商场是否存在
        String[] plaza_unids = plaza_unid.split(",");
        // Runs the same four-step chain as getZoneDayDataByIncrement, against the minute table.
        StringBuffer getPlazaSb = new StringBuffer(getPlazaSql);
        getPlazaSb.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == (plaza_unids.length - 1)) {
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?" + ",");
        }
        getPlazaSb.append(" )");
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(Plaza.class),(Object[]) plaza_unids);
        if(plazaList == null || plazaList.isEmpty()) {
            return null;
        }
        Map<Integer, Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
        //查询对应商场的区域
        StringBuilder getZoneSb = new StringBuilder(getZoneSql);
        getZoneSb.append("( ");
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == (plazaList.size() - 1)) {
                getZoneSb.append("'" + plazaList.get(index).getId() + "'");
                break;
            }
            getZoneSb.append("'" + plazaList.get(index).getId() + "'" + ",");
        }
        getZoneSb.append(" )");
        List<Zone> zoneList = jdbcTemplate.query(getZoneSb.toString(),new BeanPropertyRowMapper<>(Zone.class));
        if(zoneList == null || zoneList.isEmpty()) {
            return null;
        }
        Map<Integer, Zone> zoneMap = zoneList.stream().collect(Collectors.toMap(Zone::getId,p->p));
        //根据区域和修改时间获取区域对应的数据
        StringBuilder getZoneMinuteDataSb = new StringBuilder(getZoneMinuteDataSql);
        getZoneMinuteDataSb.append("( ");
        for(int index = 0 , length = zoneList.size(); index < length ; index++){
            if(index == (length-1)){
                getZoneMinuteDataSb.append("'" + zoneList.get(index).getId()+ "'");
                break;
            }
            getZoneMinuteDataSb.append("'" + zoneList.get(index).getId() + "'" + ",");
        }
        getZoneMinuteDataSb.append(" )");
        // countdate filters the rows even though getZoneMinuteDataSql does not select it.
        getZoneMinuteDataSb.append(" and countdate >= ? ");
        getZoneMinuteDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        Date incrementDate = null;
        try {
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(), -1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<ZoneData> zoneMinuteData = jdbcTemplate.query(getZoneMinuteDataSb.toString(),new BeanPropertyRowMapper<>(ZoneData.class),incrementDate,accountId,modify_time);
        // There is no empty-result check, so an empty list is returned as it is.
        for(int i = 0 ; i < zoneMinuteData.size() ; i++){
            ZoneData zoneData = zoneMinuteData.get(i);
            Zone zone = zoneMap.get(zoneData.getZone_id());
            if(zone != null){
                zoneData.setZone_unid(zone.getUnid());
                zoneData.setExternal_id(zone.getExternalId());
                zoneData.setPlaza_unid(plazaMap.get(zone.getPlazaId()).getUnid());
            }
        }
        return zoneMinuteData;
    }

    /**
     * Builds zoneId to (countdate to row id) for one mall. The ids are the :id values that
     * BATCH_UPDATE expects.
     */
    public Map<Integer, Map<Date, Integer>> findZoneDayData(Integer mallId, Date minDate, Date maxDate) {
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        // The lambda is a row callback that runs once per row and writes into the local map, so
        // the return value is that map.
        jdbcTemplate.query(FIND_ZONE_DAY_DATA, (rs) -> {
            // getInt returns 0 for SQL NULL, so a row with a null zone_id would be collected under
            // key 0.
            Integer zoneId = rs.getInt("zone_id");
            // If two rows share a zone and countdate, the later row's id replaces the earlier one
            // in the inner map.
            if (map.containsKey(zoneId)) {
                // Keys are Timestamps from getTimestamp. A lookup with a java.util.Date matches
                // only if it has the same millisecond value.
                map.get(zoneId).put(rs.getTimestamp("countdate"),rs.getInt("id"));
            } else {
                Map<Date, Integer> m = new HashMap<>();
                m.put(rs.getTimestamp("countdate"),rs.getInt("id"));
                map.put(zoneId,m);
            }
        },mallId,minDate,maxDate);
        return map;
    }

    /**
     * Builds zoneId -> (counttime -> row id). countdate is bounded from minDate's day (a date
     * compared with a time of day would drop that day's rows) and counttime by the pair.
     */
    public Map<Integer, Map<Date, Integer>> findZoneHourData(Integer mallId, Date minDate, Date maxDate) {
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        jdbcTemplate.query(FIND_ZONE_HOUR_DATA, (rs) -> {
            Integer zoneId = rs.getInt("zone_id");
            if (map.containsKey(zoneId)) {
                // The inner key here is counttime, not countdate, because one day holds many hour
                // rows.
                map.get(zoneId).put(rs.getTimestamp("counttime"),rs.getInt("id"));
            } else {
                Map<Date, Integer> m = new HashMap<>();
                m.put(rs.getTimestamp("counttime"),rs.getInt("id"));
                map.put(zoneId,m);
            }
        },mallId,new java.sql.Date(minDate.getTime()),maxDate,minDate,maxDate);
        return map;
    }

}
