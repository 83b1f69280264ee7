/*
 * Provides the day-level SQL and settings for recomputing zone face-recognition statistics. The
 * delete clears a zone's rows for one countdate. The insert writes one row with the same
 * statistics as the mall face table, plus floor_id and zone_id. Values are bound by position
 * through the inherited jdbcTemplate, and the type label is "Day".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.ZoneFaceStaReCalTasklet;
import com.ralsatra.keliu.model.ZoneFaceRecognitionSta;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 区域人脸识别统计日数据
 */
@Component
@StepScope
public class ZoneDayFaceStaReCalTasklet extends ZoneFaceStaReCalTasklet {

    /**
     * Twenty-eight columns and placeholders. floor_id and zone_id sit at positions 17 and 18,
     * after female_stage, pushing the new_* fields to 19 to 23 and the regular_* fields to 24 to
     * 28.
     */
    private static final String SQL_ZONE_FACE_RECOGNITION_INSERT = "insert into d_zone_day_face_recognition_sta" +
            "(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, " +
            "female_count, staff_mantime, staff_count, countdate,counttime, mall_id, account_id," +
            "male_stage, female_stage,floor_id,zone_id,new_custom_count," +
            "new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Keyed by countdate and zone_id, so one call removes all of that zone's face rows for the
     * day.
     */
    private static final String SQL_ZONE_FACE_RECOGNITION_DELETE = "delete from d_zone_day_face_recognition_sta where countdate=? and zone_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    @Override
    public void del(ZoneFaceRecognitionSta obj) {
        jdbcTemplate.update(SQL_ZONE_FACE_RECOGNITION_DELETE,
                new Object[]{obj.getCountdate(),obj.getZoneId()});
    }

    @Override
    public void insert(ZoneFaceRecognitionSta obj) {
        // Bound by position: the five getFegular* values fill the regular_* columns at positions
        // 24 to 28, and any added column must take the same index in both the SQL and this array.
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
                obj.getCounttime(),
                obj.getMallId(),
                obj.getAccountId(),
                obj.getMaleStage(),
                obj.getFemaleStage(),
                obj.getFloorId(),
                obj.getZoneId(),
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
        // Same label as the other day-level tasklets.
        return "Day";
    }
}
