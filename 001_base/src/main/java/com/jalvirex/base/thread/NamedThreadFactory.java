/*
 * Creates threads named from a fixed prefix and a running number, each with the daemon flag chosen
 * at construction.
 */
package com.jalvirex.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 指定命名的线程工厂类
 */
public class NamedThreadFactory implements ThreadFactory{
    private String prefix;
    private boolean daemon;
    private AtomicInteger count;

    public NamedThreadFactory(String prefix, boolean daemon){
        this.prefix = prefix;
        this.daemon = daemon;
        this.count = new AtomicInteger(0);
    }

    public NamedThreadFactory(String prefix){
        this(prefix,false);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet numbers threads from 1 without duplicates under concurrent calls, so
        // prefix "io" gives io-1, io-2 and so on.
        String name = createName(prefix,count.incrementAndGet());
        Thread thread = new Thread(runnable);
        thread.setDaemon(daemon);
        thread.setName(name);
        return thread;
    }

    protected String createName(String prefix,int count){
        return prefix+"-"+count;
    }
}
