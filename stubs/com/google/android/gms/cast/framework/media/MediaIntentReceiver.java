/*
 * Stand-in for Google Cast's MediaIntentReceiver (play-services-cast-framework), which is not
 * available here, written from its callers: receives the media actions of casting (as sent by a
 * casting notification) and applies them to the current session: toggle playback on the receiver,
 * or stop casting.
 */
package com.google.android.gms.cast.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

public class MediaIntentReceiver extends BroadcastReceiver
{
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING";

    public MediaIntentReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = (intent != null ? intent.getAction() : null);
        if (action == null)
        {
            return;
        }
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        if (ACTION_TOGGLE_PLAYBACK.equals(action))
        {
            CastSession session = sessionManager.getCurrentCastSession();
            RemoteMediaClient client = (session != null ? session.getRemoteMediaClient() : null);
            if (client != null)
            {
                client.togglePlayback();
            }
        }
        else if (ACTION_STOP_CASTING.equals(action))
        {
            sessionManager.endCurrentSession(true);
        }
    }
}
