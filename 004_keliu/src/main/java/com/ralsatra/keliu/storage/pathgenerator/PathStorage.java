/*
 * Abstract storage base holding the pluggable pieces subclasses use: a Convert for values and a
 * StoragePathGenerator for paths. Paths default to the file name; the converter starts unset and
 * must be given through setConvert before getConvert is called.
 */
package com.ralsatra.keliu.storage.pathgenerator;

import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.storage.convert.Convert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PathStorage<T> implements Storage<T> {

    Convert<T> convert = null;
    private final Logger logger = LoggerFactory.getLogger(PathStorage.class);

    protected StoragePathGenerator storagePathGenerator = new StoragePathGenerator() {
        @Override
        public String generator(String fileName) {
            return fileName;//文件路径等于文件名
        }
    };


    public StoragePathGenerator getStoragePathGenerator() {
        return storagePathGenerator;
    }

    public void setStoragePathGenerator(StoragePathGenerator storagePathGenerator) {
        this.storagePathGenerator = storagePathGenerator;
    }

    public Convert<T> getConvert() {
        // Throws instead of returning null, so a missing converter fails at its first use.
        if(convert == null){
            throw new RuntimeException("convert为空，请初始化");
        }
        return convert;
    }

    public void setConvert(Convert<T> convert) {
        this.convert = convert;
    }
}
