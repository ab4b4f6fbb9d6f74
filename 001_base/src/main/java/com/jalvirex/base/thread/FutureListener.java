package com.jalvirex.base.thread;

/**
 * 任务监听器.
 */
public interface FutureListener<V> {

    /**
     * 执行成功.
     * @param result 结果数据
     */
    void onSuccess(V result);

    /**
     * 执行失败.
     * @param t 错误
     */
    void onFailure(Throwable t);
}
