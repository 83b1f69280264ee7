/*
 * Provides the hour-level SQL and settings for recomputing mall face-recognition statistics. Rows
 * are keyed by counttime and mall_id. The insert writes the same statistics as the day table, plus
 * an hour column derived from counttime through DateUtil.getHour. Values are bound by position
 * through the inherited jdbcTemplate. The date pattern keeps hour precision, and the type label is
 * "Hour".
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.MallFaceStaReCalTasklet;
import com.ralsatra.keliu.model.FaceRecognitionSta;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 商场人脸识别统计小时数据
 */
@Component
@StepScope
public class MallHourFaceStaReCalTasklet extends MallFaceStaReCalTasklet {

    /**
     * Twenty-seven columns and placeholders. Unlike the day table, counttime and hour come after
     * female_stage, at positions 16 and 17, so this insert array cannot be copied from the day
     * tasklet's array without reordering.
     */
    private static final String SQL_MALL_FACE_RECOGNITION_INSERT = "insert into d_mall_hour_face_recognition_sta" +
            "(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, " +
            "female_count, staff_mantime, staff_count, countdate, mall_id, account_id," +
            "male_stage, female_stage,counttime,hour,new_custom_count," +
            "new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Keyed by counttime and mall_id, so one call clears only that mall's rows for a single hour
     * slot.
     */
    private static final String SQL_MALL_FACE_RECOGNITION_DELETE = "delete from d_mall_hour_face_recognition_sta where counttime=? and mall_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH";
    }

    @Override
    public void del(FaceRecognitionSta obj) {
        jdbcTemplate.update(SQL_MALL_FACE_RECOGNITION_DELETE,
                new Object[]{obj.getCounttime(),
                        obj.getMallId()});
    }

    @Override
    public void insert(FaceRecognitionSta obj) {
        // Here hour is computed from counttime with DateUtil.getHour rather than read from the
        // object. The getFegular* values land in the regular_* columns at positions 23 to 27.
        jdbcTemplate.update(SQL_MALL_FACE_RECOGNITION_INSERT,
                new Object[]{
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
        // Matches the label returned by the other hour-level tasklets.
        return "Hour";
    }
}
