/*
 * Plain holder for one cast item's details, with a getter and setter per field and no checks; the
 * strings start null and the duration starts at zero.
 */
package com.britevan.eyetv.utils;

/**
 * What is cast: its URL, title, studio and duration in seconds.
 */
public class MediaItem
{
    private String mUrl;
    private String mTitle;
    private String mStudio;
    private int mDuration;

    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }
    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getStudio() { return mStudio; }
    public void setStudio(String studio) { mStudio = studio; }
    public int getDuration() { return mDuration; }
    public void setDuration(int duration) { mDuration = duration; }
}
