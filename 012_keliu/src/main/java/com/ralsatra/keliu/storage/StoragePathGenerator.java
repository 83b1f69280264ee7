/*
 * Declares a single-method contract that maps one path string to another string.
 */
package com.ralsatra.keliu.storage;

public interface StoragePathGenerator {
    String generator(String path);
}
