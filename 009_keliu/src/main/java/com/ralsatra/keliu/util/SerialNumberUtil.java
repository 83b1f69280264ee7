package com.ralsatra.keliu.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads this machine's serial numbers (Linux): the processor id that dmidecode reports, the serial
 * of the first disk that lsblk lists and the mainboard serial from /sys/class/dmi. A value that
 * cannot be read is null.
 */
public class SerialNumberUtil {

    public static Map<String, String> getAllSn() {
        Map<String, String> map = new HashMap<>();
        map.put("cpuId", firstValue(new String[]{"dmidecode", "-t", "processor"}, "ID:"));
        map.put("diskId", firstValue(new String[]{"lsblk", "-dno", "SERIAL"}, ""));
        String mainboardId = null;
        try {
            mainboardId = new String(Files.readAllBytes(Paths.get("/sys/class/dmi/id/board_serial")), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            mainboardId = firstValue(new String[]{"dmidecode", "-s", "baseboard-serial-number"}, "");
        }
        map.put("mainboardId", mainboardId == null || mainboardId.isEmpty() ? null : mainboardId);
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
