/*
 * Spring Boot calls run once after startup. It first registers, one at a time, every device
 * returned by the repository through HttpUtil. Then it hands the face consumer and a face loader
 * to TaskPool. The loader covers one fixed day for mall 260.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.config.TaskPool;
import com.ralsatra.keliu.http.HttpUtil;
import com.ralsatra.keliu.model.Regist;
import com.ralsatra.keliu.repository.DataLoadRepository;

import java.time.LocalDate;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class Initialization implements CommandLineRunner {

    @Resource
    private HttpUtil httpUtil;

    @Resource
    private DataLoadRepository repository;

    @Override
    public void run(String... strings) throws Exception {
        deviceRegistered();
        System.out.println("------注册完成------");
        // The consumer is submitted before the loader, so it is already waiting on the queue when
        // records arrive.
        TaskPool.INSTANCE.run(new FaceConsumeRunner());
        TaskPool.INSTANCE.run(new FaceLoadRunner(
                LocalDate.of(2019,10,22),
                LocalDate.of(2019,10,22),260L));
    }

    /**
     * An exception from any registration propagates out of run before either task is submitted.
     */
    private void deviceRegistered() {
        List<Regist> devices = repository.getDevice();
        for(Regist device : devices) {
            httpUtil.registered(device);
        }
    }
}
