/*
 * Turns plain executor services into ones whose submit and schedule calls return futures that
 * accept result listeners, and hands out ThreadPoolBuilder instances for making the pools
 * themselves. The decorators forward every call to the wrapped service and only wrap the Future it
 * returns; invokeAll and invokeAny results stay plain futures. A listener is served by handing the
 * chosen executor a task that blocks in get() and then calls onSuccess or onFailure, so it fires
 * whether it was added before or after the task finished. The scheduled decorator extends the
 * plain one and reaches the scheduled methods by casting the stored delegate.
 */
package com.jalvirex.base.thread;

import com.jalvirex.base.util.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 线程池工具类
 */
public class ExecutorUtils {

    /**
     * 创建可监听的线程池.
     * @param delegate 线程池接口
     * @return 可监听的线程池.
     */
    public static ListenableExecutorService listeningDecorator(ExecutorService delegate){
        // Rejects a null service up front, so the decorators built here never hold a null
        // delegate.
        Preconditions.notNull(delegate,"线程池对象不能为Null.");

        // A service that already offers listenable futures is returned unchanged, so decorating
        // twice adds no second wrapper layer.
        if(delegate instanceof ListenableExecutorService){
            return (ListenableExecutorService) delegate;
        }

        // Overloads are picked by the declared type, so a ScheduledExecutorService passed as an
        // ExecutorService lands here; this check forwards it to the scheduled overload so the
        // result still supports schedule calls with listenable futures.
        if(delegate instanceof  ScheduledExecutorService){
            return listeningDecorator((ScheduledExecutorService) delegate);
        }

        return new DefaultListenableExecutorService(delegate);
    }

    /**
     * 创建可监听的定时调度线程池.
     * @param delegate 线程池接口
     * @return 可监听的定时调度线程池
     */
    public static ListenableScheduledExecutorService listeningDecorator(ScheduledExecutorService delegate){
        Preconditions.notNull(delegate,"线程池对象不能为Null.");

        if(delegate instanceof ListenableScheduledExecutorService){
            return (ListenableScheduledExecutorService) delegate;
        }

        return new DefaultListenableScheduledExecutorService(delegate);
    }

    /**
     * 创建线程池构造器.
     * @return 线程池构造器
     */
    public static ThreadPoolBuilder newBuilder(){
        return new ThreadPoolBuilder();
    }

    /**
     * 默认可监听的线程池
     */
    private static class DefaultListenableExecutorService implements ListenableExecutorService{
        /**
         * 代理线程池.
         */
        private ExecutorService delegate;

        /**
         * Keeps the service to forward to; shutdown and the other lifecycle calls act on it
         * directly, so shutting down the wrapper shuts down the wrapped pool.
         */
        public DefaultListenableExecutorService(ExecutorService delegate) {
            this.delegate = delegate;
        }

        @Override
        public void shutdown() {
            delegate().shutdown();
        }

        @Override
        public List<Runnable> shutdownNow() {
            return delegate.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return delegate().isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return delegate().isTerminated();
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return delegate().awaitTermination(timeout, unit);
        }

        @Override
        public <T> ListenableFuture<T> submit(Callable<T> callable) {
            // The task is already queued when the wrapper is made, yet a listener added later
            // still sees its outcome because the listener reads it through get().
            Future<T> future =  delegate().submit(callable);
            return new DefaultListenableFuture<T>(future);
        }

        @Override
        public ListenableFuture<?> submit(Runnable runnable) {
            Future<?> future =  delegate().submit(runnable);
            return new DefaultListenableFuture(future);
        }

        @Override
        public <T> ListenableFuture<T> submit(Runnable runnable, T result) {
            Future<T> future =  delegate().submit(runnable,result);
            return new DefaultListenableFuture<T>(future);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> callables) throws InterruptedException {
            // Returned as plain futures from the wrapped service; only the submit methods wrap
            // theirs.
            return delegate().invokeAll(callables);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> callables, long timeout, TimeUnit unit) throws InterruptedException {
            return delegate().invokeAll(callables,timeout,unit);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> callables) throws InterruptedException, ExecutionException {
            return delegate().invokeAny(callables);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> callables, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return delegate().invokeAny(callables,timeout,unit);
        }

