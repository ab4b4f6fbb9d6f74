/*
 * Names the four standard ThreadPoolExecutor rejection handlers so a builder can choose one by
 * constant.
 */
package com.jalvirex.base.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拒绝策略
 */
public enum  RejectedPolicy{
    /**
     * 抛出拒绝异常
     */
    ABORT(new ThreadPoolExecutor.AbortPolicy()),
    /**
     * 调用线程执行任务
     */
    CALLER_RUN(new ThreadPoolExecutor.CallerRunsPolicy()),
    /**
     * 丢弃最老的任务.
     */
    DISCARD_OLDEST(new ThreadPoolExecutor.DiscardOldestPolicy()),
    /**
     * 丢弃最新的任务.
     */
    DISCARD(new ThreadPoolExecutor.DiscardPolicy())
    ;
    /**
     * Each constant builds its handler once when the enum loads, so every pool given the same
     * constant shares that one handler instance.
     */
    private RejectedExecutionHandler rejectedExecutionHandler;

    RejectedPolicy(RejectedExecutionHandler rejectedExecutionHandler){
        this.rejectedExecutionHandler = rejectedExecutionHandler;
    }

    /**
     * 获取rejectedExecutionHandler.
     * @return rejectedExecutionHandler
     */
    public RejectedExecutionHandler getRejectedExecutionHandler(){
        return rejectedExecutionHandler;
    }
}
