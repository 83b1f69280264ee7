/*
 * Converts strings to bytes and back, optionally encoding with a named charset.
 */
package com.ralsatra.keliu.storage.convert;

import java.nio.charset.Charset;

public class StringConvert implements Convert<String> {

    @Override
    public byte[] object2bytes(String s) {
        return s.getBytes();
    }

    @Override
    public byte[] object2bytes(String s, String format) {
        return s.getBytes(Charset.forName(format));
    }

    @Override
    public String bytes2Object(byte[] bytes) {
        // Decodes with the platform default charset, so it only reverses the single-argument
        // object2bytes.
        return new String(bytes);
    }
}
