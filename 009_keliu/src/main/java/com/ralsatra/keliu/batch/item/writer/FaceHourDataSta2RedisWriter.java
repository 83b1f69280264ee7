/*
 * Turns pending hourly face-recognition statistics into Redis loads, filling in the hooks that the
 * abstract parent class calls for each mall, gate, floor and zone. Each load hook parses a
 * yyyyMMddHH key back into an hour, queries the matching hourly statistics table, and passes the
 * rows to the inherited loadFaceSta together with the bound Redis hash. The row handler that
 * loadFaceSta uses comes from getFaceStaRowCallBackHandler. The same ten-digit hour format is used
 * in both directions, by getDateStr and by dateStr2Date.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Component;

@Component("faceHourDataSta2RedisWriter")
public class FaceHourDataSta2RedisWriter extends AbstractFaceDataSta2Redis {

    private final Logger logger = LoggerFactory.getLogger(FaceDataSta2RedisWriter.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Wraps the bound hash in a row callback, so every row the query returns goes to the inherited
     * putFaceSta2Redis and is written into that one Redis hash.
     */
    @Override
    RowCallbackHandler getFaceStaRowCallBackHandler(BoundHashOperations<Object, String, Object> boundHashOps) {
        return rs -> putFaceSta2Redis(boundHashOps, rs);
    }

    /**
     * Parses the hour key first and returns without querying if it cannot be parsed. The mall
     * query binds the item's count date, the given mall id and the parsed hour. The label passed
     * to loadFaceSta carries the mall id, for example "loadMallHourFaceSta:7" for mall 7.
     */
    @Override
    void loadMallFaceSta(FaceDataContent item, Long mallId, String dateStr, BoundHashOperations boundHashOps) {
        Date countTime = dateStr2Date(dateStr);
        if (countTime == null) {
            return;
        }

        String sql =
                "SELECT * FROM d_mall_hour_face_recognition_sta WHERE  countdate = ? AND mall_id=? AND counttime=?";

        loadFaceSta("loadMallHourFaceSta:" + mallId, boundHashOps, sql, new Object[]{item.getCountDate(), mallId,
                countTime});
    }

    /**
     * Follows the same steps as the mall hook, but the mall id comes from the item rather than
     * from a parameter. The gate id narrows the query to one gate's row for that hour.
     */
    @Override
    void loadGateFaceSta(FaceDataContent item, Long gateId, String dateStr, BoundHashOperations boundHashOps) {

        Date countTime = dateStr2Date(dateStr);
        if (countTime == null) {
            return;
        }

        String sql =
                "SELECT * FROM d_gate_hour_face_recognition_sta WHERE  countdate = ? AND mall_id=? and gate_id=? AND counttime=?";

        loadFaceSta("loadGateHourFaceSta:" + gateId, boundHashOps, sql, new Object[]{item.getCountDate(),
                item.getMallId(), gateId, countTime});
    }

    /**
     * Queries the floor hourly table with the item's date and mall, the given floor and the parsed
     * hour. An unparseable key skips the load.
     */
    @Override
    void loadFloorFaceSta(FaceDataContent item, Long floorId, String dateStr, BoundHashOperations boundHashOps) {

        Date countTime = dateStr2Date(dateStr);
        if (countTime == null) {
            return;
        }

        String sql = "SELECT * FROM d_floor_hour_face_recognition_sta WHERE countdate = ? AND mall_id=? AND " +
                "floor_id  = ? AND counttime=?";

        loadFaceSta("loadFloorHourFaceSta:" + floorId, boundHashOps, sql, new Object[]{item.getCountDate(),
                item.getMallId(), floorId, countTime});
    }

    /**
     * Works like the other hooks, against the zone hourly table, with the zone id as the extra
     * filter.
     */
    @Override
    protected void loadZoneFaceSta(FaceDataContent item, Long zoneId, String dateStr, BoundHashOperations boundHashOps) {
        Date countTime = dateStr2Date(dateStr);
        if (countTime == null) {
            return;
        }

        String sql = "SELECT * FROM d_zone_hour_face_recognition_sta WHERE  countdate = ? AND mall_id=? AND zone_id=" +
                " ? AND counttime=?";

        loadFaceSta("loadZoneHourFaceSta:" + zoneId, boundHashOps, sql, new Object[]{item.getCountDate(),
                item.getMallId(), zoneId, countTime});
    }

    /**
     * Measures how far the current time is past the top of the current hour, and reads only the
     * wall clock. At 7 minutes past the hour the difference is 420000 ms, so the result is false.
     * At 25 minutes past it is 1500000 ms, more than 600000 ms (ten minutes), so the result is
     * true.
     */
    @Override
    boolean needLoadPersonUnids(Date counttime) {
        long diff = Math.abs(System.currentTimeMillis() - DateUtil.truncate(new Date(), Calendar.HOUR_OF_DAY)
                .getTime());
        return diff > 600000;
    }

    @Override
    String dateType() {
        return "hour";
    }


    /**
     * Truncates the date to its hour, so a time of 14:37 becomes 14:00. It then selects inbound
     * (direction=1) person and gate rows in the half-open range from 14:00 up to but not including
     * 15:00. The truncated value is also bound as countdate.
     */
    @Override
    protected List<FaceRecognition> getFaceRecognitionList(Date date, Long mallId) {
        date = DateUtil.truncate(date, Calendar.HOUR_OF_DAY);
        return jdbcTemplate.query("SELECT person_unid,gate_id FROM d_face_recognition WHERE " +
                        "countdate = ? AND mall_id=? AND direction=1 AND  counttime >=? AND counttime < ? "
                , new Object[]{date, mallId, date, DateUtil.addHours(date, 1)},
                new BeanPropertyRowMapper<>(FaceRecognition.class));
    }

    /**
     * Produces the ten-digit hour key that dateStr2Date parses back, for example a time of 09:45
     * gives a key ending in "09".
     */
    @Override
    String getDateStr(Date date) {
        return DateUtil.format("yyyyMMddHH", date);
    }

    /**
     * Creates a new formatter on every call, because SimpleDateFormat holds mutable state. It
     * returns null instead of throwing, and every load hook treats null as a signal to skip.
     */
    private Date dateStr2Date(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        try {
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
