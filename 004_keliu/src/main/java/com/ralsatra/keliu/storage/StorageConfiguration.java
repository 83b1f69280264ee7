package com.ralsatra.keliu.storage;

import com.ralsatra.keliu.storage.convert.ImageConvert;
import com.ralsatra.keliu.storage.convert.StringConvert;

import java.awt.image.BufferedImage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The program's file stores under the folder vion.storage.path: feature JSON (feature/), pictures
 * (image/), and plain strings and track files (the folder itself; track keys start with "track/").
 */
@Configuration
public class StorageConfiguration {

    @Value("${vion.storage.path}")
    private String path;

    @Bean
    public Storage<String> featureStorage() {
        return stringStorage(path + "/feature");
    }

    @Bean
    public Storage<String> simpleStringStorage() {
        return stringStorage(path);
    }

    @Bean
    public Storage<String> trackStorage() {
        return stringStorage(path);
    }

    @Bean
    public Storage<BufferedImage> imageStorage() {
        FileStorage<BufferedImage> storage = new FileStorage<>(path + "/image");
        storage.setConvert(new ImageConvert());
        return storage;
    }

    private Storage<String> stringStorage(String root) {
        FileStorage<String> storage = new FileStorage<>(root);
        storage.setConvert(new StringConvert());
        return storage;
    }
}
