/*
 * A base for item processors meant to act only while a mall is open. process gets the mall id and
 * date from the subclass and calls doProcess when isInBusiness accepts them, and isInBusiness
 * currently returns true for every input. It always returns the original item. open and update
 * bind the step's ExecutionContext to the calling thread, and close unbinds it.
 */
package com.ralsatra.keliu.batch.item.processor;

import java.util.Date;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class OpenTimeProcessor<T> implements ItemProcessor<T, T>, ItemStream {

    private ThreadLocal<ExecutionContext> executionContextThreadLocal = new ThreadLocal<>();

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final String SQL_SEL_OPENTIME = "select mall_id,start_time,end_time,start_date,end_date,type,account_id,mall_id from b_mall_opentime";

    @Override
    public T process(T item) throws Exception {

        Long mallId = getMallId(item);
        Date date = getDate(item);
        if (isInBusiness(mallId, date)) {
            doProcess(item);
        }
        return item;
    }

    /**
     * The value returned here is discarded by process, so implementations must change the item in
     * place.
     */
    public abstract T doProcess(T item) throws Exception;

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        executionContextThreadLocal.set(executionContext);

    }

    @Override
    public void close() throws ItemStreamException {
        executionContextThreadLocal.remove();
    }

    private boolean isInBusiness(Long mallId, Date date) {
        return true;
    }


    protected abstract Long getMallId(T item);

    protected abstract Date getDate(T item);

}
