/*
 * Marks cleaned face-recognition rows as processed. Each item is reported as not needing an
 * insert, and the only statement given is an update that sets status to 1 and stores the item's
 * history arrival count by id.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.FaceRecognition;

import javax.sql.DataSource;

/**
 * 数据清洗后sql
 * 为 d_face_recognition 添加属性 history_arrival_count
 */
public class FaceRecognitionJdbcBatchItemWriter extends InsertOrUpdateItemWriter<FaceRecognition> {

    private static final String SQL_UPDATE = "UPDATE d_face_recognition set status=1,history_arrival_count =:historyArrivalCount where id=:id";

    public FaceRecognitionJdbcBatchItemWriter(DataSource dataSource) {
        super(null,SQL_UPDATE,dataSource);
    }

    @Override
    protected boolean needInsert(FaceRecognition item) {
        // Always false, so no item is flagged for the insert path; the insert SQL passed at 17 is
        // null.
        return false;
    }
}
