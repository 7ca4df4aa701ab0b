/*
 * Turns Wi-Fi auto-connect on or off with one check box in a dialog with OK and Cancel. The box is
 * made once in the constructor with the current state, so isChecked reads the user's choice once
 * the listener hears a button.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.britevan.eyetv.R;

/**
 * Turns the Wi-Fi auto-connect on or off; the listener hears OK (BUTTON_POSITIVE) and Cancel.
 */
public class WifiAutoConnectPopup
{
    private final Activity mActivity;
    private final CheckBox mCheckBox;
    private DialogInterface.OnClickListener mListener = null;

    public WifiAutoConnectPopup(Activity activity, boolean enabled)
    {
        mActivity = activity;
        mCheckBox = new CheckBox(activity);
        mCheckBox.setText(R.string.frag_settings_auto_connect_description);
        // Shows the state passed in.
        mCheckBox.setChecked(enabled);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        mListener = listener;
    }

    public boolean isChecked()
    {
        // Reads the live state, so after Cancel it still reflects any toggling; the listener
        // should check which button was pressed.
        return mCheckBox.isChecked();
    }

    public void show()
    {
        // The listener is read here, so it must be set before show.
        new AlertDialog.Builder(mActivity).setTitle(R.string.frag_settings_auto_connect).setView(mCheckBox)
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, mListener).show();
    }
}
