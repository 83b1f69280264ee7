/*
 * Reads and writes per-mall and per-gate daily and hourly face recognition statistics. The four
 * read methods each run one positional query over a date range and fold the rows into a two-level
 * map from mall or gate id, to a count timestamp, to the row id. The public INSERT and UPDATE
 * strings are passed in by the caller to batchSave or batchUpdate, which both send them through
 * the named-parameter template. The UPDATE strings find their row by countdate, counttime and
 * either mall_id or gate_id.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.ExactnessCustomerFlow;
import com.ralsatra.keliu.utils.DaoUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ExactnessCustomerFlowDao {

    /**
     * Has no mall or account filter, so it returns rows of every mall; BETWEEN includes both ends,
     * so rows dated exactly minDate or maxDate are kept.
     */
    private static final String GET_PLAZA_DAY_FLOW = "SELECT id,counttime,countdate,mall_id FROM d_mall_day_face_recognition_sta WHERE countdate BETWEEN ? AND ?";
    /**
     * Each count fills two columns from one parameter, for example :totalNum fills both
     * person_count and person_mantime, and :countDate fills both countdate and counttime.
     */
    public static final String INSERT_PLAZA_DAY_FLOW = "INSERT INTO d_mall_day_face_recognition_sta (mall_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count,female_mantime,staff_mantime,staff_count," +
            "countdate,male_stage,female_stage,counttime,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
            " VALUES " +
            "(:mallId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female,:female,:staff,:staff," +
            ":countDate,:maleAge,:femaleAge,:countDate,:newCustomer,:newMale,:newFemale,:newMaleAge,:newFemaleAge," +
            ":regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)";
    /**
     * The plaza day insert stores countDate in counttime, so the countTime passed here must equal
     * that same value for this WHERE to match; an UPDATE that matches no row changes nothing and
     * inserts nothing.
     */
    public static final String UPDATE_PLAZA_DAY_FLOW = "UPDATE d_mall_day_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer,male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female," +
            "staff_count=:staff,staff_mantime=:staff," +
            "male_stage=:maleAge,female_stage=:femaleAge,account_id=:accountId,new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale," +
            "new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge,regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale," +
            "regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge " +
            "WHERE countdate=:countDate AND mall_id=:mallId AND counttime=:countTime";

    /**
     * The four ? are bound as the countdate range, then the counttime range.
     */
    private static final String GET_PLAZA_HOUR_FLOW = "SELECT id,counttime,countdate,mall_id FROM d_mall_hour_face_recognition_sta WHERE countdate BETWEEN ? AND ? AND counttime BETWEEN ? AND ?";
    /**
     * Unlike the plaza day insert, counttime gets its own :countTime and the extra hour column is
     * filled from :hour.
     */
    public static final String INSERT_PLAZA_HOUR_FLOW = "INSERT INTO d_mall_hour_face_recognition_sta (mall_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count,female_mantime,staff_count,staff_mantime," +
            "countdate,counttime,male_stage,female_stage,hour,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
            " VALUES " +
            "(:mallId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female,:female,:staff,:staff," +
            ":countDate,:countTime,:maleAge,:femaleAge,:hour,:newCustomer,:newMale,:newFemale,:newMaleAge,:newFemaleAge," +
            ":regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)";
    public static final String UPDATE_PLAZA_HOUR_FLOW = "UPDATE d_mall_hour_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer,male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female," +
            "staff_count=:staff,staff_mantime=:staff,male_stage=:maleAge,female_stage=:femaleAge,account_id=:accountId,hour=:hour,new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale," +
            "new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge,regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale," +
            "regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge " +
            "WHERE countdate=:countDate AND mall_id=:mallId AND counttime=:countTime";

    /**
     * The first ? is the mall id, then the inclusive date range; gate_id is read so rows can be
     * grouped per gate.
     */
    private static final String GET_GATE_DAY_FLOW = "SELECT id,gate_id,counttime,countdate FROM d_gate_day_face_recognition_sta WHERE mall_id=? AND countdate BETWEEN ? AND ?";
    public static final String INSERT_GATE_DAY_FLOW = "INSERT INTO d_gate_day_face_recognition_sta (mall_id,gate_id,account_id,person_count,person_mantime,custom_count,custom_mantime,male_count,male_mantime,female_count,female_mantime,staff_mantime,staff_count," +
            "countdate,counttime,male_stage,female_stage,new_custom_count,new_male_count,new_female_count,new_male_stage," +
            "new_female_stage,regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage)" +
            " VALUES " +
            "(:mallId,:gateId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female,:female,:staff,:staff," +
            ":countDate,:countTime,:maleAge,:femaleAge,:newCustomer,:newMale,:newFemale,:newMaleAge," +
            ":newFemaleAge,:regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)";
    public static final String UPDATE_GATE_DAY_FLOW = "UPDATE d_gate_day_face_recognition_sta SET person_count=:totalNum,person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer,male_count=:male,male_mantime=:male,female_count=:female,female_mantime=:female," +
            "staff_count=:staff,staff_mantime=:staff," +
            "male_stage=:maleAge,female_stage=:femaleAge,account_id=:accountId,new_custom_count=:newCustomer,new_male_count=:newMale,new_female_count=:newFemale," +
            "new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge,regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale," +
            "regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge " +
            "WHERE countdate=:countDate AND gate_id=:gateId AND counttime=:countTime";

    private static final String GET_GATE_HOUR_FLOW = "SELECT id,gate_id,counttime,countdate FROM d_gate_hour_face_recognition_sta WHERE mall_id=? AND countdate BETWEEN ? AND ? AND counttime BETWEEN ? AND ?";
    public static final String INSERT_GATE_HOUR_FLOW = "INSERT INTO d_gate_hour_face_recognition_sta (mall_id,gate_id,account_id,person_count,person_mantime," +
            "custom_count,custom_mantime,male_count,male_mantime,female_count," +
            "female_mantime,staff_count,staff_mantime,countdate,counttime," +
            "male_stage,female_stage,hour,new_custom_count,new_male_count," +
            "new_female_count,new_male_stage,new_female_stage,regular_custom_count,regular_male_count," +
            "regular_female_count,regular_male_stage,regular_female_stage)" +
            " VALUES " +
            "(:mallId,:gateId,:accountId,:totalNum,:totalNum,:customer,:customer,:male,:male,:female,:female," +
            ":staff,:staff,:countDate,:countTime,:maleAge,:femaleAge,:hour,:newCustomer,:newMale,:newFemale,:newMaleAge," +
            ":newFemaleAge,:regularCustomer,:regularMale,:regularFemale,:regularMaleAge,:regularFemaleAge)";
    /**
     * Unlike the other three updates, this one never sets account_id, so an hourly gate row keeps
     * the account it was inserted with.
     */
    public static final String UPDATE_GATE_HOUR_FLOW = "UPDATE d_gate_hour_face_recognition_sta SET person_count=:totalNum," +
            "person_mantime=:totalNum,custom_count=:customer,custom_mantime=:customer," +
            "male_count=:male,male_mantime=:male,female_count=:female," +
            "female_mantime=:female,staff_mantime=:staff" +
            ",staff_count=:staff,male_stage=:maleAge,female_stage=:femaleAge," +
            "hour=:hour,new_custom_count=:newCustomer,new_male_count=:newMale," +
            "new_female_count=:newFemale,new_male_stage=:newMaleAge,new_female_stage=:newFemaleAge," +
            "regular_custom_count=:regularCustomer,regular_male_count=:regularMale,regular_female_count=:regularFemale," +
            "regular_male_stage=:regularMaleAge,regular_female_stage=:regularFemaleAge " +
            "WHERE countdate=:countDate  AND gate_id=:gateId AND counttime=:countTime";

    /**
     * Runs the read queries that use positional ? parameters.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;
    /**
     * Runs the batch writes whose SQL uses :name parameters.
     */
    @Autowired
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * getInt returns 0 for SQL NULL, so a row with a null mall_id lands under key 0; if two rows
     * share a mall and countdate, the id of the later row replaces the earlier one in the inner
     * map.
     */
    public Map<Integer, Map<Date, Integer>> getPlazaDayFlow(Date minDate, Date maxDate) {
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        // The handler returns nothing, so results leave only through the map captured from this
        // method, which must exist before the query runs.
        jdbcTemplate.query(GET_PLAZA_DAY_FLOW, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet resultSet) throws SQLException {
                Integer mallId = resultSet.getInt("mall_id");
                // Creates the inner map on a mall's first row and reuses it afterwards, so each
                // mall id owns exactly one inner map.
                if (map.containsKey(mallId)) {
                    map.get(mallId).put(resultSet.getTimestamp("countdate"), resultSet.getInt("id"));
                } else {
                    Map<Date, Integer> m = new HashMap<>();
                    m.put(resultSet.getTimestamp("countdate"), resultSet.getInt("id"));
                    map.put(mallId, m);
                }
            }
        }, minDate, maxDate);
        return map;
    }

    /**
     * Inner keys come from counttime rather than countdate, so each hour gets its own entry;
     * minDate and maxDate are bound twice, as countdate from/to and then counttime from/to,
     * matching the four ? in GET_PLAZA_HOUR_FLOW.
     */
    public Map<Integer, Map<Date, Integer>> getPlazaHourFlow(Date minDate, Date maxDate) {
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        jdbcTemplate.query(GET_PLAZA_HOUR_FLOW, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet resultSet) throws SQLException {
                Integer mallId = resultSet.getInt("mall_id");
                if (map.containsKey(mallId)) {
                    map.get(mallId).put(resultSet.getTimestamp("counttime"), resultSet.getInt("id"));
                } else {
                    Map<Date, Integer> m = new HashMap<>();
                    m.put(resultSet.getTimestamp("counttime"), resultSet.getInt("id"));
                    map.put(mallId, m);
                }
            }
        }, minDate, maxDate, minDate, maxDate);
        return map;
    }

    /**
     * Folds rows as the plaza day read does, but groups them by gate_id within one mall; mallId is
     * bound first to match the order of ? in GET_GATE_DAY_FLOW.
     */
    public Map<Integer, Map<Date, Integer>> getGateDayFlow(Integer mallId, Date minDate, Date maxDate) {
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        jdbcTemplate.query(GET_GATE_DAY_FLOW, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet resultSet) throws SQLException {
                Integer gateId = resultSet.getInt("gate_id");
                if (map.containsKey(gateId)) {
                    map.get(gateId).put(resultSet.getTimestamp("countdate"), resultSet.getInt("id"));
                } else {
                    Map<Date, Integer> m = new HashMap<>();
                    m.put(resultSet.getTimestamp("countdate"), resultSet.getInt("id"));
                    map.put(gateId, m);
                }
            }
        }, mallId, minDate, maxDate);
        return map;
    }

    /**
     * Binds five values: mallId, then the date pair for countdate, then the same pair for
     * counttime; inner keys are counttime timestamps, one per gate and hour.
     */
    public Map<Integer, Map<Date, Integer>> getGateHourFlow(Integer mallId, Date minDate, Date maxDate) {
        Map<Integer, Map<Date, Integer>> map = new HashMap<>();
        jdbcTemplate.query(GET_GATE_HOUR_FLOW, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet resultSet) throws SQLException {
                Integer gateId = resultSet.getInt("gate_id");
                if (map.containsKey(gateId)) {
                    map.get(gateId).put(resultSet.getTimestamp("counttime"), resultSet.getInt("id"));
                } else {
                    Map<Date, Integer> m = new HashMap<>();
                    m.put(resultSet.getTimestamp("counttime"), resultSet.getInt("id"));
                    map.put(gateId, m);
                }
            }
        }, mallId, minDate, maxDate, minDate, maxDate);
        return map;
    }

    /**
     * Runs whatever statement is passed, so an UPDATE string here updates; it must use named
     * parameters because it goes through the NamedParameterJdbcTemplate, and the result is the
     * array DaoUtil.batchSaveAndUpdate returns.
     */
    public int[] batchSave(List<ExactnessCustomerFlow> batchSaveList, String sql) {
        return DaoUtil.batchSaveAndUpdate(batchSaveList,namedParameterJdbcTemplate,sql);
    }

    /**
     * Makes the same call as batchSave; only the statement the caller passes decides whether rows
     * are inserted or updated.
     */
    public int[] batchUpdate(List<ExactnessCustomerFlow> batchUpdateList,String sql) {
        return DaoUtil.batchSaveAndUpdate(batchUpdateList,namedParameterJdbcTemplate,sql);
    }

}
