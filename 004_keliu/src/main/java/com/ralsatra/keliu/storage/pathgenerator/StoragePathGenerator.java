package com.ralsatra.keliu.storage.pathgenerator;

/**
 * Maps a file name to the path used for storage.
 */
public interface StoragePathGenerator {
    /**
     * 生成文件路径
     *
     * @param fileName 文件名
     * @return 返回文件路径
     */
    String generator(String fileName);
}
