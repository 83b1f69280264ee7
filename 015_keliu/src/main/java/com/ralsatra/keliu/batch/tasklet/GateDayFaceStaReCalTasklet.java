/*
 * Recomputed daily entrance face-recognition statistics are written to
 * d_gate_day_face_recognition_sta. The overrides give the base class a day-precision pattern, a
 * delete by countdate and gate_id, a 27-column insert and the label "Day". Being step-scoped, a
 * fresh instance serves each step execution.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.ralsatra.keliu.batch.tasklet.base.GateFaceStaReCalTasklet;
import com.ralsatra.keliu.model.GateFaceRecognitionSta;

import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.stereotype.Component;

/**
 * Func: 入口人脸识别表补统计 日统计
 */
@Component
@StepScope
public class GateDayFaceStaReCalTasklet extends GateFaceStaReCalTasklet {

    /**
     * There are 27 columns and 27 positional placeholders. Any change to the column list must be
     * mirrored at the same position in the insert arguments, or values land in the wrong columns.
     */
    private static final String SQL_FLOOR_FACE_RECOGNITION_INSERT = "insert into d_gate_day_face_recognition_sta(person_mantime, person_count, custom_mantime, custom_count, " +
            "male_mantime, male_count, female_mantime, female_count, staff_mantime, staff_count, countdate," +
            "counttime, mall_id, account_id,male_stage, female_stage,gate_id," +
            "new_custom_count,new_male_count,new_female_count,new_male_stage,new_female_stage," +
            "regular_custom_count,regular_male_count,regular_female_count,regular_male_stage,regular_female_stage) " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String SQL_FLOOR_FACE_RECOGNITION_DELETE = "delete from d_gate_day_face_recognition_sta where countdate=? and gate_id = ?";

    @Override
    public String getDateFormatStr() {
        return "yyyy-MM-dd";
    }

    /**
     * Clears all rows for this gate on this countdate, across malls and accounts, before that day
     * is written again.
     */
    @Override
    public void del(GateFaceRecognitionSta item) {
        jdbcTemplate.update(SQL_FLOOR_FACE_RECOGNITION_DELETE, item.getCountdate(), item.getGateId());
    }

    /**
     * Order follows the statement: counttime right after countdate, gate_id after the two stage
     * fields. The getFegular* values fill regular_* in the order custom, male, female count, then
     * male and female stage.
     */
    @Override
    public void insert(GateFaceRecognitionSta item) {
        jdbcTemplate.update(SQL_FLOOR_FACE_RECOGNITION_INSERT, item.getPersonMantime(), item.getPersonCount(), item.getCustomMantime(), item.getCustomCount(),
                item.getMaleMantime(), item.getMaleCount(), item.getFemaleMantime(), item.getFemaleCount(), item.getStaffMantime(), item.getStaffCount()
                , item.getCountdate(), item.getCounttime(), item.getMallId(), item.getAccountId(), item.getMaleStage(), item.getFemaleStage(), item.getGateId(),
                item.getNewCustomCount(), item.getNewMaleCount(), item.getNewFemaleCount(), item.getNewMaleStage(), item.getNewFemaleStage(),
                item.getFegularCustomCount(), item.getFegularMaleCount(), item.getFegularFemaleCount(), item.getFegularMaleStage(), item.getFegularFemaleStage());
    }

    @Override
    public String getType() {
        return "Day";
    }
}
