package com.jalvirex.base.thread;

import java.util.concurrent.ScheduledFuture;

/**
 * 可监听的调度任务.
 */
public interface ListenableScheduledFuture<V> extends ListenableFuture<V>,ScheduledFuture<V> {
}
