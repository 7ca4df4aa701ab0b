package com.britevan.eyetv.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * The flat UI's action bars.
 */
public class FlatUiUtils
{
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
}
