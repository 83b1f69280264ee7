/*
 * Provides the hour-level SQL and settings for recomputing zone face-recognition statistics. Rows
 * are keyed by counttime and zone_id. The insert writes the zone face statistics plus an hour
 * column derived from counttime through DateUtil.getHour. Values are bound by position through the
 * inherited jdbcTemplate, and the type label is "Hour".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.ZoneFaceStaReCalTasklet;
import com.ralsatra.keliu.model.ZoneFaceRecognitionSta;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 区域人脸识别统计小时数据
 */
@Component
@StepScope
public class ZoneHourFaceStaReCalTasklet extends ZoneFaceStaReCalTasklet {

    /**
     * Twenty-nine columns and placeholders. floor_id and zone_id sit at positions 16 and 17, then
     * counttime and hour at 18 and 19, new_* at 20 to 24, and regular_* at 25 to 29.
     */
    private static final String SQL_ZONE_FACE_RECOGNITION_INSERT = "insert into d_zone_hour_face_recognition_sta" +
            "(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, " +
            "female_count, staff_mantime, staff_count, countdate, mall_id, account_id," +
            "male_stage, female_stage,floor_id,zone_id,counttime,hour,new_custom_count," +
            "new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Keyed by counttime and zone_id, so one call clears only that zone's rows for a single hour.
     */
    private static final String SQL_ZONE_FACE_RECOGNITION_DELETE = "delete from d_zone_hour_face_recognition_sta where counttime=? and zone_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH";
    }

    @Override
    public void del(ZoneFaceRecognitionSta obj) {
        jdbcTemplate.update(SQL_ZONE_FACE_RECOGNITION_DELETE,new Object[]{
                obj.getCounttime(),obj.getZoneId()
        });
    }

    @Override
    public void insert(ZoneFaceRecognitionSta obj) {
        // hour is computed here from counttime rather than read from the object. The getFegular*
        // values fill the regular_* columns at positions 25 to 29, so this array must stay in step
        // with the column list above.
        jdbcTemplate.update(SQL_ZONE_FACE_RECOGNITION_INSERT, new Object[]{
                obj.getPersonMantime(),
                obj.getPersonCount(),
                obj.getCustomMantime(),
                obj.getCustomCount(),
                obj.getMaleMantime(),
                obj.getMaleCount(),
                obj.getFemaleMantime(),
                obj.getFemaleCount(),
                obj.getStaffMantime(),
                obj.getStaffCount(),
                obj.getCountdate(),
                obj.getMallId(),
                obj.getAccountId(),
                obj.getMaleStage(),
                obj.getFemaleStage(),
                obj.getFloorId(),
                obj.getZoneId(),
                obj.getCounttime(),
                DateUtil.getHour(obj.getCounttime()),
                obj.getNewCustomCount(),
                obj.getNewMaleCount(),
                obj.getNewFemaleCount(),
                obj.getNewMaleStage(),
                obj.getNewFemaleStage(),
                obj.getFegularCustomCount(),
                obj.getFegularMaleCount(),
                obj.getFegularFemaleCount(),
                obj.getFegularMaleStage(),
                obj.getFegularFemaleStage()
        });
    }

    @Override
    public String getType() {
        // Same label as the other hour-level tasklets.
        return "Hour";
    }
}
