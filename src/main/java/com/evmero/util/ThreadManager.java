package com.evmero.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads of the app's network and file jobs.
 */
public class ThreadManager
{
    private static ThreadManager sInstance = null;

    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getThreadManagerInstance()
    {
        if (sInstance == null)
            sInstance = new ThreadManager();
        return sInstance;
    }

    /**
     * Runs the job on a worker thread.
     */
    public void threadManageExe(Runnable runnable)
    {
        mPool.execute(runnable);
    }
}
