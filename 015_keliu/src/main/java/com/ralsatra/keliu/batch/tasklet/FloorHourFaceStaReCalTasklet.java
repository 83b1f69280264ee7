/*
 * Recomputed hourly floor face-recognition statistics are replaced in
 * d_floor_hour_face_recognition_sta. The overrides supply an hour-precision pattern, a delete of
 * one floor-hour matched on counttime, a 28-column insert that adds a computed hour, and the label
 * "Hour". As a step-scoped component it is created anew for each step execution.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.FloorFaceStaReCalTasklet;
import com.ralsatra.keliu.model.FloorFaceRecognitionSta;
import com.ralsatra.keliu.util.DateUtil;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 楼层人脸识别表补统计 小时统计
 */
@Component
@StepScope
public class FloorHourFaceStaReCalTasklet extends FloorFaceStaReCalTasklet{

    /**
     * There are 28 columns and 28 positional placeholders. Unlike the day table, counttime and
     * hour come after floor_id, so the insert arguments follow this list, not the day variant's.
     */
    private static final String SQL_FLOOR_FACE_RECOGNITION_INSERT = "insert into d_floor_hour_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, " +
            "male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate, mall_id, account_id," +
            "male_stage, female_stage,floor_id,counttime,hour," +
            "new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String SQL_FLOOR_FACE_RECOGNITION_DELETE = "delete from d_floor_hour_face_recognition_sta where counttime=? and floor_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd HH";
    }

    /**
     * Matches the exact counttime and floor_id, leaving this floor's other hours of the day in
     * place.
     */
    @Override
    public void del(FloorFaceRecognitionSta item) {
        jdbcTemplate.update(SQL_FLOOR_FACE_RECOGNITION_DELETE, item.getCounttime(), item.getFloorId());
    }

    /**
     * The hour argument is derived from counttime with DateUtil.getHour. The getFegular* values go
     * to the regular_* columns: custom count, male count, female count, then male and female
     * stage.
     */
    @Override
    public void insert(FloorFaceRecognitionSta item) {
        jdbcTemplate.update(SQL_FLOOR_FACE_RECOGNITION_INSERT, item.getPersonMantime(), item.getPersonCount(), item.getCustomMantime(), item.getCustomCount(),
                item.getMaleMantime(), item.getMaleCount(), item.getFemaleMantime(), item.getFemaleCount(), item.getStaffMantime(), item.getStaffCount()
                , item.getCountdate(), item.getMallId(), item.getAccountId(), item.getMaleStage(), item.getFemaleStage(), item.getFloorId(),
                item.getCounttime(), DateUtil.getHour(item.getCounttime()),
                item.getNewCustomCount(), item.getNewMaleCount(), item.getNewFemaleCount(), item.getNewMaleStage(), item.getNewFemaleStage(),
                item.getFegularCustomCount(), item.getFegularMaleCount(), item.getFegularFemaleCount(), item.getFegularMaleStage(), item.getFegularFemaleStage());
    }

    @Override
    public String getType() {
        return "Hour";
    }
}
