package com.britevan.eyetv.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupMenu;

import com.britevan.eyetv.R;

/**
 * View helpers.
 */
public class UIUtils
{
    /** pixels of a length in density-independent pixels */
    public static int getPixelsFromDensity(double dp, float density)
    {
        return (int) (dp * density + 0.5);
    }

    public static void setBackground(View view, Drawable background)
    {
        view.setBackground(background);
    }

    public static void setBackgroundForInt(View view, int drawableResId)
    {
        view.setBackgroundResource(drawableResId);
    }

    /** "N channels found" */
    public static String getAutoscanResultForChannelsCount(Context context, int count)
    {
        return context.getResources().getQuantityString(R.plurals.autoscan_result_channels, count, count);
    }

    /** an empty popup menu at the anchor, aligned by gravity */
    public static PopupMenu getPopupMenu(Context context, View anchor, int gravity)
    {
        return new PopupMenu(context, anchor, gravity);
    }
}
