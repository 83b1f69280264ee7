/*
 * URL templates for building, downloading and sending device logs, with numbered placeholders
 * filled per device.
 */
package com.ralsatra.keliu.constant;

public class URLConstant {
    public static String URL_BUILD_LOG="http://{0}:{1}/do/CboxWebClient/downloadlog";//设备IP地址，端口
    public static String URL_DOWNLOAD_LOG="http://{0}:{1}{2}";//设备IP地址，端口，文件相对路径
    public static String URL_SEND_LOG="http://{0}:{1}/device/logs";//设备IP地址，端口
}
