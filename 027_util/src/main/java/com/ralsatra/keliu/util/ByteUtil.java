/*
 * Renders bytes as lowercase two-digit hex, with the array forms joining them by a separator that
 * defaults to a space.
 */
package com.ralsatra.keliu.util;

public class ByteUtil {

    public static String toHexString(byte[] bytes, String ext) {
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<bytes.length;i++) {
            // Index 32 gets a newline before it, so each line holds 32 bytes.
            if (i > 0 && i%32 == 0) sb.append("\n");
            String byteStr = toHexString(bytes[i]);
            sb.append(byteStr).append(ext);
        }
        if (sb.length() > 0) {
            // drop the trailing separator
            sb.setLength(sb.length() - ext.length());
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, " ");
    }

    public static String toHexString(byte b) {
        // Masking gives 0 to 255, so byte -1 becomes ff.
        String byteStr = Integer.toHexString(b & 0xFF);
        return byteStr.length() == 1 ? "0"+byteStr : ""+byteStr;
    }
}
