package com.ralsatra.keliu.service.adapter;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * buildLogFile returns a relative path on the device, which is what downloadLog takes as its path
 * argument.
 */
public interface DeviceLogDownloadService {
    /**
     * 远程触发各个设备构建日志文件并返回相对路径
     * @param ip
     * @param port
     * @param needlpr
     * @param needvbd
     * @param needlog
     * @param date
     * @return 相对路径
     * @throws IOException
     */
    String buildLogFile(String ip,int port,boolean needlpr,boolean needvbd,boolean needlog,Date date) throws IOException;

    /**
     * 远程下载设备日志文件，并返回下载后的本地文件
     * @param ip
     * @param port
     * @param path
     * @param savePath
     * @param username
     * @param password
     * @return
     * @throws IOException
     */
    File downloadLog(String ip, int port, String path, Date savePath,String username,String password) throws IOException;
}
