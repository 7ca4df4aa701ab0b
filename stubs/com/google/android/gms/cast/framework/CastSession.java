/*
 * Stand-in for Google Cast's CastSession (play-services-cast-framework), which is not available
 * here, written from its callers: a session with the receiver of a selected cast route. Its state
 * goes connecting, connected, disconnecting, disconnected (or straight from connecting to
 * disconnected when the start is abandoned); SessionManager moves it and tells the listeners.
 */
package com.google.android.gms.cast.framework;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession
{
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    static final int STATE_DISCONNECTING = 3;
    static final int STATE_DISCONNECTED = 4;

    private final String mSessionId;
    private final MediaRouter.RouteInfo mRoute;
    private final RemoteMediaClient mRemoteMediaClient;
    private volatile int mState = STATE_CONNECTING;

    CastSession(String sessionId, MediaRouter.RouteInfo route)
    {
        mSessionId = sessionId;
        mRoute = route;
        mRemoteMediaClient = new RemoteMediaClient(route.getName());
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    MediaRouter.RouteInfo getRoute()
    {
        return mRoute;
    }

    int getState()
    {
        return mState;
    }

    void setState(int state)
    {
        mState = state;
    }

    public boolean isConnecting()
    {
        return mState == STATE_CONNECTING;
    }

    public boolean isConnected()
    {
        return mState == STATE_CONNECTED;
    }

    public boolean isDisconnecting()
    {
        return mState == STATE_DISCONNECTING;
    }

    public boolean isDisconnected()
    {
        return mState == STATE_DISCONNECTED;
    }

    /** The media client of the receiver, while the session is connected; null otherwise. */
    public RemoteMediaClient getRemoteMediaClient()
    {
        return (mState == STATE_CONNECTED ? mRemoteMediaClient : null);
    }

    /** The receiver's media client whatever the state, for SessionManager to stop it. */
    RemoteMediaClient getReceiver()
    {
        return mRemoteMediaClient;
    }

    @Override
    public String toString()
    {
        return "CastSession{ id=" + mSessionId + ", receiver=" + mRoute.getName() + ", state=" + mState + " }";
    }
}
