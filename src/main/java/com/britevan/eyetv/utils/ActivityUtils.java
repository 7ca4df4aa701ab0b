package com.britevan.eyetv.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityUtils
{
    /**
     * Starts the activity as the only one of the task; the calling activity is finished.
     */
    public static void startActivityAndClearBackstack(Activity from, Class<? extends Activity> activityClass)
    {
        Intent intent = new Intent(from, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        from.finish();
    }

    public static void showView(Activity activity, int viewId, boolean visible)
    {
        View view = activity.findViewById(viewId);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides (on) or shows the system bars over the view.
     */
    public static void lightsOutMode(Activity activity, boolean on, View root)
    {
        if (root != null)
            root.setSystemUiVisibility(on ? (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN) : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Opens the screen (an activity that shows a fragment) with the arguments.
     */
    public static void startFragment(Activity from, Class<?> screen, Bundle arguments, int requestCode, int flags)
    {
        startActivity(from, screen, arguments, flags);
    }

    public static void startActivity(Activity from, Class<?> activityClass)
    {
        startActivity(from, activityClass, null, 0);
    }

    public static void startActivity(Activity from, Class<?> activityClass, Bundle extras, int flags)
    {
        Intent intent = new Intent(from, activityClass);
        if (extras != null)
            intent.putExtras(extras);
        if (flags != 0)
            intent.addFlags(flags);
        from.startActivity(intent);
    }

    /**
     * Leaves a NetStream Air page for the screen: opens it as startFragment does and closes the
     * page's activity.
     */
    public static void startEvmeroFragment(Activity from, Class<?> screen, Bundle arguments, int requestCode, int flags)
    {
        startFragment(from, screen, arguments, requestCode, flags);
        from.finish();
    }
}
