/*
 * Splits each chunk into rows to insert and rows to update, based on the subclass's needInsert
 * decision. Each group is written through its own JdbcBatchItemWriter. The constructor creates a
 * delegate only for a non-empty SQL string, and the setters and afterPropertiesSet forward to
 * whichever delegates exist. The parameter setter or source provider therefore has to be set
 * before afterPropertiesSet, so that the delegates can check they are complete.
 */
package com.ralsatra.keliu.batch.item.writer;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.ItemPreparedStatementSetter;
import org.springframework.batch.item.database.ItemSqlParameterSourceProvider;
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.beans.factory.InitializingBean;

public abstract class InsertOrUpdateItemWriter<T> implements ItemWriter<T>, InitializingBean{

	/**
	 * Stays null when the matching SQL is null or empty. Every use checks for null first.
	 */
	JdbcBatchItemWriter<T> updateWriter = null;
	JdbcBatchItemWriter<T> insertWriter = null;

	public InsertOrUpdateItemWriter(String insertSql, String updateSql, DataSource dataSource){
		if(insertSql != null && !insertSql.isEmpty()){
			insertWriter = new JdbcBatchItemWriter<>();
			insertWriter.setDataSource(dataSource);
			insertWriter.setSql(insertSql);
		}
		if(updateSql != null && !updateSql.isEmpty()){
			updateWriter = new JdbcBatchItemWriter<>();
			updateWriter.setDataSource(dataSource);
			updateWriter.setSql(updateSql);
			// An update that matches zero rows is accepted instead of raising an error, so an
			// update batch does not fail because a row is missing.
			updateWriter.setAssertUpdates(false);
		}
	}

	/**
	 * Inserts run before updates within one chunk. When needInsert is true for some items but no
	 * insert SQL was given, those items are not written.
	 */
	@Override
	public void write(List<? extends T> items) throws Exception {
		List<T> updateList = new ArrayList<>();
		List<T> insertList = new ArrayList<>();

		for(T item:items){
			if(needInsert(item)){
				insertList.add(item);
			} else {
				updateList.add(item);
			}
		}

		if (!insertList.isEmpty() && insertWriter != null) {
			insertWriter.write(insertList);
		}

		if (!updateList.isEmpty() && updateWriter != null) {
			updateWriter.write(updateList);
		}
	}

	/**
	 * 判断是否需要插入
	 */
	protected abstract boolean needInsert(T item);

	public void setDataSource(DataSource dataSource) {
		if (insertWriter!=null) {
			insertWriter.setDataSource(dataSource);
		}
		if (updateWriter!=null) {
			updateWriter.setDataSource(dataSource);
		}
	}
	/**
	 * One setter serves both delegates, so the insert and update SQL must take their parameters in
	 * the same way.
	 */
	public void setItemPreparedStatementSetter(ItemPreparedStatementSetter<T> itemPreparedStatementSetter) {
		if (updateWriter!=null) {
			updateWriter.setItemPreparedStatementSetter(itemPreparedStatementSetter);
		}
		if (insertWriter!=null) {
			insertWriter.setItemPreparedStatementSetter(itemPreparedStatementSetter);
		}
	}

	public void setItemSqlParameterSourceProvider(ItemSqlParameterSourceProvider<T> itemSqlParameterSourceProvider) {
		if (updateWriter!=null) {
			updateWriter.setItemSqlParameterSourceProvider(itemSqlParameterSourceProvider);
		}
		if (insertWriter!=null) {
			insertWriter.setItemSqlParameterSourceProvider(itemSqlParameterSourceProvider);
		}
	}

	/**
	 * Validates each delegate that exists. With neither SQL given, nothing is checked.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		if (updateWriter!=null) {
			updateWriter.afterPropertiesSet();
		}
		if (insertWriter!=null) {
			insertWriter.afterPropertiesSet();
		}
	}
}
