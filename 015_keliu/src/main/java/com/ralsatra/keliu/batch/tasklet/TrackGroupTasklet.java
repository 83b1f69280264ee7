/*
 * Gathers each channel's track files for one count date into a single JSON array per channel. For
 * each channel from channelDao, the matching face-recognition rows name the track files to read
 * from trackStorage. Each file is parsed into a TrackInfo, its identifying fields and per-point w,
 * fx and fy are cleared, and the list is written back under a trackgroup key. Failures to save a
 * channel are counted, and the step fails after all channels have been tried.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.content.TrackInfo;
import com.ralsatra.keliu.dao.ChannelDao;
import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 功能：按通道汇总当天的轨迹文件
 */
@Component
@StepScope
public class TrackGroupTasklet implements Tasklet {

    private final Logger logger = LoggerFactory.getLogger(OssFileDownLoadTasklet.class);

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage trackStorage;

    @Resource
    private ChannelDao channelDao;

    @Resource
    private FaceRecognitionDao faceRecognitionDao;

    @Value("#{jobParameters[mallId]}")
    private Long mallId;

    @Value("#{jobParameters[countDate]}")
    private Date countDate;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        // Returning null ends the step, since Spring Batch treats a null RepeatStatus as FINISHED,
        // so a missing parameter finishes quietly instead of failing.
        if(mallId == null){
            logger.warn("mallId 不能为空,跳过处理。");
            return null;
        }

        if(countDate == null){
            logger.warn("countDate 不能为空,跳过处理。");
            return null;
        }

        // Formatted once and used for the log lines and the output key, in the same yyyyMMdd form
        // as the read paths.
        String dateStr = sdf.format(countDate);

        logger.warn("轨迹文件汇总开始,日期:{}",dateStr);
        List<Channel> channels = channelDao.select4TrackGroup();
        logger.warn("track文件汇总任务启动：处理通道总数{}",channels.size());
        int failedCount = 0;
        for(Channel channel:channels){
            Long channelId = channel.getId();
            String channelSerialnum = channel.getSerialnum();
            List<FaceRecognition> faceRecognitions = faceRecognitionDao.select4TrackGroup(countDate,channelId);
            if(faceRecognitions != null && faceRecognitions.size() > 0){
                logger.warn("当前处理的通道为：{},处理日期为：{}，人脸抓拍记录为：{}",channelSerialnum,dateStr,faceRecognitions.size());
            }else{
                logger.warn("当前处理的通道为：{},处理日期为：{}，没有抓拍记录，跳过此通道。",channelSerialnum,dateStr);
                continue;
            }
            List<TrackInfo> trackInfos = new ArrayList<>();
            int size = faceRecognitions.size();
            int index = 1;
            for(FaceRecognition faceRecognition : faceRecognitions){
                // Read paths use each row's own countdate and channelSerialnum. For example, date
                // 2-digit month and day in yyyyMMdd form and serial "C1" give "track/yyyyMMdd/C1/"
                // followed by the row's trackInfo name.
                String trackPath = "track/" + DateUtil.format("yyyyMMdd", faceRecognition.getCountdate()) + "/"
                        + faceRecognition.getChannelSerialnum() + "/";
                String trackName = faceRecognition.getTrackInfo();
                Object trackObj = trackStorage.getItem(trackPath + trackName);
                if(trackObj == null){
                    logger.warn("{}的轨迹文件信息无法获取到",trackName);
                    continue;
                }
                // index advances only for files that were found, so the counter can end below
                // size.
                logger.debug("通道:{}估计汇总,总条数:{},当前处理条数:{}",channelSerialnum,size,index++);
                try{
                    TrackInfo trackInfo = objectMapper.readValue(trackObj.toString(), TrackInfo.class);
                    trackInfos.add(trackInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(trackInfos.size() > 0){
                try{
                    // Clears fields on the parsed objects before serialising. Whether the nulled
                    // fields are left out of the JSON depends on the ObjectMapper's configuration.
                    trackInfos.forEach(trackInfo -> {
                        trackInfo.setFileName(null);
                        trackInfo.setId(null);
                        if(trackInfo.getTrack() != null){
                            trackInfo.getTrack().forEach(track->{
                                track.setW(null);
                                track.setFx(null);
                                track.setFy(null);
                            });
                        }
                    });
                    String trackJson = objectMapper.writeValueAsString(trackInfos);
                    // One file per channel per day, for example "trackgroup/yyyyMMdd/C1.track",
                    // built from the channel's serial number rather than each row's.
                    String trackKey = "trackgroup/"+dateStr+"/"+channelSerialnum+".track";
                    trackStorage.setItem(trackKey,trackJson);
                    logger.warn("日期:{},通道:{},轨迹文件存储完成，汇总数量为:{}",dateStr,channelSerialnum,trackInfos.size());
                }catch (Exception e){
                    // Counting instead of rethrowing lets the remaining channels still be written
                    // before the step fails.
                    failedCount++;
                    logger.error("日期:{},通道:{},轨迹文件存储失败",dateStr,channelSerialnum,e);
                }

            }
        }
        logger.warn("轨迹文件汇总结束,日期:{}",dateStr);
        if(failedCount > 0){
            // Throwing here marks the step as failed only after every channel has been attempted.
            throw new IllegalStateException("轨迹文件汇总未全部完成,日期:" + dateStr + ",失败通道数:" + failedCount);
        }
        return null;
    }
}
