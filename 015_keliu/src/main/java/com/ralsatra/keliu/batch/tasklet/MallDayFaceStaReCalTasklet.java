/*
 * Provides the day-level SQL and settings for recomputing mall face-recognition statistics. The
 * delete clears a mall's rows for one countdate. The insert writes one row holding person, custom,
 * male, female and staff counts and man-times, stage values, and the new and regular customer
 * breakdowns for that mall and day. Both statements bind their values by position through the
 * inherited jdbcTemplate. The date pattern and the type label "Day" come back through overridden
 * getters, and step scope gives each step execution its own instance.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.MallFaceStaReCalTasklet;
import com.ralsatra.keliu.model.FaceRecognitionSta;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * @description: 商场人脸识别统计日数据
 */
@Component
@StepScope
public class MallDayFaceStaReCalTasklet extends MallFaceStaReCalTasklet {

    /**
     * Twenty-six columns and twenty-six placeholders; countdate and counttime sit at positions 11
     * and 12, between staff_count and mall_id, and the parameter array in insert mirrors that
     * order.
     */
    private static final String SQL_MALL_FACE_RECOGNITION_INSERT = "insert into d_mall_day_face_recognition_sta" +
            "(person_mantime, person_count, custom_mantime, custom_count, male_mantime, male_count, female_mantime, female_count, " +
            "staff_mantime, staff_count, countdate,counttime, mall_id, account_id," +
            "male_stage, female_stage,new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
    /**
     * Keyed by countdate and mall_id only, so one call removes all of that mall's face rows for
     * the day, whatever their account_id or counttime.
     */
    private static final String SQL_MALL_FACE_RECOGNITION_DELETE = "delete from d_mall_day_face_recognition_sta where countdate=? and mall_id = ?;";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    @Override
    public void del(FaceRecognitionSta obj) {
        jdbcTemplate.update(SQL_MALL_FACE_RECOGNITION_DELETE,
                new Object[]{obj.getCountdate(),obj.getMallId()});
    }

    @Override
    public void insert(FaceRecognitionSta obj) {
        // Position matters here: the five getFegular* values fill the regular_* columns at
        // positions 22 to 26. A new column has to be added to both the SQL and this array at the
        // same index, or every later value shifts into the wrong column.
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
                        obj.getCounttime(),
                        obj.getMallId(),
                        obj.getAccountId(),
                        obj.getMaleStage(),
                        obj.getFemaleStage(),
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
        // Same type label as the mall count-data day tasklet returns, so both day recomputations
        // share the string "Day".
        return "Day";
    }
}
