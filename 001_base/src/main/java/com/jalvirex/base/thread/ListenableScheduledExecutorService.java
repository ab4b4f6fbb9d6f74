/*
 * Joins the listenable executor with scheduling and narrows every scheduling method to return a
 * ListenableScheduledFuture, so delayed and periodic tasks can carry listeners too.
 */
package com.jalvirex.base.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 可监听的定时调度线程池, 调度任务返回可监听的调度任务.
 */
public interface ListenableScheduledExecutorService extends ListenableExecutorService, ScheduledExecutorService {

    /**
     * Each override keeps the parameters of ScheduledExecutorService and changes only the return
     * type.
     */
    @Override
    ListenableScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit);

    @Override
    <V> ListenableScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit);

    @Override
    ListenableScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit);

    @Override
    ListenableScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit);
}