        @Override
        public void execute(Runnable command) {
            delegate().execute(command);
        }

        /**
         * 获取代理对象.
         * @return 代理对象
         */
        public ExecutorService delegate(){
            return delegate;
        }
    }

    /**
     * 默认监听器任务对象
     */
    private static class DefaultListenableFuture<V> implements ListenableFuture<V> {

        private Future<V> delegate;

        DefaultListenableFuture(Future<V> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return delegate().cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return delegate().isCancelled();
        }

        @Override
        public boolean isDone() {
            return delegate().isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return delegate().get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return delegate().get(timeout,unit);
        }

        @Override
        public void addListener(FutureListener listener, Executor executor) {
            // Both arguments are checked before anything is scheduled, so a null leaves the
            // executor untouched.
            Preconditions.notNull(listener,"结果监听对象不能为Null.");
            Preconditions.notNull(executor,"执行线程池不能为Null.");
            // Each call hands the executor one task whose thread blocks in get() until the future
            // ends; ten listeners on an unfinished future hold ten executor tasks while they wait.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A failed task reaches onFailure as the ExecutionException wrapping its
                        // exception, a cancelled one as a CancellationException, and an
                        // interrupted wait as an InterruptedException.
                        V ret = get();
                        // Being inside the same try, an exception thrown by onSuccess is caught as
                        // well and then passed to onFailure.
                        listener.onSuccess(ret);
                    }catch (Throwable e){
                        listener.onFailure(e);
                    }
                }
            });
        }

        /**
         * 获取代理对象.
         * @return 代理对象.
         */
        public Future<V> delegate(){
            return delegate;
        }
    }

    /**
     * 默认调度线程池
     */
    private static class DefaultListenableScheduledExecutorService extends DefaultListenableExecutorService
            implements ListenableScheduledExecutorService {

        public DefaultListenableScheduledExecutorService(ScheduledExecutorService delegate) {
            super(delegate);
        }

        @Override
        public ListenableScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            // The cast holds because the only constructor accepts a ScheduledExecutorService; the
            // returned future is wrapped so it keeps both the delay ordering and addListener.
            ScheduledFuture<?> future= ((ScheduledExecutorService)delegate()).schedule(command,delay,unit);
            return new DefaultListenableScheduledFuture(future);
        }

        @Override
        public <V> ListenableScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
            ScheduledFuture<V> future= ((ScheduledExecutorService)delegate()).schedule(callable,delay,unit);
            return new DefaultListenableScheduledFuture<V>(future);
        }

        @Override
        public ListenableScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
            // A periodic future never completes normally, so a listener on it stays blocked in
            // get() until the task is cancelled or throws, and then only onFailure is called.
            ScheduledFuture<?> future= ((ScheduledExecutorService)delegate()).scheduleAtFixedRate(command,initialDelay,period,unit);
            return new DefaultListenableScheduledFuture(future);
        }

        @Override
        public ListenableScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
            ScheduledFuture<?> future= ((ScheduledExecutorService)delegate()).scheduleWithFixedDelay(command,initialDelay,delay,unit);
            return new DefaultListenableScheduledFuture(future);
        }
    }

    /**
     * 默认调度任务对象
     */
    public static class DefaultListenableScheduledFuture<V> extends DefaultListenableFuture<V>
            implements ListenableScheduledFuture<V> {

        /**
         * Receives the scheduled future from the scheduled decorator; it is stored in the parent,
         * and the two methods below cast it back to reach the delay information.
         */
        DefaultListenableScheduledFuture(ScheduledFuture delegate) {
            super(delegate);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return ((ScheduledFuture)delegate()).getDelay(unit);
        }

        @Override
        public int compareTo(Delayed delayed) {
            return ((ScheduledFuture)delegate()).compareTo(delayed);
        }
    }
}
