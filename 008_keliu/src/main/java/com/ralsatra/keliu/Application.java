/*
 * Boots the Spring application with scheduling turned on and then parks the main thread so the
 * process keeps running. Two scheduled methods each time one sync job and log its run time in
 * whole seconds. The organisation sync first runs one second after startup and the data sync
 * twenty seconds after. Each then runs again ten minutes after its previous run finishes. An
 * exception from either job is caught and logged, and the schedule still continues.
 */
package com.ralsatra.keliu;

import com.ralsatra.keliu.job.DataCountSyncJob;
import com.ralsatra.keliu.job.OrgSyncJob;
import com.ralsatra.keliu.model.User;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@EnableAutoConfiguration
@SpringBootApplication
@ComponentScan(basePackages = {"com.ralsatra.*"})
@EnableScheduling
public class Application implements CommandLineRunner {
	Logger logger= LoggerFactory.getLogger(Application.class);

	@Autowired
	User user;

	public static void main(String[] args) {
		try {
			SpringApplication.run(Application.class, args);
			// Nothing here counts this latch down, so await blocks the main thread for good, while
			// Spring's own threads run the schedules.
			new CountDownLatch(1).await();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Autowired
	private  OrgSyncJob orgSyncJob;

	@Autowired
    private  DataCountSyncJob dataCountSyncJob;

	@Override
	public void run(String... strings) throws Exception {
		System.out.println("程序已启动");
	}

	/**
	 * --------------------------
	 * --          定时器start位置          --
	 * --------------------------
	 */
	@Scheduled(fixedDelay = 10*60*1000,initialDelay = 1000)
	public void startJob(){

		// fixedDelay is measured from the end of the previous run, so a slow sync pushes its next
		// start back and runs never overlap.
		logger.info("组织机构同步任务开始");
		try {
            long begin= System.currentTimeMillis();
            orgSyncJob.execute();
            long end = System.currentTimeMillis();
            // Integer division truncates, so a 2500 ms run logs as 2 and any run under one second
            // logs as 0.
            logger.info("组织机构同步任务结束,[组织关系][TIME][{}]",(end-begin)/1000);
        }catch (Exception  e){
				e.printStackTrace();
				logger.error("组织关系定时处理Job发生异常,系统退出",e);
		}
	}

	// 10*60*1000 is 600000 ms. The 20 s initial delay starts this job after the organisation job,
	// which starts at 1 s.
	@Scheduled(fixedDelay = 10*60*1000,initialDelay = 20*1000)
	public void startDataJob(){
        logger.info("数据同步任务开始");
        try {
            long begin= System.currentTimeMillis();
            dataCountSyncJob.execute();
            long end = System.currentTimeMillis();
            logger.info("数据同步任务结束，[数据上传][TIME]{}",(end-begin)/1000);
        }catch (Exception  e){
            e.printStackTrace();
            logger.error("数据上传定时处理Job发生异常,系统退出",e);
        }
    }

}
