/*
 * Fetches daily or hourly face-recognition statistics per gate for one or more malls and labels
 * each row with the unids of its gate and its mall. Both public methods take the same three steps.
 * First they resolve the comma-separated mall unids to b_mall rows, then they load every gate of
 * those malls, and then they query the day or hour statistics table by mall id and account. After
 * that they fill gate_unid, plaza_unid and external_id from maps keyed by id. Each returns null,
 * not an empty list, when no mall matches or no statistics row is found.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.GateFaceData;
import com.ralsatra.keliu.model.GateOpenApi;
import com.ralsatra.keliu.model.PlazaOpenApi;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class GateFaceDao {
    @Resource
    JdbcTemplate jdbcTemplate;

    /**
     * Each base select ends in "in " so that the caller can append a parenthesised list, and the
     * plaza_unid and plaza_externalid aliases are mapped onto PlazaOpenApi by
     * BeanPropertyRowMapper.
     */
    private static final String getPlazaOpenApiInfo = "select id ,unid as plaza_unid,external_id as plaza_externalid from b_mall where unid in ";

    /**
     * Gate rows keep their database id so that statistics rows, which carry only gate_id, can be
     * joined back to a unid in memory.
     */
    private static final String getGateInfo = "select id ,mall_id ,unid as gate_unid from b_gate where mall_id in ";

    /**
     * Aliases such as totalnum, maleCount and femalCount are the names BeanPropertyRowMapper looks
     * for on GateFaceData, so renaming an alias means renaming that property as well; columns
     * without a matching property are ignored.
     */
    private static final String getGateDayFace = "SELECT\n" +
            "\tmall_id as mall_id,\n" +
            "\tgate_id as gate_id,\n" +
            "\tcountdate AS countdate,\n" +
            "\tperson_mantime AS totalnum,\n" +
            "\tcustom_count AS customer,\n" +
            "\tmale_count AS maleCount ,\n" +
            "\tfemale_count AS femalCount,\n"+
            "  male_mantime as maleMantime,\n" +
            "\tfemale_mantime as feMaleMantime,\n"+
            "  male_stage as male_stage,\n" +
            "  female_stage as female_stage,\n" +
            "  new_custom_count as newCustomer,\n" +
            "  new_male_count as newMale,\n" +
            "  new_female_count as newFemale,\n" +
            "  new_male_stage as newMaleStage,\n" +
            "  new_female_stage as newFemaleStage,\n" +
            "  regular_custom_count as regularCustomer,\n" +
            "\tregular_male_count as regularMale,\n" +
            "  regular_female_count as regularFemale,\n" +
            "  regular_female_stage as regularFemaleStage,\n" +
            "  regular_male_stage as regularMaleStage\n" +
            "FROM\n" +
            "\td_gate_day_face_recognition_sta where mall_id in ";

    /**
     * This uses the same column list as the day query plus counttime, read from the hourly table,
     * so the two lists must be changed together.
     */
    private final static String getGateHourFace = "SELECT\n" +
            "\tmall_id as mall_id,\n" +
            "\tgate_id as gate_id,\n" +
            "\tcountdate AS countdate,\n" +
            "\tcounttime as counttime,\n" +
            "\tperson_mantime AS totalnum,\n" +
            "\tcustom_count AS customer,\n" +
            "\tmale_count AS maleCount ,\n" +
            "\tfemale_count AS femalCount,\n"+
            "  male_mantime as maleMantime,\n" +
            "\tfemale_mantime as feMaleMantime,\n"+
            "  male_stage as male_stage,\n" +
            "  female_stage as female_stage,\n" +
            "  new_custom_count as newCustomer,\n" +
            "  new_male_count as newMale,\n" +
            "  new_female_count as newFemale,\n" +
            "  new_male_stage as newMaleStage,\n" +
            "  new_female_stage as newFemaleStage,\n" +
            "  regular_custom_count as regularCustomer,\n" +
            "\tregular_male_count as regularMale,\n" +
            "  regular_female_count as regularFemale,\n" +
            "  regular_female_stage as regularFemaleStage,\n" +
            "  regular_male_stage as regularMaleStage\n" +
            "FROM\n" +
            "\td_gate_hour_face_recognition_sta where mall_id in ";
    /**
     * Filters the statistics by countdate between startDate and endDate inclusive for accountId,
     * and orders the rows by countdate ascending.
     */
    public List<GateFaceData> getGateDayFaceData(String plaza_unid , Date startDate, Date endDate , Integer accountId) {
        // Each piece of the split becomes its own bind value, so "m1,m2" leads to the clause "(
        // ?,? )".
        String[] plaza_unids = plaza_unid.split(",");
        StringBuilder getPlazaSb= new StringBuilder(getPlazaOpenApiInfo);
        getPlazaSb.append("( ");
        // one bind placeholder per plaza unid
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length - 1) {
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?" + ",");
        }
        getPlazaSb.append(" )");
        List<PlazaOpenApi> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(PlazaOpenApi.class),(Object[]) plaza_unids);
        // Stopping here matters because with no malls the later loops would produce the empty list
        // "(  )", which is not valid SQL.
        if (plazaList ==null || plazaList.isEmpty()){
            return null;
        }
        //广场ID为键的广场集合
        Map<Long,PlazaOpenApi> plazaMap =plazaList.stream().collect(Collectors.toMap(PlazaOpenApi::getId,p->p));
        StringBuilder getGates= new StringBuilder(getGateInfo);
        getGates.append("( ");
        // Mall ids from the previous query go into the SQL text as quoted literals, so ids 5 and 9
        // produce "( '5','9' )".
        for (int index = 0; index < plazaList.size(); index++) {
            if (index == plazaList.size() - 1) {
                getGates.append("'" + plazaList.get(index).getId() + "'");
                break;
            }
            getGates.append("'" + plazaList.get(index).getId() + "'" + ",");
        }
        getGates.append(" )");
        List<GateOpenApi> gates = jdbcTemplate.query(getGates.toString(),new BeanPropertyRowMapper<>(GateOpenApi.class));
        // Statistics rows are joined to their gate through this map, and the same duplicate-key
        // rule applies here.
        Map<Long, GateOpenApi> gateMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getId,p->p));
        StringBuilder getGateDayFaceDataSb = new StringBuilder(getGateDayFace);
        getGateDayFaceDataSb.append("( ");
        // The same mall id list is written a second time to restrict the statistics rows.
        int length = plazaList.size();
        for(int index=0;index<length;index++){
            if(index==length-1){
                getGateDayFaceDataSb.append("'"+plazaList.get(index).getId()+"'");
                break;
            }
            getGateDayFaceDataSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getGateDayFaceDataSb.append(" )");
        getGateDayFaceDataSb.append(" and countdate between ? and ? ");
        getGateDayFaceDataSb.append(" and account_id = ?  order by countdate asc");
        // The three placeholders are bound in order to startDate, endDate and accountId.
        List<GateFaceData> gateFaceDayData = jdbcTemplate.query(getGateDayFaceDataSb.toString(),new BeanPropertyRowMapper<>(GateFaceData.class),startDate ,endDate ,accountId);
        if(gateFaceDayData ==null || gateFaceDayData.isEmpty()){
            return null;
        }
        // If the gate id is unknown, the row is returned without any unid. If only the mall is
        // unknown, the row receives gate_unid but no plaza fields.
        for(int i=0;i<gateFaceDayData.size();i++){
            GateFaceData gateFaceData = gateFaceDayData.get(i);
            PlazaOpenApi plaza = plazaMap.get(gateFaceData.getMall_id());
            GateOpenApi gate = gateMap.get(gateFaceData.getGate_id());
            if (gate == null) {
                continue;
            }
            gateFaceData.setGate_unid(gate.getGate_unid());
            if (plaza == null) {
                continue;
            }
            gateFaceData.setPlaza_unid(plaza.getPlaza_unid());
            gateFaceData.setExternal_id(plaza.getPlaza_externalid());
        }
        return gateFaceDayData;

    }



    /**
     * Supports two modes. In date mode, startDate and endDate are set with no times, and rows are
     * filtered by countdate. In time mode, the two times are set with no dates, and rows are
     * filtered by counttime. Any other combination still runs the mall and gate queries but skips
     * the statistics query and returns null.
     */
    public  List<GateFaceData> getGateHourFaceData(String plaza_unid ,Date startTime, Date endTime,Integer accountId,Date startDate ,Date endDate) {
        String[] plaza_unids = plaza_unid.split(",");
        StringBuilder getPlazaSb= new StringBuilder(getPlazaOpenApiInfo);
        getPlazaSb.append("( ");
        // one bind placeholder per plaza unid
        for (int index = 0; index < plaza_unids.length; index++) {
            if (index == plaza_unids.length - 1) {
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?" + ",");
        }
        getPlazaSb.append(" )");
        List<PlazaOpenApi> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<>(PlazaOpenApi.class),(Object[]) plaza_unids);
        if (plazaList ==null || plazaList.isEmpty()){
            return null;
        }
        //广场ID为键的广场集合
        Map<Long,PlazaOpenApi> plazaMap =plazaList.stream().collect(Collectors.toMap(PlazaOpenApi::getId,p->p));
        StringBuilder getGates= new StringBuilder(getGateInfo);
        getGates.append("( ");
        for(int index=0;index<plazaList.size();index++){
            if(index==plazaList.size()-1){
                getGates.append("'"+plazaList.get(index).getId()+"'");
                break;
            }
            getGates.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getGates.append(" )");
        List<GateOpenApi> gates = jdbcTemplate.query(getGates.toString(),new BeanPropertyRowMapper<>(GateOpenApi.class));
        Map<Long, GateOpenApi> gateMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getId,p->p));
        StringBuilder getGateHourFaceDataSb = new StringBuilder(getGateHourFace);
        getGateHourFaceDataSb.append("( ");
        int length = plazaList.size();
        for(int index=0;index<length;index++){
            if(index==length-1){
                getGateHourFaceDataSb.append("'"+plazaList.get(index).getId()+"'");
                break;
            }
            getGateHourFaceDataSb.append("'"+plazaList.get(index).getId()+"'"+",");
        }
        getGateHourFaceDataSb.append(" )");
        // This test must stay identical to the one before the query below, so that the
        // placeholders added here match the arguments bound there.
        if(startDate!=null&&endDate!=null&&startTime==null&&endTime==null){
            getGateHourFaceDataSb.append(" and countdate between ? and ? ");
        }
        if(startDate==null&&endDate==null&&startTime!=null&&endTime!=null){
            String startCountDate = DateUtil.format("yyyy-MM-dd",startTime);
            String endCountDate = DateUtil.format("yyyy-MM-dd",endTime);
            // The day parts of the two times are written as literals, so countdate first narrows
            // the rows to the days spanned before the exact counttime range is applied.
            getGateHourFaceDataSb.append(" AND countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate + "'");
            getGateHourFaceDataSb.append(" and counttime between ? and ? ");
        }
        // In both modes the last placeholder is accountId, and the rows are ordered by counttime.
        getGateHourFaceDataSb.append(" and account_id = ?  order by counttime asc");
        List<GateFaceData> gateFaceDayData = null ;
        if(startDate!=null&&endDate!=null&&startTime==null&&endTime==null){
           gateFaceDayData = jdbcTemplate.query(getGateHourFaceDataSb.toString(),new BeanPropertyRowMapper<>(GateFaceData.class),startDate ,endDate ,accountId);
        }
        if(startDate==null&&endDate==null&&startTime!=null&&endTime!=null){
            gateFaceDayData = jdbcTemplate.query(getGateHourFaceDataSb.toString(),new BeanPropertyRowMapper<>(GateFaceData.class),startTime ,endTime ,accountId);
        }
        // The result is also null when neither mode matched, because no query ran and
        // gateFaceDayData stayed null.
        if(gateFaceDayData ==null || gateFaceDayData.isEmpty()){
            return null;
        }
        // Rows are labelled exactly as in the day method, and rows whose gate or mall id is
        // unknown are still returned.
        for(int i=0;i<gateFaceDayData.size();i++){
            GateFaceData gateFaceData = gateFaceDayData.get(i);
            PlazaOpenApi plaza = plazaMap.get(gateFaceData.getMall_id());
            GateOpenApi gate = gateMap.get(gateFaceData.getGate_id());
            if (gate == null) {
                continue;
            }
            gateFaceData.setGate_unid(gate.getGate_unid());
            if (plaza == null) {
                continue;
            }
            gateFaceData.setPlaza_unid(plaza.getPlaza_unid());
            gateFaceData.setExternal_id(plaza.getPlaza_externalid());
        }
        return gateFaceDayData;
    }
}
