/*
 * Holds the remote paths of the ROI and algorithm config files, the device SSH login, and two
 * shared maps from device serial number to each file's last seen modification time.
 */
package com.ralsatra.keliu.constant;

import java.util.Date;
import java.util.HashMap;

public class Parameter {
    public static final String ROI_CONFIG_PATH = "/vion/4418/Config/TechConfig/RoiConfig/RoiConfig_0.xml";
    public static final String ALG_CONFIG_PATH = "/vion/4418/Config/TechConfig/AlgConfig/AlgConfig_0.xml";
    public static final String DEVICE_USERNAME = "vion";
    public static final String DEVICE_PASSWORD = "<DEVICE_PASSWORD>";
    public static final HashMap<String, Date> ROI_MODIFY_TIME_MAP = new HashMap<>();
    public static final HashMap<String, Date> ALG_MODIFY_TIME_MAP = new HashMap<>();

}
