package com.ralsatra.keliu.batch.item.reader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;

/**
 * 允许多线程读取数据的Reader，每个线程都拥有独立的Reader读取数据
 * @param <T> 读取的数据类型
 */
public abstract class ConcurrencyReader<T> implements ItemStreamReader<T> {

    /**
     * Each thread lazily builds its own delegate on its first call to any method, so reader state
     * is never shared between threads.
     */
    ThreadLocal<ItemStreamReader<T>> readerThreadLocal = new ThreadLocal<>();

    /**
     * Context passed to open, used to open delegates that other threads build later.
     */
    private volatile ExecutionContext openedContext;

    /**
     * Every delegate built by any thread, so that close can reach all of them.
     */
    private final List<ItemStreamReader<T>> allReaders = new CopyOnWriteArrayList<>();

    /**
     * Called once per thread and must return a new, independent reader each time.
     */
    public abstract ItemStreamReader<T> buildReader();

    @Override
    public T read() throws Exception {
        ItemStreamReader<T> reader = readerThreadLocal.get();
        if (reader == null) {
            reader = buildReader();
            readerThreadLocal.set(reader);
            allReaders.add(reader);
            ExecutionContext context = openedContext;
            if (context != null) {
                reader.open(context);
            }
        }
        return reader.read();
    }

    @Override
    public void open(ExecutionContext executionContext) throws ItemStreamException {
        openedContext = executionContext;
        ItemStreamReader<T> reader = readerThreadLocal.get();
        if (reader == null) {
            reader = buildReader();
            readerThreadLocal.set(reader);
            allReaders.add(reader);
        }
        // update reaches only the calling thread's delegate; other threads open theirs with this
        // context on their first read, and close reaches every delegate.
        reader.open(executionContext);
    }

    @Override
    public void update(ExecutionContext executionContext) throws ItemStreamException {
        ItemStreamReader<T> reader = readerThreadLocal.get();
        if (reader == null) {
            reader = buildReader();
            readerThreadLocal.set(reader);
        }
        reader.update(executionContext);
    }

    @Override
    public void close() throws ItemStreamException {
        ItemStreamReader<T> reader = readerThreadLocal.get();
        if (reader == null) {
            reader = buildReader();
            readerThreadLocal.set(reader);
            allReaders.add(reader);
        }
        openedContext = null;
        for (ItemStreamReader<T> r : allReaders) {
            r.close();
        }
        allReaders.clear();
        readerThreadLocal = new ThreadLocal<>();
    }
}
