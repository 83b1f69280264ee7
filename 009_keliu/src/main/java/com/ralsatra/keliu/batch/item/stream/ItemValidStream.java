/*
 * Joins the Spring Batch ItemStream lifecycle with a per-item validity check.
 */
package com.ralsatra.keliu.batch.item.stream;

import org.springframework.batch.item.ItemStream;

public interface ItemValidStream<T> extends ItemStream {

    boolean isValid(T item);

}
