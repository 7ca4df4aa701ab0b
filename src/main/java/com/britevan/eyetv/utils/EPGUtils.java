package com.britevan.eyetv.utils;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.pglue;

/**
 * EPG helpers.
 */
public class EPGUtils
{
    /**
     * The name of an EPG category (pglue.kEpgStoreEntryColor_*).
     */
    public static int getCategoryStringResource(int category)
    {
        switch (category)
        {
        case pglue.kEpgStoreEntryColor_Sport:
            return R.string.epg_category_sport;
        case pglue.kEpgStoreEntryColor_News:
            return R.string.epg_category_news;
        case pglue.kEpgStoreEntryColor_Documentary:
            return R.string.epg_category_documentary;
        case pglue.kEpgStoreEntryColor_Children:
            return R.string.epg_category_children;
        case pglue.kEpgStoreEntryColor_Movie:
            return R.string.epg_category_movie;
        case pglue.kEpgStoreEntryColor_Series:
            return R.string.epg_category_series;
        case pglue.kEpgStoreEntryColor_Music:
            return R.string.epg_category_music;
        case pglue.kEpgStoreEntryColor_Show:
            return R.string.epg_category_show;
        default:
            return R.string.epg_category_other;
        }
    }
}
