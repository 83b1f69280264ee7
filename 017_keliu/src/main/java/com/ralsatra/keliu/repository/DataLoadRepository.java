/*
 * Reads gates, devices, passenger counts and face records from the database through Spring's
 * JdbcTemplate and turns the rows into Regist, Passenger and Basic objects. Device rows are mapped
 * by matching column aliases to property names. Passenger and face rows are built by hand in row
 * callbacks that append to a fresh LinkedList on each call. The only shared state is the injected
 * template, so the loader runners can call these methods once per gate and day or per mall and
 * day.
 */
package com.ralsatra.keliu.repository;

import com.ralsatra.keliu.model.Basic;
import com.ralsatra.keliu.model.Passenger;
import com.ralsatra.keliu.model.Pic;
import com.ralsatra.keliu.model.Regist;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DataLoadRepository {

    @Resource
    private JdbcTemplate template;

    /**
     * Gates with status 2 are left out of both gate-id lists.
     */
    private static final String SQL_GET_ALL_GATE_ID = "SELECT id FROM b_gate WHERE status != 2";
    private static final String SQL_GET_FACE_GATE_ID = "SELECT id FROM b_gate WHERE is_has_face = 1 AND status != 2";
    /**
     * The aliases (channel_count AS channelcount, local_ip AS ip) let BeanPropertyRowMapper match
     * Regist properties by name; the mall id is fixed inside the SQL.
     */
    private static final String SQL_GET_DEVICE_INFO = "SELECT serialnum,name,channel_count AS channelcount,mac,local_ip AS ip," +
            "software,hardware FROM b_device WHERE mall_id = 260";
    private static final String SQL_GET_PASSENGER = "SELECT device_serialnum AS serialnum,channel_serialnum AS channelSerialnum,innum," +
            "outnum,counttime FROM d_count_data WHERE gate_id=? AND countdate=?";
    /**
     * The aliases rename columns to the labels read back in getFaceRecognition, such as counttime
     * as start_time and unid as id.
     */
    private static final String SQL_GET_FACE_RECOGNITION =  "SELECT counttime AS start_time,unid AS id,device_serialnum AS vasid,channel_serialnum AS channelSerialnum," +
            "direction,face_type,age,gender,mood,happy_conf,face_pic,face_pic_num,body_pic,body_pic_num  FROM d_face_recognition WHERE mall_id = ? AND countdate=?";

    public List<Regist> getDevice() {
        return template.query(SQL_GET_DEVICE_INFO, new BeanPropertyRowMapper<>(Regist.class));
    }

    /**
     * Binds gateId and date to the two placeholders and adds one Passenger per row; no matching
     * rows gives an empty list, and channelid is always left null.
     */
    public List<Passenger> getPassenger(int gateId, LocalDate date) {
        List<Passenger> list = new LinkedList<>();
        template.query(SQL_GET_PASSENGER, new Object[]{ gateId,date }, rs -> {
            Passenger p = new Passenger();
            p.setSerialnum(rs.getString("serialnum"));
            p.setChannelSerialnum(rs.getString("channelSerialnum"));
            p.setChannelid(null);
            p.setInnum(rs.getInt("innum"));
            p.setOutnum(rs.getInt("outnum"));
            p.setCounttime(rs.getTimestamp("counttime"));
            list.add(p);
        });
        return list;
    }

    public List<Integer> getFaceGateIds() {
        return template.queryForList(SQL_GET_FACE_GATE_ID, Integer.class);
    }

    public List<Integer> getAllGateIds() {
        return template.queryForList(SQL_GET_ALL_GATE_ID,Integer.class);
    }
    
    public List<Basic> getFaceRecognition(Long mallId,LocalDate date) {
    	List<Basic> list = new LinkedList<>();
    	template.query(SQL_GET_FACE_RECOGNITION, new Object[] {mallId,date} , rs ->{
    		Basic b = new Basic();
    		b.setAge(rs.getInt("age"));
    		b.setStart_time(rs.getString("start_time"));
    		b.setId(rs.getString("id"));
    		b.setVasid(rs.getString("vasid"));
    		// channel number is taken from the last two digits of the serial, converted to zero-based
    		String channelSerialnum = rs.getString("channelSerialnum");
    		// The channel serial must be at least two characters. For a serial ending "07" the
    		// second-last char is '0', so '7' is parsed and the channel is 6; for one ending "12"
    		// the channel is 11.
    		if(channelSerialnum.charAt(channelSerialnum.length()-2) == '0') {
    			b.setChannel(Integer.parseInt(String.valueOf(channelSerialnum.charAt((channelSerialnum.length()-1))))-1);
    		}else {
                b.setChannel(Integer.parseInt(channelSerialnum.substring(channelSerialnum.length()-2)) -1);
    		}
    		b.setDirection(rs.getInt("direction"));
    		// getInt would turn SQL NULL into 0, so face_type is set only when the column holds a
    		// value.
    		if (rs.getObject("face_type")!=null) {
                b.setFace_type(rs.getInt("face_type"));
            }
    		b.setGender(rs.getInt("gender"));
    		b.setMood(rs.getInt("mood"));
    		b.setHappy_conf(rs.getInt("happy_conf"));
    		// The query has no columns for match score or track data, so these are filled with
    		// zero.
    		b.setMatchscore(0);
    		b.setTrack_frame_rate(0);
    		b.setTrack_length(0);
    		b.setTrack_type(0);

    		List<Pic> facePics = new ArrayList<>();
    		String facePic = rs.getString("face_pic");
    		Short facePicNum = rs.getShort("face_pic_num");
    		// face_pic is trimmed without a null check, so it must not be NULL; a blank value or a
    		// count of 0 gives an empty list. With "a/face-0.jpg" and a count of 3 the names are
    		// face-0, face-1 and face-2, each built by replacing "face-0" in the stored name.
    		if (!facePic.trim().equals("")) {
                for (int i = 0; i < facePicNum; i++) {
                    String picName = null;
                    if (i==0) {
                        picName = facePic;
                    }else {
                        picName = facePic.replace("face-0","face-"+i);
                    }
                    Pic pic = new Pic();
                    pic.setFilename(picName);
                    facePics.add(pic);
                }
            }
    		b.setFace_pic(facePics);

    		List<Pic> bodyPics = new ArrayList<>();
            String bodyPic = rs.getString("body_pic");
            Short bodyPicNum = rs.getShort("body_pic_num");
            // Unlike face_pic, a NULL body_pic is allowed here and yields an empty list; the names
            // are derived the same way, by replacing "body-0".
            if (bodyPic != null && !bodyPic.trim().equals("")) {
                for (int i = 0; i < bodyPicNum; i++) {
                    String picName = null;
                    if (i==0) {
                        picName = bodyPic;
                    }else {
                        picName = bodyPic.replace("body-0","body-"+i);
                    }
                    Pic pic = new Pic();
                    pic.setFilename(picName);
                    bodyPics.add(pic);
                }
            }
            b.setBody_pic(bodyPics);

    		list.add(b);

    	});
    	return list;
    }
}
