package com.britevan.eyetv.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.ui.BasicFragment;

import java.util.EnumSet;

import com.britevan.eyetv.R;
import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;

/**
 * The flat UI's action bars.
 */
public class FlatUiUtils
{
    /** the buttons of a screen's flat action bar */
    public enum ActionButton
    {
        HELP(R.string.action_help),
        SORT(R.string.action_sort),
        MENU(R.string.action_menu),
        DONE(R.string.action_done);

        public final int mCaption;

        ActionButton(int caption)
        {
            mCaption = caption;
        }
    }

    private static final int[] BAR_COLORS = { R.color.primary, R.color.bar_channels, R.color.bar_recordings, R.color.bar_schedule, R.color.bar_settings, R.color.bar_netepg };

    /** the bar colour of a colour index */
    public static int getBottomColorForActionBar(int colorIndex)
    {
        return BAR_COLORS[Math.abs(colorIndex) % BAR_COLORS.length];
    }

    /**
     * The screen's flat action bar: back button, title in the colour of its index, and the
     * buttons, whose taps go to the fragment's onActionButtonClicked (in place of the next button).
     */
    public static void updateFlatUiActionBar(final BasicFragment fragment, boolean showBack, boolean hasSearch, String title, int colorIndex, EnumSet<ActionButton> buttons)
    {
        Activity activity = fragment.getActivity();
        fragment.setTopBarBackButtonVisible(showBack);
        fragment.setTopBarCaption(title);
        View bar = activity.findViewById(R.id.top_bar);
        if (bar != null)
            bar.setBackgroundColor(activity.getResources().getColor(getBottomColorForActionBar(colorIndex)));
        LinearLayout actions = (LinearLayout) activity.findViewById(R.id.top_bar_actions);
        if (actions == null)
            return;
        actions.removeAllViews();
        if (buttons == null)
            return;
        // the action buttons take the place of the classic next button
        fragment.setTopBarNextButtonVisible(false);
        for (final ActionButton button : buttons)
        {
            Button view = new Button(activity);
            view.setText(button.mCaption);
            view.setTag(button);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clicked)
                {
                    fragment.onActionButtonClicked(button, clicked);
                }
            });
            actions.addView(view);
        }
    }

    public static final int PLAYVIEW_LIVE = 1;
    public static final int PLAYVIEW_RECORDING = 2;

    /**
     * The player's bar: its title, where given, and for a recording that plays no record button.
     */
    public static void updateFlatUiActionBarPlayView(Activity activity, String title, int mode)
    {
        TextView caption = (TextView) activity.findViewById(R.id.playview_channel_caption);
        if ((caption != null) && (title != null) && (title.length() > 0))
            caption.setText(title);
        View record = activity.findViewById(R.id.playview_record);
        if (record != null)
            record.setVisibility((mode == PLAYVIEW_RECORDING) ? View.GONE : View.VISIBLE);
    }

    /**
     * The flat UI's light font (the portable library's copy of roboto_light) on the views that
     * exist.
     */
    public static void updateToLightFontEpgRecordingDetails(TextView... views)
    {
        java.io.File font = new java.io.File(StorageUtils.getAppStoragePath() + "/resources/roboto_light.ttf");
        if (!font.isFile())
            return;
        android.graphics.Typeface light = android.graphics.Typeface.createFromFile(font);
        for (TextView view : views)
        {
            if (view != null)
                view.setTypeface(light);
        }
    }

    /**
     * The flat action bar of a NetStream Air page.
     */
    public static void updateEvmeroFlatUiActionBar(NetSteamAirBaseFragment fragment, boolean showBack, boolean hasSearch, String title, int colorIndex, EnumSet<ActionButton> buttons)
    {
        updateFlatUiActionBar(fragment, showBack, hasSearch, title, colorIndex, buttons);
    }

    /**
     * The scan screens' logo shows in portrait only, where there is room for it.
     */
    public static void updateScanLogo(int orientation, ImageView logo)
    {
        logo.setVisibility((orientation == Configuration.ORIENTATION_LANDSCAPE) ? View.GONE : View.VISIBLE);
    }
}
