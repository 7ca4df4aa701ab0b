/*
 * Builds a general dialog from one layout and reports every way it closes to a single
 * AlertListener, passing the entered text and whether it was accepted. OK, Cancel, Enter when
 * enabled as OK, a system cancel and the end of a wait timer all lead there. A main-thread Handler
 * runs the countdown, and every close path first drops its pending posts.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * The app's message dialog: caption, description, an optional text entry, a progress bar and
 * OK / Cancel. The listener hears how it was closed.
 */
public class AlertDialogEx extends Dialog
{
    public interface AlertListener
    {
        /** accepted: OK; text: what was entered */
        void OnAlert(Dialog dialog, String text, boolean accepted);
    }

    private final AlertListener mListener;
    private final TextView mCaption;
    private final TextView mDescription;
    protected final EditText mInput;
    private final ProgressBar mProgress;
    private final Button mOk;
    private final Button mCancel;
    /**
     * Bound to the main looper, so the countdown steps run on the UI thread that owns the buttons.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mHandleEnterAsOk = false;
    /**
     * The OK label without a countdown suffix, taken from the layout at first; the timer appends "
     * (n)" to it and restores it at the end.
     */
    private String mOkText;

    /**
     * textInput: the dialog asks for a text.
     */
    public AlertDialogEx(Context context, AlertListener listener, boolean textInput)
    {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        mCaption = (TextView) findViewById(R.id.alert_caption);
        mDescription = (TextView) findViewById(R.id.alert_description);
        mInput = (EditText) findViewById(R.id.alert_input);
        mProgress = (ProgressBar) findViewById(R.id.alert_progress);
        mOk = (Button) findViewById(R.id.alert_ok);
        mCancel = (Button) findViewById(R.id.alert_cancel);
        mInput.setVisibility(textInput ? View.VISIBLE : View.GONE);
        // The caption row stays hidden until setCaption gives it text.
        mCaption.setVisibility(View.GONE);
        mOkText = mOk.getText().toString();
        mOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                close(true);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                close(false);
            }
        });
        // A system cancel, such as the back key, drops the pending countdown and reports accepted
        // = false with the current text.
        setOnCancelListener(new OnCancelListener()
        {
            @Override
            public void onCancel(android.content.DialogInterface dialog)
            {
                mHandler.removeCallbacksAndMessages(null);
                if (mListener != null)
                    mListener.OnAlert(AlertDialogEx.this, mInput.getText().toString(), false);
            }
        });
    }

    /**
     * This is where the OK, Cancel, Enter and timer paths end; dismiss() does not fire the cancel
     * listener, so the listener hears each close only once.
     */
    private void close(boolean accepted)
    {
        // Without this, a countdown step still pending could call close(true) again after the
        // dialog is gone.
        mHandler.removeCallbacksAndMessages(null);
        dismiss();
        if (mListener != null)
            mListener.OnAlert(this, mInput.getText().toString(), accepted);
    }

    public void setCaption(String caption)
    {
        mCaption.setText(caption);
        mCaption.setVisibility(View.VISIBLE);
    }

    public void setDescription(String description)
    {
        mDescription.setText(description);
    }

    public void setOkButton(String text)
    {
        mOkText = text;
        mOk.setText(text);
    }

    public void setCancelButton(String text)
    {
        mCancel.setText(text);
    }

    public void showOkButton(boolean show)
    {
        mOk.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCancelButton(boolean show)
    {
        mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showProgressBar(boolean show)
    {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgressBarProgress(int progress)
    {
        mProgress.setProgress(progress);
    }

    public void setFlagHandleEnterAsOk(boolean handleEnterAsOk)
    {
        mHandleEnterAsOk = handleEnterAsOk;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Enter and D-pad center act as OK only when the flag is set and OK is enabled, so during
        // a wait timer they fall through to the default key handling.
        if (mHandleEnterAsOk && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) && mOk.isEnabled())
        {
            close(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts the seconds down on the OK button, which can be used only after them; closeAtEnd
     * closes the dialog as accepted when they are over.
     */
    public void setWaitTimer(final int seconds, final boolean closeAtEnd)
    {
        // Posts seconds + 1 steps at 0, 1, ..., seconds seconds, after removing any earlier
        // timer's steps. E.g. 3 shows "OK (3)", "OK (2)" and "OK (1)", then at 3000 ms restores
        // "OK", enables it and, with closeAtEnd, closes as accepted.
        mHandler.removeCallbacksAndMessages(null);
        mOk.setEnabled(false);
        for (int i = 0; i <= seconds; ++i)
        {
            // With seconds = 0 a single immediate step is posted, which just enables the button
            // and closes if asked.
            final int left = seconds - i;
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (left > 0)
                    {
                        mOk.setText(mOkText + " (" + left + ")");
                        return;
                    }
                    mOk.setText(mOkText);
                    mOk.setEnabled(true);
                    if (closeAtEnd)
                        close(true);
                }
            }, i * 1000L);
        }
    }
}
