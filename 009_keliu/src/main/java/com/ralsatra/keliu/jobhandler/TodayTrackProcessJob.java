/*
 * Merges yesterday's per-capture track files into one summary file per channel. For each channel
 * from channelDao.select4TrackGroup that has a mall, it loads yesterday's face recognition
 * records. It reads each record's track JSON from storage and parses it into TrackInfo. It then
 * strips unneeded fields and writes the list as a single JSON array under
 * trackgroup/yyyyMMdd/serial.track. Channels whose write fails are counted and reported at the
 * end. Unlike the handlers, it has no @Scheduled annotation.
 */
package com.ralsatra.keliu.jobhandler;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TodayTrackProcessJob{

    private Logger logger = LoggerFactory.getLogger(TodayTrackProcessJob.class);

    @Autowired
    private ObjectMapper objectMapper;

    @Resource
    private Storage simpleStringStorage;
    @Resource
    private FaceRecognitionDao faceRecognitionDao;
    @Resource
    private ChannelDao channelDao;

    public void todayTrackProcesstiming() {
        // Only yesterday is processed; the records are selected by this date and the summary key
        // is named after it.
        Date yesterday = DateUtil.getYesterday(new Date());
        // The one format serves both the summary key date and each record's source path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(yesterday);
        logger.warn("轨迹文件汇总开始,日期:{}",dateStr);
        List<Channel> channels = channelDao.select4TrackGroup();
        logger.warn("track文件汇总任务启动：处理通道总数{}",channels.size());
        int failedCount = 0;
        for(Channel channel:channels){
            Long channelId = channel.getId();
            Long mallId = channel.getMallId();
            // A channel without a mall is skipped, since the record query needs the mall id.
            if(mallId==null){
                continue;
            }
            String channelSerialnum = channel.getSerialnum();
            List<FaceRecognition> faceRecognitions = faceRecognitionDao.select4TrackGroup(yesterday,channelId,mallId);
            if(faceRecognitions!=null&&faceRecognitions.size()>0){
                logger.warn("当前处理的通道为：{},处理日期为：{}，人脸抓拍记录为：{}",channelSerialnum,dateStr,faceRecognitions.size());
            }else{
                logger.warn("当前处理的通道为：{},处理日期为：{}，没有抓拍记录，跳过此通道。",channelSerialnum,dateStr);
                continue;
            }
            List<TrackInfo> trackInfos = new ArrayList<>();
            // index rises only for records whose file was found, because it increments after the
            // null check. For example, with 5 records and the 2nd missing, the log shows 1 to 4 of
            // 5.
            int size = faceRecognitions.size(); int index=1;
            for(FaceRecognition faceRecognition:faceRecognitions){
                // The path uses the record's own capture date and serial. A record with serial CH1
                // and track name a.json reads track/yyyyMMdd/CH1/a.json.
                String trackPath = "track/"+sdf.format(faceRecognition.getCountdate())+"/"+faceRecognition.getChannelSerialnum()+"/";
                String trackName = faceRecognition.getTrackInfo();
                Object trackObj = simpleStringStorage.getItem(trackPath+trackName);
                if(trackObj==null){
                    logger.warn("{}的轨迹文件信息无法获取到",trackName);
                    continue;
                }
                logger.debug("通道:{}估计汇总,总条数:{},当前处理条数:{}",channelSerialnum,size,index++);
                try {
                    TrackInfo trackInfo = objectMapper.readValue(trackObj.toString(), TrackInfo.class);
                    trackInfos.add(trackInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If no track parsed, nothing is written and the channel is not counted as failed.
            if(trackInfos.size()>0){
                try {
                    //汇总文件中去掉不需要的字段
                    trackInfos.forEach(trackInfo -> {
                        trackInfo.setFileName(null);
                        trackInfo.setId(null);
                        // The track list can be absent after parsing, so it is checked before
                        // trimming the per-point fields.
                        if(trackInfo.getTrack()!=null){
                            trackInfo.getTrack().forEach(track -> {
                                track.setW(null);
                                track.setFx(null);
                                track.setFy(null);
                            });
                        }
                    });
                    String trackJson = objectMapper.writeValueAsString(trackInfos);
                    // An existing summary under the same date and serial is overwritten, so a
                    // rerun replaces yesterday's file.
                    String trackKey = "trackgroup/"+dateStr+"/"+channelSerialnum+".track";
                    simpleStringStorage.setItem(trackKey,trackJson);
                    logger.warn("日期:{},通道:{},轨迹文件存储完成，汇总数量为:{}",dateStr,channelSerialnum,trackInfos.size());
                } catch (Exception e) {
                    // Only errors in serializing or storing the summary count here, one per
                    // channel.
                    failedCount++;
                    logger.error("日期:{},通道:{},轨迹文件汇总存储失败",dateStr,channelSerialnum,e);
                }
            }
        }
        if(failedCount>0){
            logger.error("轨迹文件汇总未全部完成,日期:{},失败通道数:{}",dateStr,failedCount);
        }
        logger.warn("轨迹文件汇总结束,日期:{}",dateStr);
    }

}
