/*
 * Shows an input dialog with a masked numeric field and tells the listener whether the accepted
 * text matches the stored parental-control PIN.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;

import com.britevan.eyetv.settings.Settings;

/**
 * Asks for the parental control PIN; the listener hears whether the right one was entered.
 */
public class ParentalControlPinDialog implements AlertDialogEx.AlertListener
{
    public interface PinEnteredListener
    {
        void OnPinEntered(boolean pinEnteredOK);
    }

    private final Activity mActivity;
    private final PinEnteredListener mListener;

    public ParentalControlPinDialog(Activity activity, PinEnteredListener listener)
    {
        mActivity = activity;
        mListener = listener;
    }

    public void showPinDialog(String caption)
    {
        AlertDialogEx dialog = new AlertDialogEx(mActivity, this, true);
        dialog.setCaption(caption);
        // The number class with the password variation gives a digit keypad and hides the digits
        // as they are typed.
        dialog.mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        dialog.show();
    }

    @Override
    public void OnAlert(Dialog dialog, String text, boolean accepted)
    {
        // A cancelled dialog reports false even when the text matches. The match is an exact
        // string comparison, so for example "0123" and "123" differ.
        mListener.OnPinEntered(accepted && text.equals(Settings.Global.ParentalControlPin.getValue()));
    }
}
