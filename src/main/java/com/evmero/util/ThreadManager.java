package com.evmero.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's worker threads: a pool that runs each task on a thread of its own or a free one.
 */
public class ThreadManager
{
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static ThreadManager getThreadManagerInstance()
    {
        return INSTANCE;
    }

    public void threadManageExe(Runnable task)
    {
        mPool.execute(task);
    }
}
