/*
 * Waits on threads and sleeps without checked exceptions; an interruption ends the wait early and
 * sets the thread's interrupt flag again.
 */
package com.britevan.eyetv.utils;

public class ThreadUtils
{
    /**
     * Waits at most timeoutMsec for the thread to end.
     */
    public static void join(Thread thread, long timeoutMsec)
    {
        try
        {
            thread.join(timeoutMsec);
        }
        catch (InterruptedException e)
        {
            // Keeping the flag set lets code further up see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep(long msec)
    {
        try
        {
            Thread.sleep(msec);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
