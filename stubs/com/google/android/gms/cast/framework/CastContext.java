/*
 * Stand-in for Google Cast's CastContext (play-services-cast-framework), which is not available
 * here, written from its callers. One per application. Made, it finds the one receiver of this
 * stand-in, RECEIVER_NAME, and publishes it as a cast route on the application's MediaRouter; its
 * SessionManager starts a session when that route is selected.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouter;

public class CastContext
{
    /** The receiver device found on the network. */
    public static final String RECEIVER_NAME = "Living Room TV";

    /** The control category of cast routes. */
    static final String CATEGORY_CAST = "cast";
    private static final String RECEIVER_ROUTE_ID = "cast:living-room-tv";

    private static CastContext sInstance;

    private final Context mAppContext;
    private final SessionManager mSessionManager;

    private CastContext(Context appContext)
    {
        mAppContext = appContext;
        MediaRouter router = MediaRouter.getInstance(appContext);
        router.addRoute(RECEIVER_ROUTE_ID, RECEIVER_NAME, CATEGORY_CAST);
        mSessionManager = new SessionManager(router, CATEGORY_CAST);
    }

    /** The context of the given context's application; a new application gets a new one. */
    public static synchronized CastContext getSharedInstance(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context must not be null");
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null)
        {
            appContext = context;
        }
        if (sInstance == null || sInstance.mAppContext != appContext)
        {
            sInstance = new CastContext(appContext);
        }
        return sInstance;
    }

    public SessionManager getSessionManager()
    {
        return mSessionManager;
    }

    /**
     * Only Android before 4.0 (Ice Cream Sandwich) needed activities registered here, as the
     * framework could not follow their lifecycles itself; on this Android nothing is to be done.
     */
    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity,
            Bundle savedInstanceState)
    {
        if (activity == null)
        {
            throw new IllegalArgumentException("activity must not be null");
        }
    }
}
