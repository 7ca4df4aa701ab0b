package com.britevan.eyetv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the app's activities do, for recordings on network storage.
 */
public class NasPVRService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
