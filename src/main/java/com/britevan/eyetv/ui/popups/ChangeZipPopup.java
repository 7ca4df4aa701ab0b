/*
 * Asks for a zip code in a dialog with OK and Cancel. The edit field is made once in the
 * constructor, so getZipCode reads what was typed once the listener hears a button. The listener
 * must be set before show, since show hands it to the builder.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.britevan.eyetv.R;

/**
 * Asks for a zip code; the listener hears OK (BUTTON_POSITIVE) and Cancel.
 */
public class ChangeZipPopup
{
    private final Activity mActivity;
    private final EditText mZip;
    private DialogInterface.OnClickListener mListener = null;

    public ChangeZipPopup(Activity activity)
    {
        mActivity = activity;
        mZip = new EditText(activity);
        // A number input type, so the keyboard offers digits.
        mZip.setInputType(InputType.TYPE_CLASS_NUMBER);
        mZip.setHint(R.string.netepg_zip_code);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        mListener = listener;
    }

    public String getZipCode()
    {
        // Surrounding spaces are dropped; an empty string means nothing was typed.
        return mZip.getText().toString().trim();
    }

    public void show()
    {
        // Both buttons share one listener, which tells them apart by its which argument.
        new AlertDialog.Builder(mActivity).setTitle(R.string.change_zip_title).setView(mZip)
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, mListener).show();
    }
}
