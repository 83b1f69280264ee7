/*
 * Stores and reads people counts per gate at three granularities, each in its own table (day, hour
 * and minute), through JdbcTemplate and NamedParameterJdbcTemplate. The range queries take a
 * comma-separated list of plaza unids, add one placeholder per unid, then filter by account and by
 * date or time. The increment readers chain three queries: plaza unids to plaza ids, plaza ids to
 * gates, then gate ids to count rows changed after a given modify_time. They fill plaza unid, gate
 * unid and external id on each row from maps built along the way. The find methods return existing
 * row ids keyed by gate id and then by timestamp, and those ids fit the :id parameter of the
 * BATCH_UPDATE statements that batchUpdate runs.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.CountData;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.GateData;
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
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * A stateless Spring bean. Its only instance fields are the two injected templates, so each method
 * builds its SQL and collections locally, and concurrent calls share nothing mutable.
 */
@Service
public class GateDataDao {

    private static final Logger log = LoggerFactory.getLogger(GateDataDao.class);
    /**
     * This has three placeholders: mall id, then the inclusive countdate bounds. The hour and
     * minute variants add two counttime placeholders, and findGateTimeData fills those with
     * the same two dates.
     */
    private static  String FIND_GATE_DAY_DATA = "SELECT id,gate_id,countdate,counttime FROM d_gate_day_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ?";
    private static  String FIND_GATE_HOUR_DATA = "SELECT id,gate_id,countdate,counttime FROM d_gate_hour_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ? AND counttime BETWEEN ? AND ?";
    private static  String FIND_GATE_MINUTE_DATA = "SELECT id,gate_id,countdate,counttime FROM d_gate_minute_count_data WHERE mall_id=? AND countdate BETWEEN ? AND ? AND counttime BETWEEN ? AND ?";


    /**
     * Named parameters are bound by name, so the day insert can list countdate before counttime
     * while the hour and minute inserts list them the other way round. Each element of the list
     * given to batchSave supplies one row.
     */
    public static String BATCH_SAVE =  "INSERT INTO d_gate_day_count_data (gate_id,mall_id,countdate,counttime,outnum,innum,account_id) VALUES (:gateId,:plazaId,:countDate,:countTime,:outNum,:inNum,:accountId)";
    /**
     * Changes only outnum and innum, and only for the row whose primary key equals :id. The ids
     * come, for example, from the maps built by findGateDayData.
     */
    public static String BATCH_UPDATE = "UPDATE d_gate_day_count_data SET outnum=:outNum,innum=:inNum WHERE id=:id";
    public static String BATCH_SAVE_WITH_HOUR =  "INSERT INTO d_gate_hour_count_data (gate_id,mall_id,counttime,countdate,outnum,innum,account_id) VALUES (:gateId,:plazaId,:countTime,:countDate,:outNum,:inNum,:accountId)";
    public static String BATCH_UPDATE_WITH_HOUR = "UPDATE d_gate_hour_count_data SET outnum=:outNum,innum=:inNum WHERE id=:id";
    public static String BATCH_SAVE_WITH_HOUR_IN_MINUTE =  "INSERT INTO d_gate_minute_count_data (gate_id,mall_id,counttime,countdate,outnum,innum,account_id) VALUES (:gateId,:plazaId,:countTime,:countDate,:outNum,:inNum,:accountId)";
    public static String BATCH_UPDATE_WITH_HOUR_IN_MINUTE = "UPDATE d_gate_minute_count_data SET outnum=:outNum,innum=:inNum WHERE id=:id";

    /**
     * Ends with "in " so that the caller appends a bracketed placeholder list. The WHERE on m.unid
     * drops any row whose mall_id has no match in b_mall, even though the join is a LEFT JOIN.
     */
    private static final String GETGATESDAYDATA = "SELECT m.unid AS plaza_unid , g.unid AS gate_unid,g.external_id as external_id,gd.countdate AS countdate , gd.innum AS innum , gd.outnum AS outnum FROM  d_gate_day_count_data gd " +
    "LEFT JOIN b_mall m ON m.id = gd.mall_id LEFT JOIN b_gate g ON g.id = gd.gate_id  WHERE m.unid in " ;

