/*
 * Starts the Spring Boot application context with auto-configuration, transaction management,
 * Spring Batch and scheduling switched on, so @Scheduled methods on scanned beans, such as the
 * daily jobs in ResidenceCountRunner and ReidUpdateRunner, fire on their cron times once the
 * context is up. The component scan and its exclusion list on the class decide which beans exist.
 * ReidUpdateRunner is a CommandLineRunner, so it also runs once during startup inside the run
 * call. The main method is the only entry point: it passes its arguments to Spring and stops a
 * startup failure from escaping as an uncaught exception.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.batch.configuration.CountDataJobConfiguration;
import com.ralsatra.keliu.batch.configuration.FaceDataJobConfiguration;
import com.ralsatra.keliu.batch.configuration.FaceSta2DBJobConfiguration;
import com.ralsatra.keliu.batch.configuration.GateRetentionDataJobConfiguration;
import com.ralsatra.keliu.batch.configuration.RawCountDataJobConfiguration;
import com.ralsatra.keliu.batch.configuration.RawFaceDataJobConfiguration;
import com.ralsatra.keliu.batch.configuration.RawHeatmapDataJobConfiguration;
import com.ralsatra.keliu.controller.JobController;
import com.ralsatra.keliu.controller.LicenseController;
import com.ralsatra.keliu.jobhandler.CountDataRedis2DBHandler;
import com.ralsatra.keliu.jobhandler.DeviceUpdateJob;
import com.ralsatra.keliu.jobhandler.FaceDataSta2DBProcessHandler;
import com.ralsatra.keliu.jobhandler.TodayTrackProcessJob;
import com.ralsatra.keliu.runner.JobStartRunner;
import com.ralsatra.keliu.runner.LicenseCheckRunner;
import com.ralsatra.keliu.runner.ResidenceRunner;
import com.ralsatra.keliu.runner.WorkQueueProcessRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Scans every com.ralsatra package but leaves out the listed runners, job handlers, controllers
 * and batch job configurations, so none of them becomes a bean in this application. Deleting an
 * entry here brings that class's schedules, endpoints or jobs into this process. Classes not
 * listed, such as ToolController, ResidenceCountRunner and ReidUpdateRunner, are still picked up.
 */
@EnableAutoConfiguration
@EnableTransactionManagement
@EnableBatchProcessing
@EnableScheduling
@ComponentScan(basePackages = {"com.ralsatra.*"} ,
        excludeFilters = {
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = JobStartRunner.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = WorkQueueProcessRunner.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = ResidenceRunner.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = LicenseCheckRunner.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = DeviceUpdateJob.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = CountDataRedis2DBHandler.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = FaceDataSta2DBProcessHandler.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = JobController.class),

                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = CountDataJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = FaceSta2DBJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = GateRetentionDataJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = RawCountDataJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = RawHeatmapDataJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = FaceDataJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = RawFaceDataJobConfiguration.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = com.ralsatra.keliu.controller.LicenseController.class),
                @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,value = TodayTrackProcessJob.class),
        })
public class Application{
    private static Logger  logger = LoggerFactory.getLogger(Application.class);

    public static void main(String[] args) {
        try {
            // Command-line arguments reach Spring as property sources and are also passed to
            // CommandLineRunner beans, whose run methods finish before this call returns. The
            // returned context is not kept in a variable; it stays open after main returns, along
            // with its scheduled jobs.
            SpringApplication.run(Application.class, args);
        } catch (Exception e) {
            // Any exception from startup, including one thrown by a CommandLineRunner, is logged
            // with its stack trace and also printed to standard error. It is then swallowed, so
            // main returns normally instead of ending with an uncaught exception.
            logger.error("程序启动失败",e);
            e.printStackTrace();
        }
    }

}
