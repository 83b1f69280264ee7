/*
 * Contract for turning a typed value into bytes and back.
 */
package com.ralsatra.keliu.storage.convert;

public interface Convert<T> {

    byte[] object2bytes(T t);

    T bytes2Object(byte[] bytes);
}
