/*
 * Sorts each chunk into an insert batch and an update batch, or leaves items out, by the integer
 * from needInsert. Both batches run through one NamedParameterJdbcTemplate, with each item's
 * properties bound to the named SQL parameters. After both batches run, any statement that reports
 * zero affected rows is logged with the item, and the chunk continues rather than failing.
 */
package com.ralsatra.keliu.batch.item.writer;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.util.Assert;

/**
 * 根据 needInsert 的结果对每条数据执行插入、更新或忽略
 */
public abstract class InsertOrUpdateOrIgnoreItemWriter<T> implements ItemWriter<T>, InitializingBean {
    private Logger logger = LoggerFactory.getLogger(InsertOrUpdateOrIgnoreItemWriter.class);
    private String insertSql;
    private String updateSql;
    private DataSource dataSource;
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Builds the template from the data source right away, so the assertion in afterPropertiesSet
     * passes whenever the constructor ran.
     */
    public InsertOrUpdateOrIgnoreItemWriter(String insertSql, String updateSql, DataSource dataSource){
        this.insertSql = insertSql;
        this.updateSql = updateSql;
        this.dataSource = dataSource;
        this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    @Override
    public void write(List<? extends T> items) throws Exception {
        // An empty chunk returns before any batch is built.
        if(items.size() == 0){
            return;
        }
        List<T> updateList = new ArrayList<>();
        List<T> insertList = new ArrayList<>();

        // A result of 1 queues an insert and 2 queues an update. Any other value, for example 0,
        // drops the item from this chunk.
        for(T item:items){
            if(needInsert(item) == 1){//插入
                insertList.add(item);
            } else if(needInsert(item) == 2){
                updateList.add(item);//更新
            }
            //其他值被忽略
        }
        int[] insertCounts=null;
        int[] updateCounts=null;
        if (insertList.size() > 0) {
            // createBatch turns each item into a parameter source, so the SQL's named parameters
            // must match property names on T.
            SqlParameterSource[] batchArgs = SqlParameterSourceUtils.createBatch(insertList.toArray());
            insertCounts = namedParameterJdbcTemplate.batchUpdate(this.insertSql, batchArgs);
        }
        if (updateList.size() > 0) {
            SqlParameterSource[] batchArgs = SqlParameterSourceUtils.createBatch(updateList.toArray());
            updateCounts = namedParameterJdbcTemplate.batchUpdate(this.updateSql, batchArgs);
        }

        // The batch result array keeps the order of insertList, so index i in the log names the
        // same item that produced the zero count.
        if (insertCounts != null && insertCounts.length > 0) {
            for (int i = 0; i < insertCounts.length; i++) {
                int value = insertCounts[i];
                if (value == 0) {
                    logger.error("Item " + i + " of " + insertCounts.length + " did not update any rows: [" + insertList.get(i).toString() + "]", 1);
                }
            }
        }
        // An update that reports zero counts, for example for a row that no longer exists, is
        // logged but does not stop the chunk.
        if (updateCounts != null && updateCounts.length > 0) {
            for (int i = 0; i < updateCounts.length; i++) {
                int value = updateCounts[i];
                if (value == 0) {
                    logger.error("Item " + i + " of " + updateCounts.length + " did not update any rows: [" + updateList.get(i).toString() + "]", 1);
                }
            }
        }
    }

    /**
     * 判断处理方式: 1 插入, 2 更新, 其他值忽略
     */
    protected abstract int needInsert(T item);


    @Override
    public void afterPropertiesSet() throws Exception {
        // Checks that the template exists. It cannot be null after the constructor.
        Assert.notNull(namedParameterJdbcTemplate, "A DataSource or a NamedParameterJdbcTemplate is required.");
    }
}
