/*
 * Maps each key to a file under root and reads or writes that file whole; writes throw on failure
 * while reads log and return null, so to getItem a missing file and an unreadable one look the
 * same.
 */
package com.ralsatra.keliu.storage;

import com.ralsatra.keliu.storage.pathgenerator.PathStorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps each item as a file under a root folder: the key, mapped by the path generator, is the
 * relative path, and the convert turns the value into the file's bytes and back.
 */
public class FileStorage<T> extends PathStorage<T> {

    private final Logger logger = LoggerFactory.getLogger(FileStorage.class);

    private final File root;

    public FileStorage(String root) {
        this.root = new File(root);
    }

    /**
     * Every key-based method resolves its file here, so all of them share the same key-to-path
     * mapping.
     */
    private File file(String key) {
        return new File(root, getStoragePathGenerator().generator(key));
    }

    @Override
    public void setItem(String key, T value) {
        File file = file(key);
        try {
            // Parent folders are created first so a new nested key can be written; Files.write
            // then creates the file or truncates an existing one.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), getConvert().object2bytes(value));
        } catch (IOException e) {
            throw new IllegalStateException("写入文件失败:" + file, e);
        }
    }

    @Override
    public T getItem(String key) {
        byte[] bytes = getByteArrayItem(key);
        return bytes == null ? null : getConvert().bytes2Object(bytes);
    }

    @Override
    public byte[] getByteArrayItem(String key) {
        File file = file(key);
        // Returns null for a missing key, and also when the path is a folder.
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            logger.warn("读取文件失败:{}", file, e);
            return null;
        }
    }

    @Override
    public boolean isItemExist(String key) {
        return file(key).isFile();
    }

    @Override
    public boolean deleteItem(String key) {
        // Returns false when nothing was deleted, for example when the file is absent.
        return file(key).delete();
    }
}
