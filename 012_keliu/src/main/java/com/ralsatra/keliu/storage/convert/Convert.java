/*
 * Converts T values to bytes, optionally in a named format, and back.
 */
package com.ralsatra.keliu.storage.convert;

public interface Convert<T> {

    byte[] object2bytes(T t);

    byte[] object2bytes(T t, String format);

    T bytes2Object(byte[] bytes);
}
