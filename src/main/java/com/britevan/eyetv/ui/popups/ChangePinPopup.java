package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.britevan.eyetv.R;

/**
 * Changes a PIN: the current one, then the new one. The listener hears OK (BUTTON_POSITIVE) and
 * Cancel; the PIN changes only when the current one was given right and the new one is not
 * empty.
 */
public class ChangePinPopup
{
    private final Activity mActivity;
    private final String mPin;
    private final EditText mCurrent;
    private final EditText mNew;
    private DialogInterface.OnClickListener mListener = null;

    public ChangePinPopup(Activity activity, String pin, int inputType)
    {
        mActivity = activity;
        mPin = pin;
        mCurrent = new EditText(activity);
        mCurrent.setInputType(inputType);
        mCurrent.setHint(R.string.change_pin_current);
        mNew = new EditText(activity);
        mNew.setInputType(inputType);
        mNew.setHint(R.string.change_pin_new);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        mListener = listener;
    }

    /** the new PIN, or the old one when it was not changed */
    public String getPin()
    {
        String entered = mNew.getText().toString();
        return (mCurrent.getText().toString().equals(mPin) && (entered.length() > 0)) ? entered : mPin;
    }

    public void show()
    {
        LinearLayout fields = new LinearLayout(mActivity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(mCurrent);
        fields.addView(mNew);
        new AlertDialog.Builder(mActivity).setTitle(R.string.ns4sat_device_settings_pin).setView(fields)
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, mListener).show();
    }
}
