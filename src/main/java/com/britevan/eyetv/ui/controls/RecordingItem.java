/*
 * Builds a recording row from listitem_recording, with the caption as its title, and hides the
 * episode line and the thumbnail when they are null so the row collapses instead of leaving blank
 * space.
 */
package com.britevan.eyetv.ui.controls;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * A recording's row: title, episode and thumbnail.
 */
public class RecordingItem extends ListItem
{
    private final String mEpisode;
    private final Bitmap mThumbnail;

    public RecordingItem(long id, String title, String episode, Bitmap thumbnail)
    {
        super(id, title);
        mEpisode = episode;
        mThumbnail = thumbnail;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so each call inflates a new view.
        View view = inflater.inflate(R.layout.listitem_recording, parent, false);
        ((TextView) view.findViewById(R.id.recording_title)).setText(getCaption());
        TextView episode = (TextView) view.findViewById(R.id.recording_episode);
        episode.setText(mEpisode);
        // Only null hides the episode line; an empty string keeps it visible but blank.
        episode.setVisibility((mEpisode != null) ? View.VISIBLE : View.GONE);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.recording_thumbnail);
        thumbnail.setImageBitmap(mThumbnail);
        // A null bitmap hides the image view, so a row without a thumbnail gives its width to the
        // text.
        thumbnail.setVisibility((mThumbnail != null) ? View.VISIBLE : View.GONE);
        return view;
    }
}