    /**
     * Same shape as the day query, with counttime also selected, so GateData rows from the hour
     * table carry both date and time.
     */
    private static final String GETGATEHOUR="SELECT m.unid AS plaza_unid ,g.unid AS gate_unid,g.external_id as external_id, gh.countdate AS countdate , gh.counttime AS counttime, gh.innum AS innum , gh.outnum AS outnum FROM  d_gate_hour_count_data gh " +
    "LEFT JOIN b_mall m ON m.id = gh.mall_id LEFT  JOIN b_gate g ON g.id = gh.gate_id WHERE m.unid in  " ;

    /**
     * Unlike the day and hour queries, this one selects counttime but not countdate, so countdate
     * stays unset on the mapped GateData.
     */
    private static final String GETGATETENMINS="SELECT m.unid AS plaza_unid , g.unid AS gate_unid ,g.external_id as external_id , gm.counttime AS counttime, gm.innum AS innum , gm.outnum AS outnum FROM  d_gate_minute_count_data gm " +
    "LEFT JOIN b_mall m ON m.id = gm.mall_id LEFT JOIN b_gate g ON g.id = gm.gate_id WHERE m.unid in ";

    private final JdbcTemplate jdbcTemplate;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private static final String getPlazaSql = "select id,unid from b_mall where unid in";
    private static final String getGateSql = "select mall_id as plazaId,unid ,id, external_id as externalId from b_gate where mall_id in ";
    private static final String getGateDayDataSql = "select gate_id,countdate,innum,outnum ,modify_time from d_gate_day_count_data where gate_id in";
    private static final String getGateHourDataSql = "select gate_id,countdate,counttime,innum,outnum,modify_time from d_gate_hour_count_data where gate_id in";
    private static final String getGateMinuteDataSql = "select gate_id,counttime,innum,outnum,modify_time from d_gate_minute_count_data where gate_id in";

