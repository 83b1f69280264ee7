package com.ralsatra.keliu.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads this machine's serial numbers (Linux): the processor id that dmidecode reports, the serial
 * of the first disk that lsblk lists and the mainboard serial that dmidecode reports. A value that
 * cannot be read is null.
 */
public class SerialNumberUtil {

    public static Map<String, String> getAllSn() {
        Map<String, String> map = new HashMap<>();
        map.put("cpuId", firstValue(new String[]{"dmidecode", "-t", "processor"}, "ID:"));
        map.put("diskId", firstValue(new String[]{"lsblk", "-dno", "SERIAL"}, ""));
        map.put("mainboardId", firstValue(new String[]{"dmidecode", "-s", "baseboard-serial-number"}, ""));
        return map;
    }

    /**
     * The rest of the first non-empty output line of the command that starts with prefix.
     */
    private static String firstValue(String[] command, String prefix) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith(prefix) && line.length() > prefix.length()) {
                        return line.substring(prefix.length()).trim();
                    }
                }
            } finally {
                process.waitFor();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
