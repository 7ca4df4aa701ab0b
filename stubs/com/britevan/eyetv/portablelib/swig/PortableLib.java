/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * the SWIG proxy of the library's application object, in plain Java. It keeps whether the app is
 * in the background; the simulated tuner pauses its player while it is.
 */
package com.britevan.eyetv.portablelib.swig;

public class PortableLib
{
    private boolean mApplicationMinimized = false;

    public synchronized void onApplicationMinimized()
    {
        mApplicationMinimized = true;
    }

    public synchronized void onApplicationRestored()
    {
        mApplicationMinimized = false;
    }

    public synchronized boolean isApplicationMinimized()
    {
        return mApplicationMinimized;
    }
}
