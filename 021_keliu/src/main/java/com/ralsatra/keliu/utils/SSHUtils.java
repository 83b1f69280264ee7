/*
 * Wraps the ch.ethz.ssh2 library. It opens password-authenticated SSH connections, reads a remote
 * file's modification time by running ls -le and parsing the output, copies a remote file to local
 * disk over SCP, and turns a local XML file into a JSON string. Callers open one Connection, pass
 * it to the other methods, and close it themselves.
 */
package com.ralsatra.keliu.utils;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.SCPInputStream;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSHUtils {
    private static final Logger log = LoggerFactory.getLogger(SSHUtils.class);

    /**
     * A null port falls back to 22. A rejected login is logged with the host and then raised as an
     * unchecked RuntimeException, not an IOException.
     */
    public static Connection getConnection(String hostname, String username, String password, Integer port) throws IOException {
        if (port == null) {
            port = 22;
        }
        Connection connection = new Connection(hostname, port);
        //连接到主机
        connection.connect();
        //使用用户名和密码校验
        boolean isCon = connection.authenticateWithPassword(username, password);
        if (!isCon) {
            log.error("登录失败,目标地址为:{}", hostname);
            throw new RuntimeException("远程失败" + hostname);
        }
        return connection;
    }

    public static void downloadFile(String srcFile, File targetFile, Connection connection) throws IOException {
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        SCPClient client = connection.createSCPClient();
        SCPInputStream scpInputStream = client.get(srcFile);
        try {
            byte[] bytes = new byte[1024];
            FileOutputStream fos = new FileOutputStream(targetFile);
            try {
                // Copies in 1024-byte chunks until read returns -1. FileOutputStream truncates the
                // target first, so an older copy is replaced.
                for (int i = scpInputStream.read(bytes); i != -1; i = scpInputStream.read(bytes)) {
                    fos.write(bytes, 0, i);
                }
            } finally {
                fos.close();
            }
        } finally {
            scpInputStream.close();
        }
    }

    /**
     * 获取文件的修改时间
     *
     * @return
     */
    public static Date getModifyTime(String srcFile, Connection connection) throws IOException, ParseException {
        Session session = connection.openSession();
        //ls -le查询文件详情，含完整的修改时间
        session.execCommand("ls -le " + srcFile);
        InputStream is = new StreamGobbler(session.getStdout());
        BufferedReader brs = new BufferedReader(new InputStreamReader(is));
        String s;
        // Only the first stdout line is used. If stdout is empty, readLine gives null and getDate
        // returns null.
        s = brs.readLine();
        brs.close();
        is.close();
        return getDate(s);
    }

    /**
     * Splits the ls line on whitespace and reads fields 6 to 9 as month name, day, time and year.
     * A one-digit day such as 5 is padded to 05. The fields are joined as year-month-day time,
     * with the month name mapped through Utils.MONTH_MAP, then parsed by Utils.getDateTime.
     */
    private static Date getDate(String s) throws ParseException {
        if (s != null && !s.isEmpty()) {
            String[] ss = s.split("\\s+");
            String month = ss[6];
            String day = ss[7];
            if (day.length() == 1) {
                day = "0" + day;
            }
            String year = ss[9];
            String time = ss[8];
            String fullTime = year + "-" + Utils.MONTH_MAP.get(month) + "-" + day + " " + time;
            System.out.println(fullTime);
            return Utils.getDateTime(fullTime);
        } else {
            return null;
        }

    }

    /**
     * 从xml文件中获取操作日志
     *
     * @param file
     * @return
     */
    public static String getSettings(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Reads the whole file as UTF-8 in 1024-char chunks before converting it.
        InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
        char[] chars = new char[1024];
        for (int i = isr.read(chars); i != -1; i = isr.read(chars)) {
            sb.append(chars, 0, i);
        }
        isr.close();
        //将xml转为json
        JSONObject object = XML.toJSONObject(sb.toString());
        return object.toString();
    }
}
