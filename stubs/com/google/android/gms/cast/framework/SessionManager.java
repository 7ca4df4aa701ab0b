/*
 * Stand-in for Google Cast's SessionManager (play-services-cast-framework), which is not
 * available here, written from its callers. It watches the MediaRouter: selecting a cast route
 * starts a session with its receiver, unselecting it ends the session. The listeners hear about it
 * on the main thread: onSessionStarting, then onSessionStarted once the receiver is connected
 * (CONNECT_MSEC later); onSessionEnding, then onSessionEnded; onSessionStartFailed when a session
 * is ended before it has connected.
 */
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager
{
    /** How long connecting to the receiver takes. */
    public static final long CONNECT_MSEC = 500;

    /** The error of onSessionEnded for a session ended normally. */
    public static final int ERROR_NONE = 0;
    /** The error of onSessionStartFailed for a session ended before it connected. */
    public static final int ERROR_CANCELED = 1;

    private final MediaRouter mRouter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<SessionManagerListener<CastSession>> mListeners =
            new CopyOnWriteArrayList<SessionManagerListener<CastSession>>();
    private CastSession mCurrentSession;
    private int mSessionCount = 0;

    SessionManager(MediaRouter router, final String castCategory)
    {
        mRouter = router;
        router.addCallback(new MediaRouter.Callback()
        {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route)
            {
                if (route.supportsControlCategory(castCategory))
                {
                    startSession(route);
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason)
            {
                endSession(route, reason == MediaRouter.UNSELECT_REASON_STOPPED);
            }
        });
    }

    /** Adds the listener once; adding it again changes nothing. */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass)
    {
        if (listener == null || sessionClass == null)
        {
            throw new IllegalArgumentException("listener and session class must not be null");
        }
        mListeners.addIfAbsent(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass)
    {
        mListeners.remove(listener);
    }

    /** The session that is connecting, connected or ending; null when there is none. */
    public synchronized CastSession getCurrentCastSession()
    {
        return mCurrentSession;
    }

    /**
     * Ends the current session by unselecting its route (reason STOPPED when stopCasting, which
     * also stops playback on the receiver, DISCONNECTED otherwise).
     */
    public void endCurrentSession(boolean stopCasting)
    {
        CastSession session = getCurrentCastSession();
        if (session == null)
        {
            return;
        }
        if (session.getRoute().isSelected())
        {
            mRouter.unselect(stopCasting ? MediaRouter.UNSELECT_REASON_STOPPED
                    : MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
        else
        {
            endSession(session.getRoute(), stopCasting);
        }
    }

    private void startSession(MediaRouter.RouteInfo route)
    {
        final CastSession session;
        synchronized (this)
        {
            mSessionCount++;
            session = new CastSession("session-" + mSessionCount, route);
            mCurrentSession = session;
        }
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SessionManagerListener<CastSession> listener : mListeners)
                {
                    listener.onSessionStarting(session);
                }
            }
        });
        mMainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (SessionManager.this)
                {
                    if (session.getState() != CastSession.STATE_CONNECTING)
                    {
                        return;
                    }
                    session.setState(CastSession.STATE_CONNECTED);
                }
                for (SessionManagerListener<CastSession> listener : mListeners)
                {
                    listener.onSessionStarted(session, session.getSessionId());
                }
            }
        }, CONNECT_MSEC);
    }

    private void endSession(MediaRouter.RouteInfo route, final boolean stopCasting)
    {
        final CastSession session;
        final boolean connected;
        synchronized (this)
        {
            session = mCurrentSession;
            if (session == null || session.getRoute() != route)
            {
                return;
            }
            if (session.getState() == CastSession.STATE_CONNECTING)
            {
                session.setState(CastSession.STATE_DISCONNECTED);
                mCurrentSession = null;
                connected = false;
            }
            else if (session.getState() == CastSession.STATE_CONNECTED)
            {
                session.setState(CastSession.STATE_DISCONNECTING);
                connected = true;
            }
            else
            {
                return;
            }
        }
        if (!connected)
        {
            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (SessionManagerListener<CastSession> listener : mListeners)
                    {
                        listener.onSessionStartFailed(session, ERROR_CANCELED);
                    }
                }
            });
            return;
        }
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (SessionManagerListener<CastSession> listener : mListeners)
                {
                    listener.onSessionEnding(session);
                }
                if (stopCasting)
                {
                    session.getReceiver().stop();
                }
                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (SessionManager.this)
                        {
                            session.setState(CastSession.STATE_DISCONNECTED);
                            if (mCurrentSession == session)
                            {
                                mCurrentSession = null;
                            }
                        }
                        for (SessionManagerListener<CastSession> listener : mListeners)
                        {
                            listener.onSessionEnded(session, ERROR_NONE);
                        }
                    }
                });
            }
        });
    }
}
