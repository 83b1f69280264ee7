/*
 * Runs one SQL statement as a single JDBC batch over a list of objects, binding each object's
 * values to the statement's named parameters.
 */
package com.ralsatra.keliu.utils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class DaoUtil {

    private static final Logger log = LoggerFactory.getLogger(DaoUtil.class);

    public static int[] batchSaveAndUpdate(List saveOrUpdateList, NamedParameterJdbcTemplate namedParameterJdbcTemplate, String sql) {
        // An empty list returns an empty count array without touching the database.
        if (saveOrUpdateList.size() == 0) {
            return new int[0];
        }
        // Each element becomes one parameter source, so its property names must match the :names
        // used in sql.
        SqlParameterSource[] beanSources = SqlParameterSourceUtils.createBatch(saveOrUpdateList.toArray());
        // Returns one update count per element, in list order.
        return namedParameterJdbcTemplate.batchUpdate(sql, beanSources);


    }
}
