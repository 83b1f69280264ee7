/*
 * Reads face-recognition rows for a batch step one at a time. When its buffer is empty, a read
 * queries the DAO with the minId and maxId job parameters and the hash code of this host's
 * address, and fills results with the rows. Later reads return those rows in order through the
 * current index. Past the end, the buffer and index are reset and null is returned, which ends the
 * input, so a further read would query again. The open, update and close hooks do nothing, so no
 * read position is kept for restarts.
 */
package com.ralsatra.keliu.batch.item.reader;

import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.FaceRecognition;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.NonTransientResourceException;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("newRegularCustomReader")
@StepScope
public class NewRegularCustomReader<T> implements ItemStreamReader<T> {

    private Logger logger = LoggerFactory.getLogger(NewRegularCustomReader.class);

    /**
     * Holds the rows from the last query; null or empty means the next read queries again.
     */
    protected volatile List<T> results;

    private volatile int current = 0;

    @Value("#{jobParameters[minId]}")
    private volatile Long minId;

    @Value("#{jobParameters[maxId]}")
    private volatile Long maxId;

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
        if (results == null || results.isEmpty()) {
            results = new CopyOnWriteArrayList<>();
            // If either bound is missing, both become 0, so the query runs with the range 0 to 0.
            if (maxId == null || minId == null) {
                minId = 0L;
                maxId = 0L;
            }
            // the local host address hash selects this node's share of the records
            InetAddress localHost = InetAddress.getLocalHost();
            String hostAddress = localHost.getHostAddress();
            int hashcode = hostAddress.hashCode();
            List<FaceRecognition> resultList = faceRecognitionDao.selectByMaxAndMinIdAndHashCode(minId, maxId, hashcode);
            Collection<T> result = (Collection<T>) resultList;
            if (result != null) {
                results.clear();
                results.addAll(result);
                logger.info("新老顾客reader,查询条目数:" + result.size());
            }
        }
        // With three rows, calls return rows 0, 1 and 2, and the fourth call returns null.
        if (!results.isEmpty() && current < results.size()) {
            return results.get(current++);
        }
        results.clear();
        current = 0;
        return null;
    }
}
