/*
 * Converts strings to and from bytes for storage, returning null for null input either way.
 */
package com.ralsatra.keliu.storage.convert;

public class StringConvert implements Convert<String>{
  @Override
  public byte[] object2bytes(String value) {
    if (value == null) {
      return null;
    }
    // Encodes with the platform default charset, the same one bytes2Object decodes with.
    return value.getBytes();
  }

  @Override
  public String bytes2Object(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    return new String(bytes);
  }
}
