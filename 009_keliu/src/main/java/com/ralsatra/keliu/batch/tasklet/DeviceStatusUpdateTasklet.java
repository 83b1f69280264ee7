/*
 * Sets each device's stored online status by checking its last heartbeat, read from the Redis hash
 * device:lastALiveTime under the device's serial number. A heartbeat within
 * SystemConstants.DEVICE_ALIVE_CHECK_MILLIS of the run time marks the device 1. An older heartbeat
 * marks it 0, unless its status is 3. A database update is written only for devices whose status
 * changes.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.constants.SystemConstants;
import com.ralsatra.keliu.dao.DeviceDao;
import com.ralsatra.keliu.model.Device;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * @Descrpition: 设备在线状态更新
 */
@Component("deviceStatusUpdateTasklet")
public class DeviceStatusUpdateTasklet implements Tasklet {

    private Logger logger = LoggerFactory.getLogger(DeviceStatusUpdateTasklet.class);
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private DeviceDao deviceDao;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
        // All devices are judged against this one timestamp taken at the start, so a long loop
        // does not move the reference time.
        Date nowDate = new Date();
        logger.info("》》》》》》》》开始 执行设备心跳数据检测 状态更新 任务");
        // Hash values are cast to Date below, so each entry must hold a Date keyed by serial
        // number. Any other value type fails the cast and aborts the tasklet.
        BoundHashOperations boundHashOperations = redisTemplate.boundHashOps("device:lastALiveTime");
        List<Device> devices = deviceDao.selectAll();
        for (Device device : devices) {
            String serialnum = device.getSerialnum();
            Short status = device.getStatus();
            Short currentStatus = status;

            Object obj = boundHashOperations.get(serialnum);
            // A device with no heartbeat entry keeps its current status. No entry does not mean
            // offline.
            if (obj != null) {
                Date date = (Date) obj;
                // The heartbeat age counts as fresh when it is at most the threshold. For example,
                // with the threshold at exactly the age, the device counts as online.
                if((nowDate.getTime() - date.getTime()) <= SystemConstants.DEVICE_ALIVE_CHECK_MILLIS){
                    currentStatus = (short) 1;
                }else{
                	// 状态为3的设备不改为离线
                	if(status.shortValue() != 3){
                		currentStatus = (short) 0;
                	}
                }
            }
            // currentStatus is the same object as status unless a branch above assigned a new
            // value. So an unchanged device skips both the log line and the database write.
            if(status != currentStatus){
                // The message is chosen from the new status: to 1 it logs online, and to any
                // other value it logs offline.
                if(currentStatus.shortValue() == 1){
                    logger.info("设备{}上线",serialnum);
                }else{
                    logger.info("设备{}离线",serialnum);
                }
                // Devices are updated one row at a time by id, so an exception part way through
                // leaves earlier devices already updated.
                deviceDao.updateDeviceStatus(currentStatus, device.getId());
            }
        }
        logger.info("》》》》》》》》结束 执行设备心跳数据检测 状态更新 任务");
        return RepeatStatus.FINISHED;
    }
}
