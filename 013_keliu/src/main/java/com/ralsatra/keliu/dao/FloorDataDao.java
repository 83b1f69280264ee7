/*
 * Reads floor-level in/out counts for one or more malls, given as comma-separated unids, from day,
 * hour and minute tables, and writes day and hour rows in batches through
 * NamedParameterJdbcTemplate. The range queries join the mall and floor tables in SQL. The
 * ByIncrement methods instead run three queries in turn: malls by unid, then those malls' floors,
 * then count rows changed after a given modify_time. They join the results in memory through
 * id-keyed maps. The find methods return, per floor, a map from count timestamp to row id, the
 * same id column the BATCH_UPDATE statements filter on. Every query builds its IN list with one
 * entry per input item, so the SQL text and the bound parameters must stay in the same order.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorData;
import com.ralsatra.keliu.model.Plaza;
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
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class FloorDataDao {

    private static final Logger log = LoggerFactory.getLogger(FloorDataDao.class);

    /**
     * Takes three positional parameters: the mall id, then an inclusive countdate range. Only id,
     * floor and date columns are read, enough to locate existing rows.
     */
    private static String FIND_FLOOR_DAY_DATA = "SELECT id,floor_id,countdate,counttime FROM d_floor_day_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ?";

    /**
     * Takes five positional parameters; findFloorHourData binds the same min/max pair to both the
     * countdate and the counttime range.
     */
    private static String FIND_FLOOR_HOUR_DATA = "SELECT id,floor_id,countdate,counttime FROM d_floor_hour_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ? AND counttime BETWEEN ? AND ?";

    /**
     * Named-parameter insert of new day rows; each :name must be resolvable from the items passed
     * to batchSave, and the mall id is taken from :plazaId into mall_id.
     */
    public static String BATCH_SAVE = "INSERT INTO d_floor_day_count_data (floor_id,mall_id,countdate,counttime,outnum,innum,account_id) VALUES (:floorId,:plazaId,:countDate,:countTime,:outNum,:inNum,:accountId)";

    /**
     * Changes only the two counts of an existing day row located by primary key, so every item in
     * the batch needs its id set.
     */
    public static String BATCH_UPDATE = "UPDATE d_floor_day_count_data SET outnum=:outNum,innum=:inNum WHERE id=:id";

    /**
     * Lists counttime before countdate, unlike the day insert, which is harmless because binding
     * is by name, not position.
     */
    public static String BATCH_SAVE_WITH_HOUR = "INSERT INTO d_floor_hour_count_data (floor_id,mall_id,counttime,countdate,outnum,innum,account_id) VALUES (:floorId,:plazaId,:countTime,:countDate,:outNum,:inNum,:accountId)";

    public static String BATCH_UPDATE_WITH_HOUR = "UPDATE d_floor_hour_count_data SET outnum=:outNum,innum=:inNum WHERE id=:id";

    /**
     * Left-joins mall and floor so each day row carries the mall unid, floor unid and floor
     * external id. The text ends at "in ", so callers must append a parenthesized placeholder
     * list.
     */
    private final static String GETFLOORDAYDATA = "SELECT m.unid AS plaza_unid , f.unid AS floor_unid ,f.external_id as external_id,fd.countdate AS countdate , fd.innum AS innum , fd.outnum AS outnum FROM "
            + " d_floor_day_count_data fd LEFT JOIN b_mall m ON m.id = fd.mall_id LEFT JOIN b_floor f ON f.id = fd.floor_id "
            + " WHERE m.unid in ";

    /**
     * Hour counterpart of the day join, adding counttime; the same trailing "in " contract
     * applies.
     */
    private final static String GETFLOORHOUR = "SELECT m.unid AS plaza_unid ,f.unid AS floor_unid,f.external_id as external_id, fh.countdate AS countdate , fh.counttime AS counttime, fh.innum AS innum , fh.outnum AS outnum FROM "
            + " d_floor_hour_count_data fh LEFT JOIN b_mall m ON m.id = fh.mall_id LEFT "
            + " JOIN b_floor f ON f.id = fh.floor_id WHERE m.unid in ";

    /**
     * Selects counttime but no countdate, so FloorData built from it has no countdate value even
     * though callers filter on that column.
     */
    private final static String GETFLOORTENMINS = "SELECT m.unid AS plaza_unid , f.unid AS floor_unid,f.external_id as external_id, fm.counttime AS counttime, fm.innum AS innum , fm.outnum AS outnum FROM "
            + "  d_floor_minute_count_data fm LEFT JOIN b_mall m  ON m.id = fm.mall_id LEFT JOIN b_floor f ON f.id = fm.floor_id "
            + " WHERE m.unid in ";

    /**
     * Ends at "in" with no space; the "( " appended by callers supplies the separator.
     */
    private final static String getPlazaSql = "select id,unid from b_mall where unid in";

    /**
     * Aliases plazaId and externalId let BeanPropertyRowMapper fill the matching Floor properties.
     */
    private final static String getFloorSql = "select mall_id as plazaId,unid ,id, external_id as externalId from b_floor where mall_id in ";

    /**
     * The incremental day query appends the floor id list and the countdate, account and
     * modify_time conditions after this prefix.
     */
    private final static String getFloorDayDataSql = "select floor_id,countdate,innum,outnum ,modify_time from d_floor_day_count_data where floor_id in";

    private final static String getFloorHourDataSql = "select floor_id,countdate,counttime,innum,outnum,modify_time from d_floor_hour_count_data where floor_id in";

    private final static String getFloorMinuteDataSql = "select floor_id,counttime,innum,outnum,modify_time from d_floor_minute_count_data where floor_id in";




    /**
     * Runs the positional-parameter reads.
     */
    private final JdbcTemplate jdbcTemplate;

    /**
     * Runs the named-parameter batch writes.
     */
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public FloorDataDao(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    /**
     * 批量执行SQL 语句
     *
     * @param saveList 插入语句需要的参数集合
     * @param sql 插入语句
     * @return
     */
    public int[] batchSave(List<CountData> saveList, String sql) {
        // Delegates to DaoUtil with the named template; the sql argument alone decides table and
        // operation, so this is interchangeable with batchUpdate.
        return DaoUtil.batchSaveAndUpdate(saveList,namedParameterJdbcTemplate,sql);
    }

    /**
     * 批量执行更新
     *
     * @param updateList 更新语句需要的参数集合
     * @param sql 更新语句
     * @return
     */
    public int[] batchUpdate(List<CountData> updateList, String sql) {
        // Pair with BATCH_UPDATE or BATCH_UPDATE_WITH_HOUR, whose WHERE clause needs each item's
        // id.
        return DaoUtil.batchSaveAndUpdate(updateList,namedParameterJdbcTemplate,sql);
    }


	/**
	 * Binds the unids first, then startDate and endDate, matching placeholder order; "a,b" gives
	 * "( ?,? )" and params [a, b, startDate, endDate]. accountId is written into the SQL text, so
	 * a null produces "account_id=null", which matches no row.
	 */
	public List<FloorData> getFloorDaydata(String plaza_unid, Date startDate, Date endDate, Integer accountId) {
        // Splitting an empty string yields one empty element, so one placeholder is still emitted
        // and the IN list stays syntactically valid.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETFLOORADAYSB = new StringBuffer(GETFLOORDAYDATA);
		GETFLOORADAYSB.append("( ");
		for (int index = 0; index < plaza_unids.length; index++) {
			// The last element gets "?" without a comma and the loop stops, so no trailing comma
			// reaches the SQL.
			if (index == plaza_unids.length -1){
                GETFLOORADAYSB.append("?");
                break;
            }
            GETFLOORADAYSB.append("?,");
		}
		GETFLOORADAYSB.append(" )");
        GETFLOORADAYSB.append(" AND fd.account_id=" + accountId);
        GETFLOORADAYSB.append(" AND fd.countdate BETWEEN ? AND ?");
        List<Object> params = new ArrayList<>(Arrays.asList(plaza_unids));
        params.add(startDate);
        params.add(endDate);
        // BeanPropertyRowMapper maps the column aliases such as plaza_unid and floor_unid onto
        // same-named FloorData properties.
        return jdbcTemplate.query(GETFLOORADAYSB.toString(), params.toArray(), new BeanPropertyRowMapper<FloorData>(FloorData.class));
	}

    /**
     * Incremental day rows for the given malls: countdate on or after yesterday's midnight and
     * modify_time after the given time. Returns null, not an empty list, when no mall or no floor
     * matches.
     */
    public List<FloorData> getFloorDayDataByIncrement(String plaza_unid , Date modify_time , Integer accountId){
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getPlazaSb = new StringBuffer(getPlazaSql);
        getPlazaSb.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length -1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?,");
        }
        //获取到所有的商城id
        getPlazaSb.append(" )");
        // Unids are bound as varargs in placeholder order; unknown unids simply return fewer malls
        // than requested.
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString() ,new BeanPropertyRowMapper<Plaza>(Plaza.class), (Object[]) plaza_unids);
        if (plazaList == null || plazaList.isEmpty()){
            return null;
        }
        // 创建一个商城id 与 商城对象对应的map
        Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
        // 获取所有的商城中的楼层集合
        StringBuilder getFloorSb = new StringBuilder(getFloorSql);
        getFloorSb.append("( ");
        // Mall ids go inline as quoted literals rather than placeholders, so ids 3 and 7 give "(
        // '3','7' )".
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == plazaList.size() -1){
                getFloorSb.append("'" + plazaList.get(index).getId()+"'");
                break;
            }
            getFloorSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getFloorSb.append(" )");
        List<Floor> floorList = jdbcTemplate.query(getFloorSb.toString() ,new BeanPropertyRowMapper<Floor>(Floor.class));
        if (floorList == null || floorList.isEmpty()){
            return null;
        }
        
        // 通过楼层去获取楼层天数据
		Map<Integer,Floor> floorMap = floorList.stream().collect(Collectors.toMap(p -> (int) p.getId(),p->p));
        StringBuilder getFloorDayDataSb = new StringBuilder(getFloorDayDataSql);
        getFloorDayDataSb.append("( ");
        for (int index = 0 ,length = floorList.size(); index < length; index++) {
            if (index == length -1){
                getFloorDayDataSb.append("'" + floorList.get(index).getId()+"'");
                break;
            }
            getFloorDayDataSb.append("'"+floorList.get(index).getId()+"'"+",");
        }
        getFloorDayDataSb.append(" )");
        // The three placeholders are filled in order by incrementDate, accountId and modify_time
        // below.
        getFloorDayDataSb.append(" and countdate >= ? ");
        getFloorDayDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        // If DateUtil throws ParseException, the stack trace is printed, incrementDate stays null
        // and null is bound as the countdate bound.
        Date incrementDate = null;
		try {
			// Steps back one day, formats with a pattern whose time part is literal zeros to drop
			// the time of day, then parses the text back into a Date.
			incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",
					DateUtil.addDays(new Date(), -1)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Rows come back oldest change first because of the modify_time ordering.
		List<FloorData> floorDayData = jdbcTemplate.query(getFloorDayDataSb.toString(),new BeanPropertyRowMapper<FloorData>(FloorData.class),new Object[]{incrementDate,accountId,modify_time});
        for (int i = 0; i < floorDayData.size(); i++) {
            FloorData floorData = floorDayData.get(i);
            // Rows whose floor_id is not in floorMap are left without unids; any floor found here
            // belongs to a mall from the first query, so the plazaMap lookup has a match.
            Floor floor = floorMap.get(floorData.getFloor_id());
            if (floor == null){
                continue;
            }
            floorData.setFloor_unid(floor.getUnid());
            floorData.setExternal_id(floor.getExternalId());
            floorData.setPlaza_unid(plazaMap.get(floor.getPlazaId()).getUnid());
        }
        return floorDayData;
    }

	/**
	 * Runs in one of two modes, chosen by which arguments are non-null. A date range alone filters
	 * on countdate; a time range alone filters on counttime and on the days it spans.
	 */
	public List<FloorData> getFloorHourData(String plaza_unid, Date startDate, Date endDate, Integer accountId,
			Date startTime, Date endTime) {
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETFLOORAHOURSB = new StringBuffer(GETFLOORHOUR);
		GETFLOORAHOURSB.append("( ");
		for (int index = 0; index < plaza_unids.length; index++) {
			if (index == plaza_unids.length -1){
                GETFLOORAHOURSB.append("?");
                break;
            }
            GETFLOORAHOURSB.append("?,");
		}
		GETFLOORAHOURSB.append(" )");
        GETFLOORAHOURSB.append(" AND fh.account_id=" + accountId);
        List<Object> params = new ArrayList<>(Arrays.asList(plaza_unids));
		// Date-only mode: params become the unids, then startDate and endDate, bound to the
		// countdate range.
		if (startDate != null && endDate != null && startTime == null && endTime == null) {
            GETFLOORAHOURSB.append(" AND fh.countdate BETWEEN ? AND ?");
            params.add(startDate);
            params.add(endDate);
            return jdbcTemplate.query(GETFLOORAHOURSB.toString(), params.toArray(), new BeanPropertyRowMapper<FloorData>(FloorData.class));
		} else if (startDate == null && endDate == null && startTime != null && endTime != null) {
			// Time-only mode: the yyyy-MM-dd days of startTime and endTime are inlined as a
			// countdate range, narrowing by day, while the exact times are bound to counttime.
			String startCountDate = DateUtil.format("yyyy-MM-dd", startTime);
			String endCountDate = DateUtil.format("yyyy-MM-dd", endTime);
            GETFLOORAHOURSB.append(" AND fh.countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate + "'");
            GETFLOORAHOURSB.append(" AND fh.counttime BETWEEN ? AND ?");
            params.add(startTime);
            params.add(endTime);
            return jdbcTemplate.query(GETFLOORAHOURSB.toString(), params.toArray(), new BeanPropertyRowMapper<FloorData>(FloorData.class));
		} else {
			// Any other mix, including all four set or only one of a pair, returns null without
			// querying.
			return null;
		}
	}

    /**
     * Same three-step lookup and null returns as the incremental day method, but rows come from
     * the hour table and carry counttime.
     */
    public List<FloorData> getFloorHourDataByIncrement(String plaza_unid , Date modify_time , Integer accountId){
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getPlazaSb = new StringBuffer(getPlazaSql);
        getPlazaSb.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length -1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?,");
        }
        //获取到所有的商城id
        getPlazaSb.append(" )");
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString() ,new BeanPropertyRowMapper<Plaza>(Plaza.class), (Object[]) plaza_unids);
        if (plazaList == null || plazaList.isEmpty()){
            return null;
        }
        // 创建一个商城id 与 商城对象对应的map
        Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
        // 获取所有的商城中的楼层集合
        StringBuilder getFloorSb = new StringBuilder(getFloorSql);
        getFloorSb.append("( ");
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == plazaList.size() -1){
                getFloorSb.append("'" + plazaList.get(index).getId()+"'");
                break;
            }
            getFloorSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getFloorSb.append(" )");
        List<Floor> floorList = jdbcTemplate.query(getFloorSb.toString() ,new BeanPropertyRowMapper<Floor>(Floor.class));
        if (floorList == null || floorList.isEmpty()){
            return null;
        }

        // 通过楼层去获取楼层小时数据
        Map<Integer,Floor> floorMap = floorList.stream().collect(Collectors.toMap(p -> (int) p.getId(),p->p));
        StringBuilder getFloorHourDataSb = new StringBuilder(getFloorHourDataSql);
        getFloorHourDataSb.append("( ");
        for (int index = 0 ,length = floorList.size(); index < length; index++) {
            if (index == length -1){
                getFloorHourDataSb.append("'" + floorList.get(index).getId()+"'");
                break;
            }
            getFloorHourDataSb.append("'"+floorList.get(index).getId()+"'"+",");
        }
        getFloorHourDataSb.append(" )");
        // Yesterday's midnight bounds countdate, so only recent hour rows changed after
        // modify_time are returned.
        getFloorHourDataSb.append(" and countdate >= ? ");
        getFloorHourDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        Date incrementDate = null;
		try {
			incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",
					DateUtil.addDays(new Date(), -1)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Bound values follow placeholder order: incrementDate, accountId, modify_time.
		List<FloorData> floorHourData = jdbcTemplate.query(getFloorHourDataSb.toString(),new BeanPropertyRowMapper<FloorData>(FloorData.class),new Object[]{incrementDate,accountId,modify_time});
        for (int i = 0; i < floorHourData.size(); i++) {
            FloorData floorData = floorHourData.get(i);
            // Enrichment matches the day version: rows whose floor is not found are skipped and
            // keep null unids.
            Floor floor = floorMap.get(floorData.getFloor_id());
            if (floor == null){
                continue;
            }
            floorData.setFloor_unid(floor.getUnid());
            floorData.setExternal_id(floor.getExternalId());
            floorData.setPlaza_unid(plazaMap.get(floor.getPlazaId()).getUnid());
        }
        return floorHourData;
    }

	/**
	 * Takes either a single countdate, or a startTime/endTime pair with countdate null; any other
	 * combination returns null.
	 */
	public List<FloorData> getFloorTenminsData(String plaza_unid, Date countdate, Integer accountId, Date startTime,
			Date endTime) {
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETFLOORTENMINSB = new StringBuffer(GETFLOORTENMINS);
		GETFLOORTENMINSB.append("( ");
		for (int index = 0; index < plaza_unids.length; index++) {
			if (index == plaza_unids.length -1){
                GETFLOORTENMINSB.append("?");
                break;
            }
            GETFLOORTENMINSB.append("?,");
		}
		GETFLOORTENMINSB.append(" )");
        GETFLOORTENMINSB.append(" AND fm.account_id=" + accountId);
        List<Object> params = new ArrayList<>(Arrays.asList(plaza_unids));
		// Single-day mode binds countdate with equality, returning every ten-minute row of that
		// day for the malls.
		if (countdate != null && startTime == null && endTime == null) {
            GETFLOORTENMINSB.append(" AND fm.countdate = ?");
            params.add(countdate);
            return jdbcTemplate.query(GETFLOORTENMINSB.toString(), params.toArray(), new BeanPropertyRowMapper<FloorData>(FloorData.class));
		} else if (countdate == null && startTime != null && endTime != null) {
			// Range mode inlines the calendar days of both times as a countdate range and binds
			// the exact times to counttime, as in the hour query.
			String startCountDate = DateUtil.format("yyyy-MM-dd", startTime);
			String endCountDate = DateUtil.format("yyyy-MM-dd", endTime);
            GETFLOORTENMINSB.append(" AND fm.countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate + "'");
            GETFLOORTENMINSB.append(" AND fm.counttime BETWEEN ? AND ?");
            params.add(startTime);
            params.add(endTime);
            return jdbcTemplate.query(GETFLOORTENMINSB.toString(), params.toArray(), new BeanPropertyRowMapper<FloorData>(FloorData.class));
		} else {
			return null;
		}
	}

    /**
     * Same three-step lookup over the minute table; the returned rows carry counttime but no
     * countdate because that column is not selected.
     */
    public List<FloorData> getFloorMinuteDataByIncrement(String plaza_unid , Date modify_time , Integer accountId){
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getPlazaSb = new StringBuffer(getPlazaSql);
        getPlazaSb.append("( ");
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length -1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?,");
        }
        //获取到所有的商城id
        getPlazaSb.append(" )");
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString() ,new BeanPropertyRowMapper<Plaza>(Plaza.class), (Object[]) plaza_unids);
        if (plazaList == null || plazaList.isEmpty()){
            return null;
        }
        // 创建一个商城id 与 商城对象对应的map
        Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
        // 获取所有的商城中的楼层集合
        StringBuilder getFloorSb = new StringBuilder(getFloorSql);
        getFloorSb.append("( ");
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == plazaList.size() -1){
                getFloorSb.append("'" + plazaList.get(index).getId()+"'");
                break;
            }
            getFloorSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getFloorSb.append(" )");
        List<Floor> floorList = jdbcTemplate.query(getFloorSb.toString() ,new BeanPropertyRowMapper<Floor>(Floor.class));
        if (floorList == null || floorList.isEmpty()){
            return null;
        }

        // 通过楼层去获取楼层分钟数据
        Map<Integer,Floor> floorMap = floorList.stream().collect(Collectors.toMap(p -> (int) p.getId(),p->p));
        StringBuilder getFloorMinuteDataSb = new StringBuilder(getFloorMinuteDataSql);
        getFloorMinuteDataSb.append("( ");
        for (int index = 0 ,length = floorList.size(); index < length; index++) {
            if (index == length -1){
                getFloorMinuteDataSb.append("'" + floorList.get(index).getId()+"'");
                break;
            }
            getFloorMinuteDataSb.append("'"+floorList.get(index).getId()+"'"+",");
        }
        getFloorMinuteDataSb.append(" )");
        // countdate still filters here though it is not selected, limiting results to rows from
        // yesterday's midnight on.
        getFloorMinuteDataSb.append(" and countdate >= ?");
        getFloorMinuteDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        Date incrementDate = null ;
        try {
            // Formats yesterday with zeroed time and parses it back, giving the same lower bound
            // as the day and hour variants.
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00", DateUtil.addDays(new Date(), -1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<FloorData> floorMinuteData  = jdbcTemplate.query(getFloorMinuteDataSb.toString(),new BeanPropertyRowMapper<FloorData>(FloorData.class),new Object[]{incrementDate,accountId,modify_time});
            for (int i = 0; i < floorMinuteData.size(); i++) {
                FloorData floorData = floorMinuteData.get(i);
                // Rows whose floor is missing from floorMap keep null unid and external id fields.
                Floor floor = floorMap.get(floorData.getFloor_id());
                if (floor == null){
                    continue;
                }
                floorData.setFloor_unid(floor.getUnid());
                floorData.setExternal_id(floor.getExternalId());
                floorData.setPlaza_unid(plazaMap.get(floor.getPlazaId()).getUnid());
            }
        return floorMinuteData;
    }

    /**
     * Streams rows through a RowCallbackHandler into floor id → (countdate → row id). An empty
     * result gives an empty map, not null.
     */
    public Map<Integer,Map<Date,Integer>>  findFloorDayData(Integer mallId,Date minDate,Date maxDate){
        Map<Integer,Map<Date,Integer>>  map  = new HashMap<>();
        jdbcTemplate.query(FIND_FLOOR_DAY_DATA, (RowCallbackHandler) rs -> {
            // ResultSet.getInt returns 0 for SQL NULL, so rows with a null floor_id would group
            // under key 0.
            Integer floorId = rs.getInt("floor_id");
            if (map.containsKey(floorId)) {
                // A later row with the same floor and countdate replaces the earlier row id; keys
                // are the Timestamp values read from countdate.
                map.get(floorId).put(rs.getTimestamp("countdate"), rs.getInt("id"));
            } else {
                Map<Date, Integer> m = new HashMap<>();
                m.put(rs.getTimestamp("countdate"), rs.getInt("id"));
                map.put(floorId, m);
            }
        },mallId,minDate,maxDate);
        return map;
    }

    /**
     * Builds the same floor → (time → row id) shape as findFloorDayData, keyed by counttime
     * instead of countdate.
     */
    public Map<Integer,Map<Date,Integer>>  findFloorHourData(Integer mallId,Date minDate,Date maxDate){
        Map<Integer,Map<Date,Integer>>  map  = new HashMap<>();
        jdbcTemplate.query(FIND_FLOOR_HOUR_DATA, (RowCallbackHandler) rs -> {
            Integer floorId = rs.getInt("floor_id");
            if (map.containsKey(floorId)) {
                map.get(floorId).put(rs.getTimestamp("counttime"), rs.getInt("id"));
            } else {
                Map<Date, Integer> m = new HashMap<>();
                m.put(rs.getTimestamp("counttime"), rs.getInt("id"));
                map.put(floorId, m);
            }
        },mallId,minDate,maxDate,minDate,maxDate);
        return map;
    }

}
