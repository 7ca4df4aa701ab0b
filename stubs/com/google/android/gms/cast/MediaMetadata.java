/*
 * Stand-in for Google Cast's MediaMetadata (play-services-cast), which is not available here,
 * written from its callers: the kind of media and named text values describing it.
 */
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

public class MediaMetadata
{
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";

    private final int mMediaType;
    private final Map<String, String> mStrings = new HashMap<String, String>();

    public MediaMetadata()
    {
        this(MEDIA_TYPE_GENERIC);
    }

    public MediaMetadata(int mediaType)
    {
        mMediaType = mediaType;
    }

    public int getMediaType()
    {
        return mMediaType;
    }

    public void putString(String key, String value)
    {
        // Only a null key is rejected here; Cast also throws for an empty key or for a predefined
        // key of another type.
        if (key == null)
        {
            throw new IllegalArgumentException("key must not be null");
        }
        mStrings.put(key, value);
    }

    public String getString(String key)
    {
        return mStrings.get(key);
    }

    public boolean containsKey(String key)
    {
        return mStrings.containsKey(key);
    }

    @Override
    public String toString()
    {
        return "MediaMetadata{ type=" + mMediaType + ", " + mStrings + " }";
    }
}
