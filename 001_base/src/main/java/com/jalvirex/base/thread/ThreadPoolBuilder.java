/*
 * Collects pool settings through chained setters, starting from computed defaults, and turns them
 * into either a ThreadPoolExecutor backed by a bounded LinkedBlockingQueue or a
 * ScheduledThreadPoolExecutor. Both build methods check the same settings first, and only enable
 * core-thread timeout when the keep-alive time is positive. Setters can be called in any order,
 * except that corePoolSize may raise the maximum while maxPoolSize never changes the core.
 */
package com.jalvirex.base.thread;

import com.jalvirex.base.util.Preconditions;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池构造器
 */
public class ThreadPoolBuilder {
    /**
     * 核心线程数量
     */
    private int corePoolSize;
    /**
     * 最大线程数量
     */
    private int maxPoolSize;
    /**
     * 线程存活时间
     */
    private long keepAliveTime;
    /**
     * 时间单位
     */
    private TimeUnit timeUnit;
    /**
     * 工作队列大小
     */
    private int workQueueSize;
    /**
     * 线程工厂类
     */
    private ThreadFactory threadFactory;
    /**
     * 拒绝策略
     */
    private RejectedPolicy rejectedPolicy;
    /**
     * 允许核心线程超时淘汰.
     */
    private boolean allowCoreThreadTimeOut;

    /**
     * 初始化
     */
    public ThreadPoolBuilder(){
        // Twice the processor count, but never under 4: 8 processors give 16 threads, a single
        // processor gives 4.
        int processorNum = Runtime.getRuntime().availableProcessors()*2;
        this.corePoolSize = Math.max(4,processorNum);
        this.maxPoolSize = this.corePoolSize;
        this.keepAliveTime  = 60;
        this.timeUnit = TimeUnit.SECONDS;
        this.workQueueSize = 1000;
        // The builder's hashCode goes into the prefix, so threads of this builder's pools are
        // named like thread-pool@<hash>-1, thread-pool@<hash>-2.
        this.threadFactory = new NamedThreadFactory("thread-pool@"+hashCode());
        this.rejectedPolicy = RejectedPolicy.CALLER_RUN;
        // With the 60-second default, even core threads exit after a minute idle, so an unused
        // pool can shrink to no threads.
        this.allowCoreThreadTimeOut = true;
    }

    /**
     * 设置核心线程数量.
     * @param corePoolSize 核心线程数量
     * @return 线程池构造器
     */
    public ThreadPoolBuilder corePoolSize(int corePoolSize){
        this.corePoolSize = corePoolSize;
        // The maximum follows a larger core, so it never stays below it; maxPoolSize sets it apart.
        this.maxPoolSize = Math.max(this.maxPoolSize, corePoolSize);
        return this;
    }

