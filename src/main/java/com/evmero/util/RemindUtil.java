package com.evmero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

/**
 * The NetStream Air pages' hints: a hint dialog (OK, and No when it has a caption), a progress
 * dialog and toasts. The send* methods show them through the handler's thread, so that workers
 * can ask for them.
 */
public class RemindUtil
{
    /** the buttons of a hint dialog */
    public interface ClickDialogButton
    {
        void clickOkButton(AlertDialog dialog);

        void clickNoButton(AlertDialog dialog);
    }

    /** a hint dialog is shown */
    public static boolean isShowHintDialog = false;

    private static final RemindUtil INSTANCE = new RemindUtil();

    private Activity mActivity = null;
    private AlertDialog mHintDialog = null;
    private ProgressDialog mProgressDialog = null;

    public static RemindUtil getInstanceRemind(Activity activity)
    {
        INSTANCE.mActivity = activity;
        return INSTANCE;
    }

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void sendToastMsg(final String text, Handler handler)
    {
        final Activity activity = mActivity;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showToast(activity, text);
            }
        });
    }

    /**
     * A hint dialog with the title (none when empty), the message and its buttons; noText empty:
     * OK only. code: the caller's number of the dialog.
     */
    public void sendShowHintDialog(int code, final String title, final String message, final String okText, final String noText,
                                   final ClickDialogButton listener, Handler handler)
    {
        final Activity activity = mActivity;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (activity.isFinishing())
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
                if (title.length() > 0)
                    builder.setTitle(title);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.clickOkButton((AlertDialog) dialog);
                    }
                });
                if (noText.length() > 0)
                {
                    builder.setNegativeButton(noText, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            listener.clickNoButton((AlertDialog) dialog);
                        }
                    });
                }
                isShowHintDialog = true;
                mHintDialog = builder.show();
            }
        });
    }

    /** shows the progress dialog now (on the main thread) */
    public void showProgressHintDialogOne(Context context, String message, boolean cancelable)
    {
        hideProgressHintDialog();
        mProgressDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void sendShowProgressHintDialog(Handler handler, final String message, final boolean cancelable)
    {
        final Activity activity = mActivity;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!activity.isFinishing())
                    showProgressHintDialogOne(activity, message, cancelable);
            }
        });
    }

    /** hides the progress dialog after delay ms */
    public void sendHideProgressHintDialog(Handler handler, int delay)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressHintDialog();
            }
        }, delay);
    }

    private void hideProgressHintDialog()
    {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    /** closes the progress dialog and the hint dialog */
    public void dismissDialog()
    {
        hideProgressHintDialog();
        if (mHintDialog != null)
            mHintDialog.dismiss();
        mHintDialog = null;
        isShowHintDialog = false;
    }
}
