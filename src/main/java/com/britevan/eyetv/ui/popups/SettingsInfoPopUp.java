/*
 * Shows the title and the text from setTextSectionOne in a dialog with only an OK button, which
 * just closes it; without that call the message is empty.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A titled note: a section heading and its text.
 */
public class SettingsInfoPopUp
{
    private final Activity mActivity;
    private final String mTitle;
    private String mText = "";

    public SettingsInfoPopUp(Activity activity, String title)
    {
        mActivity = activity;
        mTitle = title;
    }

    public void setTextSectionOne(String heading, String text)
    {
        // heading must not be null; an empty heading leaves just the text, otherwise the heading,
        // a blank line and the text follow each other.
        mText = (heading.length() > 0) ? heading + "\n\n" + text : text;
    }

    public void show()
    {
        new AlertDialog.Builder(mActivity).setTitle(mTitle).setMessage(mText).setPositiveButton(android.R.string.ok, null).show();
    }
}
