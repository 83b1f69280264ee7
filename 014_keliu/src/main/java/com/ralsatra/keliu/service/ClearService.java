/*
 * Walks the image folder under the storage path and deletes face and body picture files last
 * modified more than the configured number of days ago. It logs how many files went.
 */
package com.ralsatra.keliu.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Removes the stored face and body pictures (the imageStorage folder, vion.storage.path/image)
 * that were written more than vion.pic.keep.days days ago.
 */
@Service
public class ClearService {

    private static final Logger logger = LoggerFactory.getLogger(ClearService.class);

    @Value("${vion.storage.path}")
    private String storagePath;

    @Value("${vion.pic.keep.days}")
    private int keepDays;

    public void delete() throws IOException {
        Path root = Paths.get(storagePath, "image");
        // The cutoff is in epoch milliseconds. With keepDays 7, files modified more than 7 ×
        // 86,400,000 ms before now qualify.
        long before = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(keepDays);
        int count = 0;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                File file = path.toFile();
                String name = file.getName();
                // file.delete() comes last, so it runs only for matching files, and a failed
                // delete is not counted.
                if (file.isFile() && (name.contains("face-") || name.contains("body-")) && file.lastModified() < before && file.delete()) {
                    count++;
                }
            }
        }
        if (count > 0) {
            logger.info("清理{}天前的人脸和人体图片{}张", keepDays, count);
        }
    }
}
