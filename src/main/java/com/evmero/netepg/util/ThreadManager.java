package com.evmero.netepg.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The NetEPG work's background threads.
 */
public class ThreadManager
{
    private static final ThreadManager mInstance = new ThreadManager();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadManager getThreadManagerInstance()
    {
        return mInstance;
    }

    public void threadManageExe(Runnable runnable)
    {
        mExecutor.execute(runnable);
    }
}
