/*
 * Marks face recognition rows as processed and stores their history arrival count, by giving the
 * insert-or-update base writer only an update statement bound by item property names.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.FaceRecognition;

import javax.sql.DataSource;

/**
 * 更新人脸识别记录的历史到访数
 */
public class HistoryArriveCountUpdateWriter extends InsertOrUpdateItemWriter<FaceRecognition> {

    private static final String SQL_UPDATE = "UPDATE d_face_recognition set " +
            "status=1," +
            "modify_time=now()," +
            "history_arrival_count =:historyArrivalCount " +
            "where id=:id";

    public HistoryArriveCountUpdateWriter(DataSource dataSource) {
        super(null, SQL_UPDATE, dataSource);
    }

    /**
     * Never true, matching the null insert statement passed to the base constructor.
     */
    @Override
    protected boolean needInsert(FaceRecognition item) {
        return false;
    }
}
