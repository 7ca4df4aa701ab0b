/*
 * Edits a text in a dialog with OK and Cancel. The edit field is made and prefilled once in the
 * constructor, so getText reads what was typed once the listener hears a button.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Edits a text; the listener hears OK (BUTTON_POSITIVE) and Cancel.
 */
public class TextPopup
{
    private final Activity mActivity;
    private final String mTitle;
    private final EditText mEdit;
    private DialogInterface.OnClickListener mListener = null;

    public TextPopup(Activity activity, String title, String text, String hint, int inputType)
    {
        mActivity = activity;
        mTitle = title;
        mEdit = new EditText(activity);
        mEdit.setInputType(inputType);
        mEdit.setHint(hint);
        // The hint appears only while the field is empty.
        mEdit.setText(text);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        mListener = listener;
    }

    public String getText()
    {
        // Returned as typed, without trimming, unlike ChangeZipPopup.
        return mEdit.getText().toString();
    }

    public void show()
    {
        // The listener is read here, so it must be set before show.
        new AlertDialog.Builder(mActivity).setTitle(mTitle).setView(mEdit)
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, mListener).show();
    }
}
