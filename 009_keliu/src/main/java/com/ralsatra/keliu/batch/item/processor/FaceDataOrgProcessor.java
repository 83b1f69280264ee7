/*
 * Resolves the organisation of a face record from its channel serial number. The channel comes
 * from the cached channel map or, on a miss, from the channel DAO, and its account, mall, device
 * and gate ids are copied onto the record. A missing channel, or any one of those four ids
 * missing, drops the record by returning null. Records that pass are then checked by the inherited
 * isValid, which reads the count time and mall id through the two overrides at the end.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.batch.item.stream.BussinessValidItemStream;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.dao.ChannelDao;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.service.OrgCacheService;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 查询组织机构
 */
@Component("faceDataOrgProcessor")
public class FaceDataOrgProcessor extends BussinessValidItemStream<FaceDataContent> implements ItemProcessor<FaceDataContent, FaceDataContent> {
    private final Logger logger = LoggerFactory.getLogger(FaceDataOrgProcessor.class);

    @Autowired
    private ChannelDao channelDao;

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private OrgCacheService orgCacheService;

    public FaceDataOrgProcessor() {
    }


    @Override
    public FaceDataContent process(FaceDataContent item) throws Exception {
        // Arrival count and person type are reset to 0 before anything else.
        // CustomRecognitionProcessor skips matching only when the person type is set and non-zero.
        item.setHistoryArrivalCount(0);
        item.setPersonType(0);
        logger.debug("开始处理人脸数据的组织机构关系");
        Map<String, Channel> channelMap = orgCacheService.getChannelMap();
        Channel channel = channelMap.get(item.getChannelSerialnum());
        // A cache miss falls back to a database lookup by serial number, and the result is not put
        // into the cache here.
        if (channel == null) {
            channel = channelDao.selectBySerialnum(item.getChannelSerialnum());
        }
        if (channel != null) {


            if (channel.getAccountId() == null) {
                logger.warn("设备通道{}的AccountId不存在",item.getChannelSerialnum());
                return null;
            } else {
                item.setAccountId(channel.getAccountId());
            }
            if (channel.getMallId() == null) {
                logger.warn("设备通道{}的MallId不存在",item.getChannelSerialnum());
                return null;
            } else {
                item.setMallId(channel.getMallId());
            }
            item.setChannelId(channel.getId());
            if (channel.getDeviceId() == null) {
                logger.warn("设备通道{}的DeviceId不存在",item.getChannelSerialnum());
                return null;
            } else {
                item.setDeviceId(channel.getDeviceId());
            }
            if (channel.getGateId() == null) {
                logger.warn("设备通道{}的GateId不存在",item.getChannelSerialnum());
                return null;
            } else {
                item.setGateId(channel.getGateId());
            }
        } else {
            logger.warn("设备通道{}不存在，无法在数据库中找到该通道",item.getChannelSerialnum());
            logger.info("结束处理人脸数据的组织机构关系");
            return null;
        }
        // This check runs only after the mall id has been set, because getMallId below supplies it
        // to the inherited check.
        if(!isValid(item)){
            return null;
        }
        return item;
    }

    public RedisTemplate getRedisTemplate() {
        return redisTemplate;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    protected Date getCounttime(FaceDataContent faceDataContent) {
        return faceDataContent.getCountDate();
    }

    @Override
    protected Long getMallId(FaceDataContent item) {
        return item.getMallId();
    }
}
