/*
 * URI substrings that ForwardController tests with contains(). The device-list and file fragments
 * are answered locally, and getFlag maps the rest to a FlagEnums value, so the first match wins.
 */
package com.ralsatra.keliu;

/**
 * 常量定义类
 */
public class Contains {
    public static final String URL_CONTAIN_DEVICE_LIST = "device/serialnum/list";
    public static final String URL_CONTAIN_UPGRADE_FIRMWARE = "dosysupdata";
    public static final String URL_CONTAIN_UPGRADE_MODEL = "restoresettings";
    public static final String URL_CONTAIN_SCREENSHOT = "getregionsetting";
    public static final String URL_CONTAIN_DOWNLOAD_LOG = "downloadlog";
    public static final String URL_CONTAIN_DOWNLOAD_FILE = "file";
    public static final String URL_CONTAIN_SETTINGS_BACKUP = "settingsbackup";
}
