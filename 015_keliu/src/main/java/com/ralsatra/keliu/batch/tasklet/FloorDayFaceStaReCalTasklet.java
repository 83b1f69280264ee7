/*
 * Recomputed daily floor face-recognition statistics are written to
 * d_floor_day_face_recognition_sta through the base class's hooks. This class supplies a
 * day-precision pattern, a delete by countdate and floor_id, a 27-column insert and the label
 * "Day". Step scope gives each step execution its own instance.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.FloorFaceStaReCalTasklet;
import com.ralsatra.keliu.model.FloorFaceRecognitionSta;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 楼层人脸识别表补统计 日统计
 */
@Component
@StepScope
public class FloorDayFaceStaReCalTasklet extends FloorFaceStaReCalTasklet {

    /**
     * There are 27 columns and 27 positional placeholders. A column added here needs a placeholder
     * and an argument in insert at the same position, or values shift into the wrong columns.
     */
    private static final String SQL_FLOOR_FACE_RECOGNITION_INSERT = "insert into d_floor_day_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, " +
            "male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate," +
            "counttime, mall_id, account_id,male_stage, female_stage,floor_id," +
            "new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String SQL_FLOOR_FACE_RECOGNITION_DELETE = "delete from d_floor_day_face_recognition_sta where countdate=? and floor_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    /**
     * Clears all rows for this floor on this countdate across malls and accounts, so a re-insert
     * for that day does not duplicate it.
     */
    @Override
    public void del(FloorFaceRecognitionSta item) {
        jdbcTemplate.update(SQL_FLOOR_FACE_RECOGNITION_DELETE, item.getCountdate(), item.getFloorId());
    }

    /**
     * Values follow the column order above. Here counttime comes right after countdate, which is
     * not where the hour variant puts it. The getFegular* values fill the regular_* columns in
     * order: custom count, male count, female count, then male and female stage.
     */
    @Override
    public void insert(FloorFaceRecognitionSta item) {
        jdbcTemplate.update(SQL_FLOOR_FACE_RECOGNITION_INSERT, item.getPersonMantime(), item.getPersonCount(), item.getCustomMantime(), item.getCustomCount(),
                item.getMaleMantime(), item.getMaleCount(), item.getFemaleMantime(), item.getFemaleCount(), item.getStaffMantime(), item.getStaffCount()
                , item.getCountdate(), item.getCounttime(), item.getMallId(), item.getAccountId(), item.getMaleStage(), item.getFemaleStage(), item.getFloorId(),
                item.getNewCustomCount(), item.getNewMaleCount(), item.getNewFemaleCount(), item.getNewMaleStage(), item.getNewFemaleStage(),
                item.getFegularCustomCount(), item.getFegularMaleCount(), item.getFegularFemaleCount(), item.getFegularMaleStage(), item.getFegularFemaleStage());
    }

    @Override
    public String getType() {
        return "Day";
    }
}
