/*
 * Encodes any value as the bytes of its toString text, in the default or a named charset.
 */
package com.ralsatra.keliu.storage.convert;

import java.nio.charset.Charset;

public class DefaultConvert<T> implements Convert<T> {


    @Override
    public byte[] object2bytes(T t) {
        return t.toString().getBytes();
    }

    @Override
    public byte[] object2bytes(T t, String format) {
        // Here format is a charset name; an unsupported or illegal name makes Charset.forName
        // throw.
        return t.toString().getBytes(Charset.forName(format));
    }

    @Override
    public T bytes2Object(byte[] bytes) {
        return null;
    }
}
