/*
 * Serializes a value through its toString text, encoded with the JVM's default charset.
 */
package com.ralsatra.keliu.storage.convert;

public class DefaultConvert<T> implements Convert<T> {

    @Override
    public byte[] object2bytes(T t) {
        return t.toString().getBytes();
    }

    @Override
    public T bytes2Object(byte[] bytes) {
        return null;
    }
}
