/*
 * Narrows the submit return types of ExecutorService to ListenableFuture, so callers can attach
 * listeners without casting.
 */
package com.jalvirex.base.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * 可监听的线程池, 提交任务返回可监听的任务.
 */
public interface ListenableExecutorService extends ExecutorService {

    @Override
    <T> ListenableFuture<T> submit(Callable<T> callable);

    @Override
    ListenableFuture<?> submit(Runnable runnable);

    @Override
    <T> ListenableFuture<T> submit(Runnable runnable, T result);
}
