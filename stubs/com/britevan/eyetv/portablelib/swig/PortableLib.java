/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * the SWIG proxy of the library's application object, in plain Java. While the app is in the
 * background the simulated tuners' players stop receiving.
 */
package com.britevan.eyetv.portablelib.swig;

public class PortableLib
{
    static volatile boolean sMinimized = false;

    private StartStopService mService = null;

    public void onApplicationMinimized()
    {
        sMinimized = true;
    }

    public void onApplicationRestored()
    {
        sMinimized = false;
    }

    public boolean isApplicationMinimized()
    {
        return sMinimized;
    }

    /**
     * Starts or stops a mobile TV service; the last request is kept.
     */
    public synchronized void amStartStopService(StartStopService service)
    {
        mService = (service.getStartOrStop() == 1) ? service : null;
    }

    public synchronized StartStopService getStartedService()
    {
        return mService;
    }
}
