/*
 * Loads every row of s_config_params and folds it into one ConfigParam per mall, keyed by mall id.
 * Each recognised key is routed to a matching setter, and three score keys are parsed as integers.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.model.ConfigParam;
import com.ralsatra.keliu.model.ConfigParamRaw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 配置类服务类
 **/
@Service
public class ConfigParamService {

    /**
     * BeanPropertyRowMapper fills ConfigParamRaw by matching the underscore column names (mall_id,
     * key, value) to its bean properties.
     */
    public final String SQL_SELECT_ALL = "SELECT mall_id, key, value FROM s_config_params";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns null when the table has no rows, but returns an empty map when rows exist and all of
     * them are skipped for a null key or value.
     */
    public Map<Long, ConfigParam> selectAll() {
        List<ConfigParamRaw> configParams = jdbcTemplate.query(SQL_SELECT_ALL, new Object[]{}, new BeanPropertyRowMapper<>(ConfigParamRaw.class));
        Map<Long, ConfigParam> configParamMap = new HashMap<>();
        if (configParams.isEmpty()) {
            return null;
        }
        for (ConfigParamRaw configParamRaw : configParams) {
            if (configParamRaw.getKey() == null || configParamRaw.getValue() == null) {
                continue;
            }
            // Rows without a mall id are grouped under the shared key -1.
            if (configParamRaw.getMallId() == null) {
                configParamRaw.setMallId(-1L);
            }
            // Each mall's ConfigParam is created on first sight and then filled by every later row
            // for that mall.
            ConfigParam configParam = configParamMap.get(configParamRaw.getMallId());
            if (configParam == null) {
                configParam = new ConfigParam();
                configParamMap.put(configParamRaw.getMallId(), configParam);
            }
            String value = configParamRaw.getValue();
            // If a mall has two rows with the same key, the later row overwrites the earlier one;
            // keys not listed here are ignored because there is no default branch.
            switch (configParamRaw.getKey()) {
                case "backendAnalysisConfig":
                    configParam.setCalibrate(value);
                    break;
                case "customCompareConfig":
                    configParam.setCustom(value);
                    break;
                case "clerkCompareConfig":
                    configParam.setStaff(value);
                    break;
                case "newAndOldCustomerConfig":
                    configParam.setNewOrRegular(value);
                    break;
                case "faceFeatureConfig":
                    configParam.setFaceFeature(value);
                    break;
                case "bodyFeatureConfig":
                    configParam.setBodyFeature(value);
                    break;
                case "enableReid":
                    configParam.setReid(value);
                    break;
                case "subPoolConfig":
                    configParam.setSubPool(value);
                    break;
                case "staffBodyMatchConfig":
                    configParam.setStaffBodyMatch(value);
                    break;
                case "personLibCompareConfig":
                    configParam.setPersonLib(value);
                    break;
                case "customerMatchScore":
                    // A non-numeric value, such as "80 " with a trailing space, throws
                    // NumberFormatException, which aborts the whole selectAll rather than just
                    // this row.
                    configParam.setCustomerMatchScore(Integer.parseInt(value));
                    break;
                case "personMatchScore":
                    configParam.setPersonMatchScore(Integer.parseInt(value));
                    break;
                case "staffMatchScore":
                    configParam.setStaffMatchScore(Integer.parseInt(value));
                    break;

            }

        }
        return configParamMap;
    }
}
