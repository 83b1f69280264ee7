/*
 * Writes the visit records attached to each face recognition into d_face_recognition_record. The
 * writer is handed FaceRecognition items rather than records. It unpacks each item's record list
 * and passes that list to the base writer's write, with only an insert statement configured.
 */
package com.ralsatra.keliu.batch.item.writer;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FaceRecognitionRecord;

import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaceRecognitionRecordJdbcBatchItemWriter extends InsertOrUpdateItemWriter<FaceRecognitionRecord>{

    private Logger logger = LoggerFactory.getLogger(FaceRecognitionRecordJdbcBatchItemWriter.class);

    private static final String SQL_INSERT = "INSERT INTO d_face_recognition_record (face_recognition_id,face_recognition_unid,person_unid,countdate,modify_time,create_time)"
            + " VALUES (:faceRecognitionId, :faceRecognitionUnid, :personUnid,:countdate,:modifyTime,:createTime);";

    public FaceRecognitionRecordJdbcBatchItemWriter(DataSource dataSource) {
        super(SQL_INSERT,null,dataSource);
    }

    @Override
    public void write(List items) throws Exception {
        if(items.isEmpty()){
            return;
        }

        logger.error("新老顾客Writer接收到：{}条数据进行插入操作",items.size());
        for (Object object : items) {
            FaceRecognition faceRecognition = (FaceRecognition)object;
            List<FaceRecognitionRecord> faceRecognitionRecords = faceRecognition.getFaceRecognitionRecords();
            if(faceRecognitionRecords != null) {
                super.write(faceRecognitionRecords);
            }

        }
    }

    @Override
    protected boolean needInsert(FaceRecognitionRecord item) {
        return true;
    }


}
