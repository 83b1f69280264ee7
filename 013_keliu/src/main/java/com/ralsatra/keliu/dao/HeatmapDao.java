/*
 * Builds heatmap results per channel for a mall and account. Channels come from
 * ChannelDao.getHeatmapChannel, and their serial numbers select raw points from d_heatmap_data_raw
 * within the time window. Each point is given a timestamp string carrying the configured offset.
 * The points are then grouped by channel into one HeatmapVO each, which also holds the device
 * serial number and an image URL built from img_url.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Channel;
import com.ralsatra.keliu.model.Heatmap;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.vo.HeatmapVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class HeatmapDao {
    /**
     * Serves as the prefix of each image URL; it defaults to empty, in which case the URL is just
     * the serial number followed by ".jpg".
     */
    @Value("${img_url:}")
    String imagePath;

    /**
     * Appended to every point's timestamp string, with a default of +08:00.
     */
    @Value("${time.zone:+08:00}")
    private String timeZone;
    @Autowired
    ChannelDao channelDao;

    @Autowired
    JdbcTemplate jdbcTemplate;


    private final String SELECT_HEATMAP_RAW = "select channel_serialnum,device_serialnum,x , y , counttime from d_heatmap_data_raw where channel_serialnum in ";

    /**
     * Returns null when no heatmap channel is found. Otherwise it returns a list, possibly empty,
     * with one entry per channel that has at least one point, in HashMap iteration order rather
     * than channel order.
     */
    public List<HeatmapVO> getHeatmapData(String plaza_unid, Date startTime, Date endTime,Integer accountId) {
        StringBuffer stringBuffer = new StringBuffer(SELECT_HEATMAP_RAW);
        List<HeatmapVO> heatmapVOList = new ArrayList<>();
        List<Heatmap> heatmapList = new ArrayList<>();
        HeatmapVO heatmapVO = null;
        List<Channel> listChannel = channelDao.getHeatmapChannel(plaza_unid,accountId);
        if (listChannel == null || listChannel.isEmpty()) {
            return null;
        }
        //根据通道的序列号返回device的序列号
        Map<String ,String > channelMap = new HashMap<>();
        // If two channels share a serial number, the device serial of the later one wins.
        listChannel.forEach(c -> channelMap.put(c.getSerialnum(), c.getDeviceSerialnum()));

        stringBuffer.append("(");
        //channel_serialnum
        for (int index = 0; index < listChannel.size(); index++) {
            if (index == listChannel.size() - 1) {
                // Channel serial numbers go into the SQL text as quoted literals, with a comma
                // before every entry except the first.
                stringBuffer.append("'" + listChannel.get(index).getSerialnum() + "'");
                break;
            }
            stringBuffer.append("'" + listChannel.get(index).getSerialnum() + "'" + ",");
        }
        stringBuffer.append(")");
        String startCountDate = DateUtil.format("yyyy-MM-dd",startTime);
        String endCountDate = DateUtil.format("yyyy-MM-dd",endTime);
        // The countdate literals narrow the rows to the days spanned, and the counttime
        // placeholders then apply the exact instants.
        stringBuffer.append(" AND countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate + "'");
        stringBuffer.append(" and counttime between ? and ?");
        heatmapList = jdbcTemplate.query(stringBuffer.toString(),new Object[]{startTime ,endTime },new BeanPropertyRowMapper<>(Heatmap.class));
        heatmapList.stream().forEach(c -> {
            // For example, a counttime becomes "yyyy-MM-ddTHH:mm:ss+08:00" once the first space is
            // replaced by T and timeZone is appended.
            c.setCounttimez(DateUtil.format("yyyy-MM-dd HH:mm:ss",c.getCounttime()).replaceFirst(" ","T")+timeZone);
        });

        Map<String, List<Heatmap>> map = new HashMap<>();
        List<Heatmap> heatmapList1 = null;

        // The first point seen for a channel creates that channel's list, and later points are
        // appended to it.
        for (Heatmap heatmap : heatmapList) {
            if (map.get(heatmap.getChannel_serialnum())==null) {
                heatmapList1 = new ArrayList<>();
                map.put(heatmap.getChannel_serialnum(), heatmapList1);
                heatmapList1.add(heatmap);
            } else {
                List<Heatmap> heatmapList2 = map.get(heatmap.getChannel_serialnum());
                heatmapList2.add(heatmap);
            }
        }

        for (Map.Entry entry : map.entrySet()) {
            heatmapVO = new HeatmapVO();
            heatmapVO.setChannel_serialnum(entry.getKey().toString());

            // This is null when the serial number has no entry in channelMap.
            String device_serialnum = channelMap.get(entry.getKey());    //获取device的序列号
            heatmapVO.setDevice_serialnum(device_serialnum);
            // The URL is made of imagePath, then the channel serial number, then ".jpg".
            heatmapVO.setImg_url(imagePath + entry.getKey() + ".jpg");
            heatmapVO.setHeatmap((List) entry.getValue());
            heatmapVOList.add(heatmapVO);
        }

        return heatmapVOList;
    }

}
