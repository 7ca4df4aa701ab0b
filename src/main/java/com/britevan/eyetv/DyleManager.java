package com.britevan.eyetv;

/**
 * Stand-in for the Dyle DRM service (not rebuilt): keeps its running state and the registration
 * panel flag. Only created when Feature.Dyle.Drm is set.
 */
public class DyleManager
{
    public static class AmRegistration
    {
        public boolean registrationPanelWasShown = false;
    }

    public static AmRegistration mAmRegistration = new AmRegistration();

    private boolean mRunning = true;

    public void stop()
    {
        mRunning = false;
    }

    public void restart()
    {
        mRunning = true;
    }
}
