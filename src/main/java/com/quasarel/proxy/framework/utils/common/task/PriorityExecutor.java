package com.quasarel.proxy.framework.utils.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool for x.http() downloads. Tasks run in the order they arrive; idle threads end after
 * a short while.
 */
public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor pool;

    /**
     * @param fifo only first-in first-out is used (the one caller passes true)
     */
    public PriorityExecutor(int poolSize, boolean fifo) {
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
