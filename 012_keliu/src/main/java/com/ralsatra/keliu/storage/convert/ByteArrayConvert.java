/*
 * Identity conversion for byte arrays: each method returns the very array it receives, without
 * copying.
 */
package com.ralsatra.keliu.storage.convert;

public class ByteArrayConvert implements Convert<byte[]> {

    @Override
    public byte[] object2bytes(byte[] bytes) {
        return bytes;
    }

    @Override
    public byte[] object2bytes(byte[] bytes, String format) {
        return bytes;
    }

    @Override
    public byte[] bytes2Object(byte[] objs) {
        return objs;
    }
}
