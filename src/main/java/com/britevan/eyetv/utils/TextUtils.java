package com.britevan.eyetv.utils;

public class TextUtils
{
    public static String NoNullString(String text)
    {
        return (text == null) ? "" : text;
    }
}
