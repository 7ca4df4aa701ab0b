/*
 * Stand-in for Google Cast's IntroductoryOverlay (play-services-cast-framework), which is not
 * available here, written from its callers. show() lays a plain view over the activity: the
 * overlay colour with the title text in the middle; a tap on it, or remove(), takes it away and
 * calls the dismissed listener (once). It is shown only while its button is visible and, when set
 * single-time, only the first time ever (remembered in the app's preferences).
 */
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.ColorRes;
import android.support.v7.app.MediaRouteButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IntroductoryOverlay
{
    private static final String PREFERENCES = "cast_introductory_overlay";
    private static final String KEY_SHOWN = "shown";
    private static final int DEFAULT_COLOR = 0xff000000;
    private static final int ALPHA = 0xe6000000;

    private final Activity mActivity;
    private final View mButton;
    private final String mTitle;
    private final int mColorRes;
    private final boolean mSingleTime;
    private final OnOverlayDismissedListener mListener;
    private View mView;
    private boolean mDismissed = false;

    private IntroductoryOverlay(Builder builder)
    {
        mActivity = builder.mActivity;
        mButton = builder.mButton;
        mTitle = builder.mTitle;
        mColorRes = builder.mColorRes;
        mSingleTime = builder.mSingleTime;
        mListener = builder.mListener;
    }

    /** Shows the overlay; call on the main thread. */
    public void show()
    {
        if (mView != null || mDismissed || mActivity.isFinishing() || mButton.getVisibility() != View.VISIBLE)
        {
            return;
        }
        SharedPreferences preferences = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (mSingleTime)
        {
            if (preferences.getBoolean(KEY_SHOWN, false))
            {
                return;
            }
            preferences.edit().putBoolean(KEY_SHOWN, true).apply();
        }
        int color = (mColorRes != 0 ? mActivity.getResources().getColor(mColorRes, mActivity.getTheme()) : DEFAULT_COLOR);
        // Only the title is drawn over a tinted layer here, whereas Cast's overlay also rings the
        // cast button and carries a button for dismissing it.
        FrameLayout overlay = new FrameLayout(mActivity);
        overlay.setBackgroundColor((color & 0x00ffffff) | ALPHA);
        TextView title = new TextView(mActivity);
        title.setText(mTitle);
        title.setTextColor(0xffffffff);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        overlay.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                remove();
            }
        });
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mView = overlay;
    }

    /** Takes the overlay away and tells the dismissed listener; later calls do nothing. */
    public void remove()
    {
        if (mDismissed)
        {
            return;
        }
        mDismissed = true;
        if (mView != null)
        {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
            {
                parent.removeView(mView);
            }
            mView = null;
        }
        if (mListener != null)
        {
            mListener.onOverlayDismissed();
        }
    }

    public boolean isShowing()
    {
        return mView != null;
    }

    public interface OnOverlayDismissedListener
    {
        void onOverlayDismissed();
    }

    public static class Builder
    {
        private final Activity mActivity;
        private final View mButton;
        private String mTitle = "";
        private int mColorRes = 0;
        private boolean mSingleTime = false;
        private OnOverlayDismissedListener mListener;

        public Builder(Activity activity, MediaRouteButton button)
        {
            if (activity == null || button == null)
            {
                throw new IllegalArgumentException("activity and button must not be null");
            }
            mActivity = activity;
            mButton = button;
        }

        public Builder setTitleText(String title)
        {
            mTitle = (title != null ? title : "");
            return this;
        }

        public Builder setOverlayColor(@ColorRes int colorRes)
        {
            mColorRes = colorRes;
            return this;
        }

        public Builder setSingleTime()
        {
            mSingleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener)
        {
            mListener = listener;
            return this;
        }

        public IntroductoryOverlay build()
        {
            return new IntroductoryOverlay(this);
        }
    }
}
