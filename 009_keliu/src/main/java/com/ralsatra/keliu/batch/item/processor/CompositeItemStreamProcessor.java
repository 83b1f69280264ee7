package com.ralsatra.keliu.batch.item.processor;

import java.util.List;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemStreamException;

/**
 * Hands each item through its delegates in list order; a delegate returning null filters the item and
 * the later delegates are not called. open, update and close are passed on to the delegates that are
 * ItemStreams, so the step only needs to know this processor.
 */
public class CompositeItemStreamProcessor<I, O> implements ItemProcessor<I, O>, ItemStream {

    private List<? extends ItemProcessor<?, ?>> delegates;

    public void setDelegates(List<? extends ItemProcessor<?, ?>> delegates) {
        this.delegates = delegates;
    }

    @Override
    @SuppressWarnings("unchecked")
    public O process(I item) throws Exception {
        Object result = item;
        for (ItemProcessor<?, ?> delegate : delegates) {
            if (result == null) {
                return null;
            }
            result = ((ItemProcessor<Object, Object>) delegate).process(result);
        }
        return (O) result;
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        for (ItemProcessor<?, ?> delegate : delegates) {
            if (delegate instanceof ItemStream) {
                ((ItemStream) delegate).open(executionContext);
            }
        }
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        for (ItemProcessor<?, ?> delegate : delegates) {
            if (delegate instanceof ItemStream) {
                ((ItemStream) delegate).update(executionContext);
            }
        }
    }

    @Override
    public void close() throws ItemStreamException {
        for (ItemProcessor<?, ?> delegate : delegates) {
            if (delegate instanceof ItemStream) {
                ((ItemStream) delegate).close();
            }
        }
    }
}
