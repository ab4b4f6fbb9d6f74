package com.jalvirex.base.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * 可监听的任务.
 */
public interface ListenableFuture<V> extends Future<V> {

    /**
     * 添加监听器.
     * @param listener 监听者
     * @param executor 执行监听的线程池
     */
    void addListener(FutureListener listener, Executor executor);
}
