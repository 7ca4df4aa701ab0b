/*
 * requestDevice reads the device's in-use information. If another client holds the tuner, it
 * notifies the listener and shows a PIN dialog. When the user accepts, the entered text is written
 * to the device's steal property. The in-use state is then polled on the main thread until the
 * device reports it as ours, and the listener hears OnPinDialog_DeviceStolen. If the check budget
 * runs out first, polling stops without any callback. An earlier dialog is dismissed before a new
 * one opens.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.swig.pglue;

/**
 * Takes a network tuner over from another client: asks for the tuner's PIN and steals it.
 */
public class GrabTunerDialog implements AlertDialogEx.AlertListener
{
    /**
     * Polling interval: the first check and each re-check come 100 ms after the previous one.
     */
    private static final int CHECK_MSEC = 100;
    /**
     * waitForTuner(50) checks once and then re-posts with 49, 48 and so on down to 0. That makes
     * 51 checks, the last about 5.1 s after accepting.
     */
    private static final int CHECKS = 50;

    public interface PinDialogListener
    {
        void OnPinDialog_BeforeShow();

        /** the tuner is ours now */
        void OnPinDialog_DeviceStolen();
    }

    /**
     * The PIN dialog: the usage message and a PIN entry.
     */
    public static class GrabTunerDialogIntern extends AlertDialogEx
    {
        public GrabTunerDialogIntern(Context context, AlertDialogEx.AlertListener listener, GenericDevicePropertyInUseInformation.InUseInformation inUseInfo)
        {
            super(context, listener, true);
            setCaption(context.getString(R.string.grab_tuner_title));
            setDescription(inUseInfo.getUsageMessageFromInfo(context));
            setOkButton(context.getString(R.string.grab_tuner_take_over));
            mInput.setHint(R.string.grab_tuner_pin_hint);
        }
    }

    private final Activity mActivity;
    private final PinDialogListener mListener;
    private EyeTVDevice mDevice;
    private GrabTunerDialogIntern mDialog = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GrabTunerDialog(Activity activity, PinDialogListener listener, EyeTVDevice device)
    {
        mActivity = activity;
        mListener = listener;
        mDevice = device;
    }

    /**
     * True when the tuner is free for us; otherwise the PIN dialog shows, and the listener hears
     * when the tuner was taken over.
     */
    public boolean requestDevice(EyeTVDevice device)
    {
        // Replaces the constructor's device, so later polling queries this one.
        mDevice = device;
        GenericDevicePropertyInUseInformation.InUseInformation info = device.getInUseInformations();
        // Missing in-use information counts as a free tuner.
        if ((info == null) || info.isDeviceInUseByUs())
            return true;
        mListener.OnPinDialog_BeforeShow();
        // Closes any earlier dialog, so at most one is open.
        hidePinDialog();
        mDialog = new GrabTunerDialogIntern(mActivity, this, info);
        mDialog.show();
        return false;
    }

    public void hidePinDialog()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void OnAlert(Dialog dialog, String text, boolean accepted)
    {
        // The dialog has answered, so the reference is dropped and hidePinDialog will not dismiss
        // it again.
        mDialog = null;
        // On cancel nothing is written and the listener is not called.
        if (!accepted)
            return;
        mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertySteal, text);
        waitForTuner(CHECKS);
    }

    private void waitForTuner(final int checks)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                GenericDevicePropertyInUseInformation.InUseInformation info = mDevice.getInUseInformations();
                // Success ends the polling; otherwise another check is scheduled while the budget
                // lasts.
                if ((info == null) || info.isDeviceInUseByUs())
                    mListener.OnPinDialog_DeviceStolen();
                else if (checks > 0)
                    waitForTuner(checks - 1);
            }
        }, CHECK_MSEC);
    }
}
