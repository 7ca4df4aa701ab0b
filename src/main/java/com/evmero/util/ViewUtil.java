package com.evmero.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes of views.
 */
public class ViewUtil
{
    /** the listener learns the view's measured size before each draw */
    public static void getViewWidth_Height(View view, ViewTreeObserver.OnPreDrawListener listener)
    {
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public static void resetLayoutParamas(View view, int height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
