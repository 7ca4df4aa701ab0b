package com.evmero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The set-up screens' hints: toasts, one hint dialog with OK / No and one progress dialog at a
 * time. The send* calls may come from workers: they do their work on the handler's thread, as
 * a message whose what is the given code. The dialogs' buttons go to the listener, which closes
 * the dialog.
 */
public class RemindUtil
{
    /** true while a hint dialog is shown; its buttons' listeners set it back */
    public static boolean isShowHintDialog = false;

    public interface ClickDialogButton
    {
        void clickOkButton(AlertDialog dialog);

        void clickNoButton(AlertDialog dialog);
    }

    private static final RemindUtil INSTANCE = new RemindUtil();

    private Activity mActivity = null;
    private AlertDialog mHintDialog = null;
    private ProgressDialog mProgress = null;

    public static RemindUtil getInstanceRemind(Activity activity)
    {
        INSTANCE.mActivity = activity;
        return INSTANCE;
    }

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static void send(Handler handler, int what, Runnable work)
    {
        Message message = Message.obtain(handler, work);
        message.what = what;
        handler.sendMessage(message);
    }

    public void sendToastMsg(final String text, Handler handler)
    {
        final Activity activity = mActivity;
        send(handler, 0, new Runnable()
        {
            @Override
            public void run()
            {
                showToast(activity, text);
            }
        });
    }

    /**
     * The hint dialog with the title (none when empty), the message and the buttons; without a
     * No text it has OK only.
     */
    public void sendShowHintDialog(int code, final String title, final String message, final String okText, final String noText,
                                   final ClickDialogButton listener, Handler handler)
    {
        final Activity activity = mActivity;
        send(handler, code, new Runnable()
        {
            @Override
            public void run()
            {
                if (activity.isFinishing())
                    return;
                dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
                if (title.length() > 0)
                    builder.setTitle(title);
                DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            listener.clickOkButton((AlertDialog) dialog);
                        else
                            listener.clickNoButton((AlertDialog) dialog);
                    }
                };
                builder.setPositiveButton(okText, buttons);
                if (noText.length() > 0)
                    builder.setNegativeButton(noText, buttons);
                AlertDialog dialog = builder.create();
                mHintDialog = dialog;
                isShowHintDialog = true;
                dialog.show();
            }
        });
    }

    /**
     * Shows the progress dialog with the message; call on the main thread.
     */
    public void showProgressHintDialogOne(Context context, String message, boolean cancelable)
    {
        hideProgress();
        if ((context instanceof Activity) && ((Activity) context).isFinishing())
            return;
        mProgress = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void sendShowProgressHintDialog(Handler handler, final String message, final boolean cancelable)
    {
        final Activity activity = mActivity;
        send(handler, 0, new Runnable()
        {
            @Override
            public void run()
            {
                showProgressHintDialogOne(activity, message, cancelable);
            }
        });
    }

    public void sendHideProgressHintDialog(Handler handler, int code)
    {
        send(handler, code, new Runnable()
        {
            @Override
            public void run()
            {
                hideProgress();
            }
        });
    }

    private void hideProgress()
    {
        if (mProgress != null)
            mProgress.dismiss();
        mProgress = null;
    }

    /**
     * Closes the hint and the progress dialog.
     */
    public void dismissDialog()
    {
        if (mHintDialog != null)
            mHintDialog.dismiss();
        mHintDialog = null;
        isShowHintDialog = false;
        hideProgress();
    }
}
