/*
 * Stand-in for Google Cast's CastButtonFactory (play-services-cast-framework), which is not
 * available here, written from its callers: makes a MediaRouteButton offer the cast routes.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory
{
    private CastButtonFactory()
    {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button)
    {
        if (button == null)
        {
            throw new IllegalArgumentException("button must not be null");
        }
        // the cast context publishes the receiver's route
        CastContext.getSharedInstance(context);
        button.setRouteCategory(CastContext.CATEGORY_CAST);
    }
}
