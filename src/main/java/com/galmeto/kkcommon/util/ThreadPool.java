/*
 * Shares one executor across the app; getInstance hands out the holder's instance, which is
 * created when InstanceHolder is first loaded.
 */
package com.galmeto.kkcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    static private ThreadPool instance;
    private ExecutorService executor;

    /**
     * 获取线程池的单例
     *
     * @return 线程池实例
     */
    static public ThreadPool getInstance() {
        if (instance == null) {
            instance = InstanceHolder.instance;
        }

        return instance;
    }

    /**
     * 构造方法，根据cpu核数创建线程池
     */
    private ThreadPool() {
        int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
        // Core size is cores + 1 and the maximum is cores × 2 + 1, so 4 cores give 5 and 9; with
        // the unbounded queue, tasks beyond the core threads wait in the queue instead of adding
        // threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES + 1,
                NUMBER_OF_CORES * 2 + 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        executor = threadPoolExecutor;
    }

    /**
     * 静态内部类辅助加载单例实例
     */
    static class InstanceHolder {
        static ThreadPool instance = new ThreadPool();
    }

    /**
     * 通过线程池运行一个任务
     *
     * @param task 要执行的任务
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
