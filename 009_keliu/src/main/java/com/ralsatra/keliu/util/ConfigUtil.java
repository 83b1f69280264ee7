/*
 * Resolves the ConfigParam for a mall: its own entry first, then the entry under -1, then built-in
 * defaults, with an entry that is not valid filled through merge from the next source.
 */
package com.ralsatra.keliu.util;

import com.ralsatra.keliu.model.ConfigParam;

import java.util.Map;

public class ConfigUtil {
    /**
     * One shared instance: switches "0" except subPool "1", features "none", all three match
     * scores 78; callers get this same object.
     */
    private final static ConfigParam DEFAULT_CONFIG_PARAM;

    static {
        DEFAULT_CONFIG_PARAM = new ConfigParam();
        DEFAULT_CONFIG_PARAM.setCalibrate("0");
        DEFAULT_CONFIG_PARAM.setCustom("0");
        DEFAULT_CONFIG_PARAM.setStaff("0");
        DEFAULT_CONFIG_PARAM.setFaceFeature("none");
        DEFAULT_CONFIG_PARAM.setBodyFeature("none");
        DEFAULT_CONFIG_PARAM.setNewOrRegular("0");
        DEFAULT_CONFIG_PARAM.setReid("0");
        DEFAULT_CONFIG_PARAM.setSubPool("1");
        DEFAULT_CONFIG_PARAM.setStaffBodyMatch("0");
        DEFAULT_CONFIG_PARAM.setPersonLib("0");
        DEFAULT_CONFIG_PARAM.setPersonMatchScore(78);
        DEFAULT_CONFIG_PARAM.setCustomerMatchScore(78);
        DEFAULT_CONFIG_PARAM.setStaffMatchScore(78);
    }

    /**
     * For example with no entry for mall 5, the -1 entry is used, and with neither, the defaults.
     * An invalid mall entry is merged with the -1 entry and, if still invalid, with the defaults;
     * merge is called on the object held in the map.
     */
    public static ConfigParam getConfigParam(Long mallId, Map<Long, ConfigParam> configParamMap) {
        if (configParamMap == null) {
            return DEFAULT_CONFIG_PARAM;
        }

        ConfigParam configParam = configParamMap.get(mallId);
        if (configParam == null) {
            configParam = configParamMap.get(-1L);
        } else if (!configParam.isValid()) {
            configParam.merge(configParamMap.get(-1L));
        }
        if (configParam == null) {
            configParam = DEFAULT_CONFIG_PARAM;
        } else if (!configParam.isValid()) {
            configParam.merge(DEFAULT_CONFIG_PARAM);
        }
        return configParam;
    }
}
