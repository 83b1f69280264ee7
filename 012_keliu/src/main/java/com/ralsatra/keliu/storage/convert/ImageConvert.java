/*
 * Converts BufferedImage pictures to and from byte arrays through ImageIO, writing JPEG by
 * default. Both directions turn IOException into UncheckedIOException, so callers handle no
 * checked exceptions.
 */
package com.ralsatra.keliu.storage.convert;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Pictures: written as JPEG unless a format (an ImageIO format name) is given, read in any format
 * ImageIO knows.
 */
public class ImageConvert implements Convert<BufferedImage> {

    @Override
    public byte[] object2bytes(BufferedImage image) {
        return object2bytes(image, "jpg");
    }

    @Override
    public byte[] object2bytes(BufferedImage image, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // ImageIO.write returns false rather than throwing when no writer accepts the format
            // or image, so that case is turned into an exception instead of returning an empty
            // array.
            if (!ImageIO.write(image, format, out)) {
                throw new IOException("No ImageIO writer for format " + format + " accepts this image");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    @Override
    public BufferedImage bytes2Object(byte[] bytes) {
        try {
            // ImageIO.read gives null, not an exception, when no registered reader recognises the
            // bytes.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
