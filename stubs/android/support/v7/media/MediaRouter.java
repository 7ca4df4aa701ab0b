/*
 * Stand-in for the support library's MediaRouter (mediarouter-v7), which is not available here,
 * written from its callers. One router per application keeps the routes that media can be played
 * on: the default route (this device) and the routes that providers publish with addRoute (the
 * Cast stand-in publishes its receiver). Exactly one route is selected at a time; selecting or
 * unselecting one tells the registered callbacks, on the caller's thread.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter
{
    public static final int UNSELECT_REASON_UNKNOWN = 0;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static final String DEFAULT_ROUTE_ID = "default";
    private static final String DEFAULT_ROUTE_NAME = "This device";

    private static MediaRouter sInstance;

    private final Context mAppContext;
    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
    private final RouteInfo mDefaultRoute;
    private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
    private RouteInfo mSelectedRoute;

    private MediaRouter(Context appContext)
    {
        mAppContext = appContext;
        mDefaultRoute = new RouteInfo(this, DEFAULT_ROUTE_ID, DEFAULT_ROUTE_NAME, null);
        mRoutes.add(mDefaultRoute);
        mSelectedRoute = mDefaultRoute;
    }

    /**
     * The router of the context's application; a new application (as in a new test) gets a new
     * router.
     */
    public static synchronized MediaRouter getInstance(Context context)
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
            sInstance = new MediaRouter(appContext);
        }
        return sInstance;
    }

    public void addCallback(Callback callback)
    {
        mCallbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback)
    {
        mCallbacks.remove(callback);
    }

    /**
     * Publishes a route, as a route provider does when it finds a receiver. A route with the same
     * id is returned as it is.
     */
    public synchronized RouteInfo addRoute(String id, String name, String controlCategory)
    {
        for (RouteInfo route : mRoutes)
        {
            if (route.getId().equals(id))
            {
                return route;
            }
        }
        RouteInfo route = new RouteInfo(this, id, name, controlCategory);
        mRoutes.add(route);
        return route;
    }

    public synchronized List<RouteInfo> getRoutes()
    {
        return new ArrayList<RouteInfo>(mRoutes);
    }

    public RouteInfo getDefaultRoute()
    {
        return mDefaultRoute;
    }

    public synchronized RouteInfo getSelectedRoute()
    {
        return mSelectedRoute;
    }

    /**
     * Selects the route. The route selected before is unselected first (reason ROUTE_CHANGED),
     * unless it is the default route, which is never reported.
     */
    public void selectRoute(RouteInfo route)
    {
        RouteInfo previous;
        synchronized (this)
        {
            if (route == null || !mRoutes.contains(route))
            {
                throw new IllegalArgumentException("not a route of this router: " + route);
            }
            if (route == mSelectedRoute)
            {
                return;
            }
            previous = mSelectedRoute;
            mSelectedRoute = route;
        }
        if (previous != mDefaultRoute)
        {
            for (Callback callback : mCallbacks)
            {
                callback.onRouteUnselected(this, previous, UNSELECT_REASON_ROUTE_CHANGED);
            }
        }
        if (route != mDefaultRoute)
        {
            for (Callback callback : mCallbacks)
            {
                callback.onRouteSelected(this, route);
            }
        }
    }

    /**
     * Unselects the selected route for the given reason (UNSELECT_REASON_*) and goes back to the
     * default route. Nothing happens while the default route is selected.
     */
    public void unselect(int reason)
    {
        if (reason < UNSELECT_REASON_UNKNOWN || reason > UNSELECT_REASON_ROUTE_CHANGED)
        {
            throw new IllegalArgumentException("unknown reason: " + reason);
        }
        RouteInfo previous;
        synchronized (this)
        {
            previous = mSelectedRoute;
            if (previous == mDefaultRoute)
            {
                return;
            }
            mSelectedRoute = mDefaultRoute;
        }
        for (Callback callback : mCallbacks)
        {
            callback.onRouteUnselected(this, previous, reason);
        }
    }

    /** A place where media can be played. */
    public static final class RouteInfo
    {
        private final MediaRouter mRouter;
        private final String mId;
        private final String mName;
        private final String mControlCategory;

        RouteInfo(MediaRouter router, String id, String name, String controlCategory)
        {
            mRouter = router;
            mId = id;
            mName = name;
            mControlCategory = controlCategory;
        }

        public String getId()
        {
            return mId;
        }

        public String getName()
        {
            return mName;
        }

        public boolean isDefault()
        {
            return this == mRouter.getDefaultRoute();
        }

        public boolean isSelected()
        {
            return this == mRouter.getSelectedRoute();
        }

        public boolean supportsControlCategory(String category)
        {
            return mControlCategory != null && mControlCategory.equals(category);
        }

        public void select()
        {
            mRouter.selectRoute(this);
        }

        @Override
        public String toString()
        {
            return "MediaRouter.RouteInfo{ id=" + mId + ", name=" + mName + " }";
        }
    }

    /** Told when routes are selected and unselected. */
    public abstract static class Callback
    {
        public void onRouteSelected(MediaRouter router, RouteInfo route)
        {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason)
        {
        }
    }
}
