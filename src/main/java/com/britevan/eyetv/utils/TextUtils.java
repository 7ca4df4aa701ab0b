package com.britevan.eyetv.utils;

public class TextUtils
{
    public static String NoNullString(String text)
    {
        return (text == null) ? "" : text;
    }

    /** seconds as "H:MM:SS" (or "M:SS" under an hour) */
    public static String getFormattedStringFromSeconds(int seconds)
    {
        if (seconds >= 3600)
            return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * EPG text for a view: without the broadcast's control characters and surrounding space.
     */
    public static String getFormattedEpgString(String text)
    {
        return NoNullString(text).replaceAll("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u0086\\u0087]", "").trim();
    }
}
