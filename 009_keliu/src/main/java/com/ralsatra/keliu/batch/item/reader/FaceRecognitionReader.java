/*
 * Loads face-recognition rows from the DAO for the date five days before now into an in-memory
 * list, then returns one row per read() call. When the list runs out, read() returns null and
 * resets, so the next call queries again. Open, update and close do nothing, so no position is
 * saved in the ExecutionContext.
 */
package com.ralsatra.keliu.batch.item.reader;

import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.util.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.NonTransientResourceException;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("faceRecognitionReader")
public class FaceRecognitionReader<T> implements ItemStreamReader<T> {

    private Logger logger = LoggerFactory.getLogger(FaceRecognitionReader.class);

    /**
     * Buffer of loaded rows; null or empty makes the next read() query the DAO.
     */
    protected volatile List<T> results;

    /**
     * Index of the next row to return.
     */
    private volatile int current = 0;

    @Autowired
    private FaceRecognitionDao faceRecognitionDao;

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {

    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
    }

    @Override
    public void close() throws ItemStreamException {

    }

    @Override
    public T read() throws Exception, UnexpectedInputException, ParseException, NonTransientResourceException {

        logger.debug("新老顾客reader开始");

        if ((results == null || results.isEmpty())) {

            results = new CopyOnWriteArrayList<>();
            Date date = DateUtil.addDays(new Date(), -5);//查询五天之前的人脸识别数据
            List<FaceRecognition> resultList = faceRecognitionDao.selectByCountDate(date);

            // Unchecked cast: the elements are FaceRecognition objects whatever T is.
            Collection<T> result = (Collection<T>) resultList;
            // A null result leaves the buffer empty, so this call returns null.
            if (result != null) {
                results.clear();
                results.addAll(result);
                logger.error("新老顾客reader结束,查询条目数:" + result.size());
            }
        }

        if (!results.isEmpty() && current < results.size()) {
            return results.get(current++);
        } else {
            // For example, with 3 rows the fourth call returns null and a fifth call reloads.
            results.clear();
            current = 0;
            return null;
        }
    }
}
