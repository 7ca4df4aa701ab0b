/*
 * Shows short toasts and manages a single progress dialog through one shared instance, whose
 * context is set by each getInstanceRemind call.
 */
package com.britevan.eyetv.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * The app's hints: toasts and one progress dialog at a time.
 */
public class RemindUtil
{
    private static final RemindUtil INSTANCE = new RemindUtil();

    private Context mContext = null;
    private ProgressDialog mProgress = null;

    public static RemindUtil getInstanceRemind(Context context)
    {
        // Each call replaces the shared context, so the latest caller's context is used for the
        // next dialog.
        INSTANCE.mContext = context;
        return INSTANCE;
    }

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the progress dialog with the message, through the handler's thread.
     */
    public void sendShowProgressHintDialog(Handler handler, final String message)
    {
        // Taken now, so a later context change doesn't affect this queued dialog.
        final Context context = mContext;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Closes any earlier dialog first, keeping at most one open.
                hideProgressHintDialog(null);
                if ((context instanceof Activity) && ((Activity) context).isFinishing())
                    return;
                // The dialog is indeterminate and the user can cancel it.
                mProgress = ProgressDialog.show(context, null, message, true, true);
            }
        });
    }

    public void hideProgressHintDialog(Activity activity)
    {
        if (mProgress != null)
            mProgress.dismiss();
        mProgress = null;
    }
}
