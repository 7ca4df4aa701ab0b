/*
 * Wraps a satellite-detection listener so each state report is posted to the main looper and
 * delivered there in arrival order, while the reporting thread returns without waiting.
 */
package com.britevan.eyetv.portablelib.genericdevice;

import android.os.Handler;
import android.os.Looper;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionState;

/**
 * Hands the satellite detection's progress to the target on the main thread.
 */
public class SatelliteDetectionCallbackHandler extends Handler implements EyeTVDevice.SatelliteDetectionListener
{
    private final EyeTVDevice.SatelliteDetectionListener mTarget;

    public SatelliteDetectionCallbackHandler(EyeTVDevice.SatelliteDetectionListener target)
    {
        super(Looper.getMainLooper());
        mTarget = target;
    }

    @Override
    public void OnGenericDeviceSatelliteDetectionStateCallback(final eCEGenericDeviceSatelliteDetectionState state)
    {
        // The state is final so the runnable can deliver it after this method has returned.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mTarget.OnGenericDeviceSatelliteDetectionStateCallback(state);
            }
        });
    }
}