    /**
     * 设置最大线程数量.
     * @param maxPoolSize 最大线程数量.
     * @return  线程池构造器.
     */
    public ThreadPoolBuilder maxPoolSize(int maxPoolSize){
        // The core size is left as is; calling corePoolSize(8) then maxPoolSize(4) leaves the
        // maximum below the core, and the executor then throws IllegalArgumentException when
        // either pool is built.
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    /**
     * 设置线程存活时间.
     * @param keepAliveTime 线程存活时间
     * @return 线程池构造器
     */
    public ThreadPoolBuilder keepAliveTime(long keepAliveTime){
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    /**
     * 设置时间单位.
     * @param timeUnit 时间单位
     * @return 线程池构造器
     */
    public ThreadPoolBuilder timeUnit(TimeUnit timeUnit){
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * 设置工作队列大小.
     * @param workQueueSize 工作任务队列大小
     * @return 线程池构造器
     */
    public ThreadPoolBuilder workQueueSize(int workQueueSize){
        this.workQueueSize = workQueueSize;
        return this;
    }

    /**
     * 设置线程工厂类.
     * @param threadFactory 线程工厂类.
     * @return 线程池构造器
     */
    public ThreadPoolBuilder threadFactory(ThreadFactory threadFactory){
        this.threadFactory = threadFactory;
        return this;
    }

    /**
     * 设置拒绝策略.
     * @param rejectedPolicy 拒绝策略
     * @return 线程池构造器
     */
    public ThreadPoolBuilder rejectedPolicy(RejectedPolicy rejectedPolicy){
        this.rejectedPolicy = rejectedPolicy;
        return this;
    }

    /**
     * 设置允许核心线程超时淘汰.
     * @param allowCoreThreadTimeOut 淘汰策略
     * @return 线程池构造器
     */
    public ThreadPoolBuilder allowCoreThreadTimeOut(boolean allowCoreThreadTimeOut){
        this.allowCoreThreadTimeOut = allowCoreThreadTimeOut;
        return this;
    }

    /**
     * 构建线程池.
     * @return 线程池
     */
    public ThreadPoolExecutor buildThreadPool(){
        //检查参数
        Preconditions.isTrue(corePoolSize>0,"核心线程数需要大于0.");
        Preconditions.isTrue(maxPoolSize>0,"最大线程数需要大于0.");
        if(keepAliveTime>0){
            Preconditions.notNull(timeUnit,"时间单位不能为Null");
        }
        Preconditions.isTrue(workQueueSize>0,"工作队列大小需要大于0.");
        Preconditions.notNull(threadFactory,"线程工厂类不能Null.");
        Preconditions.notNull(rejectedPolicy,"拒绝策略不能为Null.");

        // With the bounded queue, threads beyond the core start only once the queue is full; with
        // the defaults (core and max 16, queue 1000) the 1017th task outstanding at once goes to
        // the rejection handler, which for CALLER_RUN runs it on the submitting thread.
        ThreadPoolExecutor threadPool =  new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime,
                this.timeUnit, new LinkedBlockingQueue(this.workQueueSize), this.threadFactory,
                this.rejectedPolicy.getRejectedExecutionHandler());


        // allowCoreThreadTimeOut(true) throws IllegalArgumentException for a keep-alive of zero,
        // so it is only applied when the time is positive; with zero the core threads stay alive.
        if(keepAliveTime>0){
            //允许核心线程超时回收
            threadPool.allowCoreThreadTimeOut(this.allowCoreThreadTimeOut);
        }

        return threadPool;
    }

    /**
     * 创建调度线程池.
     * @return ScheduledThreadPoolExecutor
     */
    public ScheduledThreadPoolExecutor buildScheduledThreadPool(){
        //检查参数
        Preconditions.isTrue(corePoolSize>0,"核心线程数需要大于0.");
        Preconditions.isTrue(maxPoolSize>0,"最大线程数需要大于0.");
        if(keepAliveTime>0){
            Preconditions.notNull(timeUnit,"时间单位不能为Null");
        }
        Preconditions.isTrue(workQueueSize>0,"工作队列大小需要大于0.");
        Preconditions.notNull(threadFactory,"线程工厂类不能Null.");
        Preconditions.notNull(rejectedPolicy,"拒绝策略不能为Null.");

        ScheduledThreadPoolExecutor threadPool =  new ScheduledThreadPoolExecutor(this.corePoolSize, this.threadFactory,
                this.rejectedPolicy.getRejectedExecutionHandler());
        // Set before allowCoreThreadTimeOut, because enabling core timeout checks the keep-alive
        // already stored on the pool; a negative value makes this call throw
        // IllegalArgumentException.
        threadPool.setKeepAliveTime(keepAliveTime,timeUnit);

        if(keepAliveTime>0){
            //允许核心线程超时回收
            threadPool.allowCoreThreadTimeOut(this.allowCoreThreadTimeOut);
        }
        threadPool.setMaximumPoolSize(this.maxPoolSize);

        return threadPool;
    }
}
