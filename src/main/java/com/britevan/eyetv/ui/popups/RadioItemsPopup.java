/*
 * Shows its strings as a titled single-choice list with a Cancel button. The same listener hears
 * row taps and Cancel. show keeps the dialog, so the listener can dismiss it through getDialog.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Vector;

/**
 * A titled single-choice list: the listener hears the row tapped (which >= 0) and the buttons
 * (which < 0); it dismisses the dialog itself.
 */
public class RadioItemsPopup
{
    private final Activity mActivity;
    private final String mTitle;
    /**
     * Copied to an array only in show; later changes to the vector appear on the next show.
     */
    private final Vector<String> mItems;
    private final int mChecked;
    private DialogInterface.OnClickListener mListener = null;
    private AlertDialog mDialog = null;

    public RadioItemsPopup(Activity activity, String title, Vector<String> items, int checked)
    {
        mActivity = activity;
        mTitle = title;
        mItems = items;
        // An index into items; -1 leaves no row checked.
        mChecked = checked;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        mListener = listener;
    }

    public void show()
    {
        // The listener is read here, so it must be set before show.
        mDialog = new AlertDialog.Builder(mActivity).setTitle(mTitle)
                .setSingleChoiceItems(mItems.toArray(new String[mItems.size()]), mChecked, mListener)
                .setNegativeButton(android.R.string.cancel, mListener).show();
    }

    public AlertDialog getDialog()
    {
        // null until show has been called.
        return mDialog;
    }
}
