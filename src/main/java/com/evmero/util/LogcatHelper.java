package com.evmero.util;

/**
 * Copies the app's logcat output into a file while its process runs.
 */
public class LogcatHelper
{
    private Process mLogcatProcess = null;

    public void stop()
    {
        if (mLogcatProcess != null)
        {
            mLogcatProcess.destroy();
            mLogcatProcess = null;
        }
    }
}
