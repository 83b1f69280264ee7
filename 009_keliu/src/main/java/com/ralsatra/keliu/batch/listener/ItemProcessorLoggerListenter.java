/*
 * Sees each item around processing. Before each item it prints one empty line to standard output.
 * The after and error callbacks do nothing, so results and exceptions pass on unchanged.
 */
package com.ralsatra.keliu.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ItemProcessListener;

public class ItemProcessorLoggerListenter <T, S> implements ItemProcessListener<T,S>{
	private Logger logger = LoggerFactory.getLogger(ItemProcessorLoggerListenter.class);
	@Override
	public void beforeProcess(T item) {
		System.out.println();
	}
	@Override
	public void afterProcess(T item, S result) {
		
	}
	@Override
	public void onProcessError(T item, Exception e) {

	}

}
