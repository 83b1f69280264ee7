/*
 * Declares a key-addressed storage contract: content is stored from bytes or a stream under a key,
 * then checked, read back in several forms, or deleted.
 */
package com.ralsatra.keliu.oss;

import java.awt.image.BufferedImage;
import java.io.InputStream;

public interface ClientHelper {

    String storeFile(String key, byte[] content);

    String storeFile(String key, InputStream content);

    boolean isExist(String key);

    String getItem(String key);

    byte[] getByteArray(String key);

    BufferedImage getBufferedImage(String key);

    InputStream getObjectContent(String key);

    byte[] getByteArrayImage(String key);

    boolean deleteItem(String key);

}