    @Autowired
    public GateDataDao(JdbcTemplate jdbcTemplate,
                               NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    /**
     * 批量新增,天/小时/10分钟可通用
     * @param saveList
     * @param sql
     * @return
     */
    public int[] batchSave(List<CountData> saveList,String sql) {
       // The sql argument decides which table is written and whether rows are inserted or updated.
       // The returned array is whatever DaoUtil produces for the batch.
       return DaoUtil.batchSaveAndUpdate(saveList,namedParameterJdbcTemplate,sql);
    }

    /**
     * 批量更新,天/小时/10分钟可通用
     * @param updateList
     * @param sql
     * @return
     */
    public int[] batchUpdate(List<CountData> updateList,String sql) {
       // Identical to batchSave apart from the list name. The operation that runs depends only on
       // the sql passed in, for example one of the BATCH_UPDATE constants.
       return DaoUtil.batchSaveAndUpdate(updateList,namedParameterJdbcTemplate,sql);
    }

    /**
     *   查询进出口天流量
     * @param plaza_unid  广场unid,多个用逗号分隔
     * @param startDate    起始日期
     * @param endDate      结束日期
     * @param accountId    租户ID
     * @return
     */
     public List<GateData> getGateDaydata(String plaza_unid,Date startDate,Date endDate,Integer accountId){
        //使得plazaUnid  支持多参数
       String[] plaza_unids = plaza_unid.split(",");
       // Copies the constant before appending, so the shared prefix string is never changed. A
       // null plaza_unid throws NullPointerException at split, and an empty string yields one
       // empty unid that is bound to a single placeholder.
       StringBuffer GETGATEDAYSB = new StringBuffer (GETGATESDAYDATA);
       GETGATEDAYSB.append("( ");
       //先取到所有的unid
       for(int index=0;index<plaza_unids.length;index++){
            // The last unid gets no trailing comma. For "a,b,c" the loop writes "?,?," and then
            // "?", giving "( ?,?,? )".
            if(index==plaza_unids.length-1){
                GETGATEDAYSB.append("?");
                break;
            }
           GETGATEDAYSB.append("?"+",");
       }
       GETGATEDAYSB.append(" )");

	//给查询语句里追加 租户的ID 
	GETGATEDAYSB.append(" AND gd.account_id=" + accountId);
	// These two placeholders come after the unid placeholders, so the parameter list must hold the
	// unids first and then startDate and endDate.
	GETGATEDAYSB.append(" AND gd.countdate BETWEEN ? AND ?");

       // Wraps the unid array in a growable list because Arrays.asList alone cannot take the two
       // added dates. Its order matches the placeholders, e.g. [a, b, startDate, endDate] for two
       // unids.
       List<Object> params = new ArrayList<>(Arrays.asList(plaza_unids));
       params.add(startDate);
       params.add(endDate);
       return jdbcTemplate.query(GETGATEDAYSB.toString(), params.toArray(), new BeanPropertyRowMapper<GateData>(GateData.class));
    }


    /**
     * 进出口天流量的增量采集
     * @param plaza_unid
     * @param modify_time 增量时间(唯一判断依据)
     * @param accountId   租户ID
     * @return
     */
    public List<GateData> getGateDayDataByIncrement(String plaza_unid,Date modify_time,Integer accountId){
        // Each unid becomes its own bind value in the plaza lookup below, passed as the varargs
        // Object[] in the same order.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getPlazaSb = new StringBuffer("select id,unid from b_mall where unid in");
        //先取到所有的unid
        getPlazaSb.append("( ");
        for(int index=0;index<plaza_unids.length;index++){
            if(index==plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        //根据广场unid查询plaza_id
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(Plaza.class),(Object[]) plaza_unids);

        // Returns null rather than an empty list when no plaza matches, and the steps below do the
        // same, so callers must check for null.
        if(plazaList==null||plazaList.isEmpty()){
            return null;
        }
        //构造广场ID-广场实体map
        Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId, p->p));

        // Plaza ids are written into the SQL as quoted literals, not placeholders. Ids 3 and 7
        // give "( '3','7' )". Collectors.toMap above throws IllegalStateException if two plazas
        // share an id.
        StringBuilder getGateSb = new StringBuilder("select mall_id as plazaId,unid ,id, external_id as externalId from b_gate where mall_id in ");
        getGateSb.append("( ");
        for(int index=0;index<plazaList.size();index++){
            if(index==plazaList.size()-1){
                getGateSb.append("'"+plazaList.get(index).getId()+"'");
                break;
            }
            getGateSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getGateSb.append(" )");
        //根据取得的广场ID查询gate实体
        List<Gate> gateList = jdbcTemplate.query(getGateSb.toString(),new BeanPropertyRowMapper<>(Gate.class));

        // No gates for the found plazas also gives null, before the count table is queried.
        if(gateList==null||gateList.isEmpty()){
            return null;
        }
        //构造gate-ID实体map
        Map<Integer,Gate> gateMap = gateList.stream().collect(Collectors.toMap(p -> (int) p.getId(),p->p));

        // The gate id list is built the same way as the plaza id list, e.g. gates 11 and 12 give
        // "( '11','12' )".
        StringBuilder getGateDayDataSb = new StringBuilder("select gate_id,countdate,innum,outnum ,modify_time from " +
                "d_gate_day_count_data where gate_id in");
        getGateDayDataSb.append("( ");

        // The size is read once. gateList is not changed inside the loop.
        int length = gateList.size();
        //把gateId全部拼成字符串
        for(int index=0;index<length;index++){
            if(index==length-1){
                getGateDayDataSb.append("'"+gateList.get(index).getId()+"'");
                break;
            }
            getGateDayDataSb.append("'"+gateList.get(index).getId()+"'"+",");
        }
        getGateDayDataSb.append(" )");
        //在查询语句中追加查询条件
        getGateDayDataSb.append(" and countdate >= ? ");
        // modify_time must be strictly greater than the argument, so a row whose modify_time
        // equals the passed value is not returned again. The ascending order puts the most
        // recently changed row last.
        getGateDayDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        Date incrementDate = null;
        try {
             // The cutoff is yesterday at 00:00:00 whatever the time of the run, and only rows
             // with countdate on or after it are read. If parsing fails, the cutoff stays null, and
             // since no SQL comparison with NULL is true, no rows come back.
             incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Bind values follow placeholder order: the countdate cutoff, then accountId, then
        // modify_time.
        List<GateData> gateDayData = jdbcTemplate.query(getGateDayDataSb.toString(),new BeanPropertyRowMapper<>
                (GateData.class),new Object[]{incrementDate,accountId,modify_time});

        if(gateDayData==null||gateDayData.isEmpty()){
            return null;
        }

        //为获得的数据封装广场unid、gate unid和外部ID
        for(int i=0;i<gateDayData.size();i++){
            // A row whose gate_id is not in gateMap keeps its unid and external id fields unset,
            // and is still returned.
            GateData gateData = gateDayData.get(i);
            Gate gate = gateMap.get(gateData.getGate_id());
            if(gate!=null){
                gateData.setGate_unid(gate.getUnid());
                gateData.setExternal_id(gate.getExternalId());
                // plazaMap always has this gate's plazaId, because the gates were selected by
                // exactly those plaza ids.
                gateData.setPlaza_unid(plazaMap.get(gate.getPlazaId()).getUnid());
            }
        }
        // Rows come back in the SQL order, oldest modify_time first, with the three lookup fields
        // filled where a gate matched.
        return gateDayData;
    }


    /**
     * 查询进出口小时流量
     * @param plaza_unid  广场unid,多个用逗号分隔
     * @param startDate   起始日期
     * @param endDate     结束日期
     * @param accountId   租户ID
     * @param startTime    起始时间
     * @param endTime     结束时间
     * @return
     */
    public List<GateData> getGateHourData(String plaza_unid, Date startDate, Date endDate,
                                          	Integer accountId,Date startTime,Date endTime){
        //plazaUnid  支持多参数
        String[] plaza_unids = plaza_unid.split(",");
        // Same placeholder building as the day query. The account id is appended as a literal, so
        // only the unids and the chosen range are bound.
        StringBuffer GETGATEHOURSB = new StringBuffer(GETGATEHOUR);
        //拼接广场unid
        GETGATEHOURSB.append("( ");
        for(int index=0;index<plaza_unids.length;index++){
            if(index==plaza_unids.length-1){
                GETGATEHOURSB.append("?");
                break;
            }
            GETGATEHOURSB.append("?"+",");
        }
        GETGATEHOURSB.append(" )");

	//追加租户ID
	GETGATEHOURSB.append(" AND gh.account_id=" + accountId);        
	
        List<Object> params = new ArrayList<>(Arrays.asList(plaza_unids));
        //countDate参数不为空，countTime为空，按照countDate返回数据
        if(startDate!=null && endDate!=null && startTime==null && endTime==null){
        	// Date mode: both dates set and both times null. The parameters become the unids
        	// followed by startDate and endDate.
        	GETGATEHOURSB.append(" AND gh.countdate BETWEEN ? AND ?");
            params.add(startDate);
            params.add(endDate);
            return jdbcTemplate.query(GETGATEHOURSB.toString(), params.toArray(), new BeanPropertyRowMapper<GateData>(GateData.class));
        }else if(startDate==null && endDate==null && startTime!=null && endTime!=null){
            //countDate参数为空，countTime不为空，按照countTime返回数据
        	String startCountDate = DateUtil.format("yyyy-MM-dd", startTime);
            // Time mode: the countdate bounds are taken from the calendar days of the two time
            // arguments.
            String endCountDate = DateUtil.format("yyyy-MM-dd", endTime);
            // The day bounds go in as quoted literals. A start time on day D at 08:00 and an end
            // time on day D+1 at 10:00 give countdate BETWEEN D AND D+1, and counttime then
            // narrows the result to the exact span.
            GETGATEHOURSB.append(" AND gh.countdate BETWEEN '" + startCountDate +  "' AND '" + endCountDate +"'");
            GETGATEHOURSB.append(" AND gh.counttime BETWEEN ? AND ?");
            // Only the two times are bound here, after the unids, because the day bounds are
            // already in the SQL text.
            params.add(startTime);
            params.add(endTime);
            // Any other mix of arguments returns null rather than an empty list. That includes
            // only one date given, or dates and times given together.
            return jdbcTemplate.query(GETGATEHOURSB.toString(), params.toArray(), new BeanPropertyRowMapper<GateData>(GateData.class));
        }else {
            //参数组合不符合以上两种情况，返回空
            return null;
        }

    }


    /**
     * 进出口小时流量的增量采集
     * @param plaza_unid
     * @param modify_time 增量时间(唯一判断依据)
     * @param accountId   租户ID
     * @return
     */
    public List<GateData> getGateHourDataByIncrement(String plaza_unid,Date modify_time,Integer accountId){
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getPlazaSb = new StringBuffer("select id,unid from b_mall where unid in");
        //拼接广场unid
        getPlazaSb.append("( ");
        for(int index=0;index<plaza_unids.length;index++){
            if(index==plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        //广场的List
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(Plaza.class),(Object[]) plaza_unids);

        if(plazaList==null||plazaList.isEmpty()){
            return null;
        }
        //构造广场-ID实体map，便于后面封装数据
        Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId, p->p));

        StringBuilder getGateSb = new StringBuilder("select mall_id as plazaId,unid ,id, external_id as externalId from b_gate where mall_id in ");
        //拼接广场ID
        getGateSb.append("( ");
        for(int index=0;index<plazaList.size();index++){
            if(index==plazaList.size()-1){
                getGateSb.append("'"+plazaList.get(index).getId()+"'");
                break;
            }
            getGateSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getGateSb.append(" )");
        //GateList
        List<Gate> gateList = jdbcTemplate.query(getGateSb.toString(),new BeanPropertyRowMapper<>(Gate.class));

        if(gateList==null||gateList.isEmpty()){
            return null;
        }
        //构造gate-ID实体map
        Map<Integer,Gate> gateMap = gateList.stream().collect(Collectors.toMap(p -> (int) p.getId(),p->p));

        StringBuilder getGateHourDataSb = new StringBuilder("select gate_id,countdate,counttime,innum,outnum,modify_time " +
                "from d_gate_hour_count_data where gate_id in");
        getGateHourDataSb.append("( ");

        int length = gateList.size();
        //拼接gateID
        for(int index=0;index<length;index++){
            if(index==length-1){
                getGateHourDataSb.append("'"+gateList.get(index).getId()+"'");
                break;
            }
            getGateHourDataSb.append("'"+gateList.get(index).getId()+"'"+",");
        }
        getGateHourDataSb.append(" )");
        //在查询语句中追加查询条件
        getGateHourDataSb.append(" and countdate >= ? ");
        getGateHourDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");

        //取前一天零点作为countdate的下限
        Date incrementDate = null;
        try {
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //根据条件查询结果
        List<GateData> gateHourData = jdbcTemplate.query(getGateHourDataSb.toString(),new BeanPropertyRowMapper<>
                (GateData.class),new Object[]{incrementDate,accountId,modify_time});

        if(gateHourData==null||gateHourData.isEmpty()){
            return null;
        }

        //给结果封装广场unid、gate unid和外部ID
        for(int i=0;i<gateHourData.size();i++){
            GateData gateData = gateHourData.get(i);
            Gate gate = gateMap.get(gateData.getGate_id());
            if(gate!=null){
                gateData.setGate_unid(gate.getUnid());
                gateData.setExternal_id(gate.getExternalId());
                gateData.setPlaza_unid(plazaMap.get(gate.getPlazaId()).getUnid());
            }
        }
       return gateHourData;
    }



    /**
     * 查询进出口10分钟流量
     * @param plaza_unid 广场unid,多个用逗号分隔
     * @param countdate  日期 即:2018-09-21
     * @param accountId  租户ID
     * @param startTime  返回时间段的起始时间
     * @param endTime    结束时间
     * @return
     */
    public List<GateData> getGateTenminsData(String plaza_unid,Date countdate,Integer accountId,Date startTime,Date endTime){
        //plazaUnid  支持多参数
        String[] plaza_unids = plaza_unid.split(",");
        // Builds the minute query like the hour one, with one placeholder per unid and the account
        // id appended as a literal.
        StringBuffer GETGATETENMINSB = new StringBuffer(GETGATETENMINS);
        //拼接广场unid
        GETGATETENMINSB.append("( ");
        for(int index=0;index<plaza_unids.length;index++){
            if(index==plaza_unids.length-1){
                GETGATETENMINSB.append("?");
                break;
            }
            GETGATETENMINSB.append("?"+",");
        }
        GETGATETENMINSB.append(" )");
        //给查询语句里追加 租户的ID
        GETGATETENMINSB.append(" AND gm.account_id=" + accountId);
        List<Object> params = new ArrayList<>(Arrays.asList(plaza_unids));
        // Day mode matches a single countdate by equality, so only rows for that one day are
        // returned.
        if(countdate!=null && startTime==null && endTime==null){
                GETGATETENMINSB.append(" AND gm.countdate = ?");
                params.add(countdate);
                return jdbcTemplate.query(GETGATETENMINSB.toString(),
                        params.toArray(),new BeanPropertyRowMapper<GateData>(GateData.class));
        }else if(countdate==null && startTime!=null && endTime!=null){
            // Time mode: the days of startTime and endTime bound countdate as literals, and the
            // times themselves bound counttime.
            String startCountDate = DateUtil.format("yyyy-MM-dd", startTime);
            String endCountDate = DateUtil.format("yyyy-MM-dd", endTime);
            GETGATETENMINSB.append(" AND gm.countdate BETWEEN '" + startCountDate +  "' AND '" + endCountDate +"'");
            GETGATETENMINSB.append(" AND gm.counttime BETWEEN ? AND ?");
            params.add(startTime);
            params.add(endTime);
            // Parameters are the unids followed by startTime and endTime, matching the placeholder
            // order.
            return jdbcTemplate.query(GETGATETENMINSB.toString(),
                    params.toArray(),new BeanPropertyRowMapper<GateData>(GateData.class));
        }else{
            // Any other argument mix gives null, as in getGateHourData, e.g. countdate set
            // together with a time, or only one time set.
            return null;
        }

    }

    /**
     * 进出口10分钟流量的增量采集
     * @param plaza_unid
     * @param modify_time 增量时间(唯一判断依据)
     * @param accountId   租户ID
     * @return
     */
    public List<GateData> getGateMinuteDataByIncrement(String plaza_unid,Date modify_time,Integer accountId){
        // Follows the same three-step lookup as the day and hour increment readers, changing only
        // the table that is read at the end.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer getPlazaSb = new StringBuffer("select id,unid from b_mall where unid in");
        //拼接广场unid
        getPlazaSb.append("( ");
        for(int index=0;index<plaza_unids.length;index++){
            if(index==plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        //查询广场id--unid的List
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(Plaza.class),(Object[]) plaza_unids);

        // Returns null when no plaza matches, before any gate query runs.
        if(plazaList==null||plazaList.isEmpty()){
            return null;
        }
        //构造广场实体-ID的map，便于后面封装数据
        Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId, p->p));

        // Plaza ids are again quoted literals, so this query takes no bind values.
        StringBuilder getGateSb = new StringBuilder("select mall_id as plazaId,unid ,id, external_id as externalId from b_gate where mall_id in ");
        //拼接广场的ID
        getGateSb.append("( ");
        for(int index=0;index<plazaList.size();index++){
            if(index==plazaList.size()-1){
                getGateSb.append("'"+plazaList.get(index).getId()+"'");
                break;
            }
            getGateSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getGateSb.append(" )");
        //GateList
        List<Gate> gateList = jdbcTemplate.query(getGateSb.toString(),new BeanPropertyRowMapper<>(Gate.class));

        // null when the plazas have no gates.
        if(gateList==null||gateList.isEmpty()){
            return null;
        }
        //构造gate-ID的map，便于后面封装数据
        Map<Integer,Gate> gateMap = gateList.stream().collect(Collectors.toMap(p -> (int) p.getId(),p->p));

        // Filters on countdate but does not select it, so the returned GateData rows carry
        // counttime and modify_time but no countdate.
        StringBuilder getGateMinuteDataSb = new StringBuilder("select gate_id,counttime,innum,outnum,modify_time " +
                "from d_gate_minute_count_data where gate_id in");
        //拼接gateID
        getGateMinuteDataSb.append("( ");

        // Turns gate ids into a quoted list, e.g. "( '11','12' )".
        int length = gateList.size();
        for(int index=0;index<length;index++){
            if(index==length-1){
                getGateMinuteDataSb.append("'"+gateList.get(index).getId()+"'");
                break;
            }
            getGateMinuteDataSb.append("'"+gateList.get(index).getId()+"'"+",");
        }
        getGateMinuteDataSb.append(" )");
        //在查询语句中追加查询条件
        getGateMinuteDataSb.append(" and countdate >= ? ");
        // Same strict modify_time filter and ascending order as the other increment readers, so
        // the last row has the newest modify_time.
        getGateMinuteDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
        //日期转换
        Date incrementDate = null;
        try {
            // Cutoff is 00:00:00 of the day before the run. A parse failure leaves it null, and
            // the query then returns no rows.
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //开始查询
        List<GateData> gateMinuteData = jdbcTemplate.query(getGateMinuteDataSb.toString(),new BeanPropertyRowMapper<>
                (GateData.class),new Object[]{incrementDate,accountId,modify_time});

        // null, not an empty list, when nothing changed after modify_time.
        if(gateMinuteData==null||gateMinuteData.isEmpty()){
            return null;
        }

        //结果集封装广场unid、gate unid和外部ID返回
        for(int i=0;i<gateMinuteData.size();i++){
            GateData gateData = gateMinuteData.get(i);
            Gate gate = gateMap.get(gateData.getGate_id());
            if(gate!=null){
                gateData.setGate_unid(gate.getUnid());
                gateData.setExternal_id(gate.getExternalId());
                // Safe to look up, because each gate in gateMap was loaded for one of the plaza
                // ids in plazaMap.
                gateData.setPlaza_unid(plazaMap.get(gate.getPlazaId()).getUnid());
            }
        }

        // Each row carries the plaza unid, gate unid and external id of its gate when that gate
        // was found.
        return gateMinuteData;
    }

    /**
     * 查询已存在的日数据主键
     * @param mallId
     * @param minDate
     * @param maxDate
     * @return
     */
    public Map<Integer, Map<Date, Integer>> findGateDayData(Integer mallId, Date minDate, Date maxDate){
        // Filled by the row callback below. With no matching rows it comes back empty, not null.
        Map<Integer,Map<Date,Integer>> map = new HashMap<>();
         // The lambda is a row callback that returns nothing. It runs once per row and builds the
         // nested map as a side effect.
         jdbcTemplate.query(FIND_GATE_DAY_DATA, rs -> {
             // getInt returns 0 for a NULL gate_id, so such rows are grouped under key 0.
             Integer gateId = rs.getInt("gate_id");
             if (map.containsKey(gateId)) {
                 // If two rows share a gate and countdate, the later row's id replaces the earlier
                 // one.
                 map.get(gateId).put(rs.getTimestamp("countdate"), rs.getInt("id"));
             }else {
                 Map<Date,Integer> m = new HashMap<>();
                 // Keys are Timestamps read from countdate, and values are the row primary keys.
                 m.put(rs.getTimestamp("countdate"),rs.getInt("id"));
                 map.put(gateId,m);
             }
        }, mallId,minDate,maxDate);
        return map;
    }

    /**
     * 查询已存在的小时数据主键
     * @param mallId
     * @param minDate
     * @param maxDate
     * @return
     */
    public Map<Integer, Map<Date, Integer>> findGateHourData(Integer mallId,Date minDate,Date maxDate){
        Map<Integer,Map<Date,Integer>> map = new HashMap<>();
        // Hands a fresh map to the shared helper, which fills and returns it.
        return findGateTimeData(mallId, minDate, maxDate, map,FIND_GATE_HOUR_DATA);
    }


    /**
     * 查询已存在的间隔数据主键
     * @param mallId
     * @param minDate
     * @param maxDate
     * @return
     */
    public Map<Integer, Map<Date, Integer>> findGateMinuteData(Integer mallId,Date minDate,Date maxDate){
        Map<Integer,Map<Date,Integer>> map = new HashMap<>();
        return findGateTimeData(mallId, minDate, maxDate, map, FIND_GATE_MINUTE_DATA);
    }

    /**
     * Differs from findGateDayData only in keying the inner map by counttime instead of countdate,
     * and in taking the query as an argument.
     */
    private Map<Integer, Map<Date, Integer>> findGateTimeData(Integer mallId, Date minDate, Date maxDate, Map<Integer, Map<Date, Integer>> map, String sql) {
        jdbcTemplate.query(sql, rs -> {
            Integer gateId = rs.getInt("gate_id");
            if (map.containsKey(gateId)) {
                // Later rows overwrite earlier ones with the same gate and counttime.
                map.get(gateId).put(rs.getTimestamp("counttime"), rs.getInt("id"));
            } else {
                Map<Date, Integer> m = new HashMap<>();
                m.put(rs.getTimestamp("counttime"), rs.getInt("id"));
                map.put(gateId, m);
            }
        }, mallId, minDate, maxDate,minDate,maxDate);
        return map;
    }
}
