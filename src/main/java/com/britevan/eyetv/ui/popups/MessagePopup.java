/*
 * Wraps an AlertDialog.Builder. The constructor sets the title, message, cancelable flag and an
 * optional check box, and setIcon and the button methods add to the builder. show builds and
 * displays the dialog, so these calls must come before it. Both buttons go through mButtons, which
 * forwards them to the listener together with the check box's state.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * A titled message with the buttons asked for and, when asked, a checkbox whose state the
 * listener hears with the button.
 */
public class MessagePopup
{
    /**
     * cbFlag is false when the popup has no check box.
     */
    public interface OnClickListener
    {
        void onClick(DialogInterface dialog, int which, boolean cbFlag);
    }

    private final AlertDialog.Builder mBuilder;
    private final CheckBox mCheckBox;
    private final boolean mCancelOnTouchOutside;
    private OnClickListener mListener = null;
    /**
     * Shared by both buttons; it reads mListener at click time, so the listener can be set at any
     * point before a button is tapped, even after show.
     */
    private final DialogInterface.OnClickListener mButtons = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // With no listener a tap just closes the dialog.
            if (mListener != null)
                mListener.onClick(dialog, which, (mCheckBox != null) && mCheckBox.isChecked());
        }
    };

    public MessagePopup(Activity activity, String title, String message, boolean cancelable, boolean cancelOnTouchOutside, boolean showCheckBox)
    {
        mBuilder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
        // The check box gets no label here.
        mCheckBox = showCheckBox ? new CheckBox(activity) : null;
        if (mCheckBox != null)
            mBuilder.setView(mCheckBox);
        mCancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setIcon(int icon)
    {
        mBuilder.setIcon(icon);
    }

    /**
     * text is a string resource id; a second call replaces the button.
     */
    public void showOkButton(int text)
    {
        mBuilder.setPositiveButton(text, mButtons);
    }

    public void showCancelButton(int text)
    {
        mBuilder.setNegativeButton(text, mButtons);
    }

    public void setOnClickListener(OnClickListener listener)
    {
        mListener = listener;
    }

    public void show()
    {
        AlertDialog dialog = mBuilder.create();
        // Set on the dialog itself, since AlertDialog.Builder has no such setter.
        dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
        dialog.show();
    }
}
