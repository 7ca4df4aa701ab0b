package com.britevan.eyetv.portablelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.britevan.eyetv.devices.base.EyeTVDevice;

/**
 * Draws the device's pictures into its view while the render loop runs, and keeps a channel's
 * last picture as its screenshot.
 */
public class PLOpenGLRenderer
{
    private static final int FRAME_MSEC = 40;
    private static final int SCREENSHOT_WIDTH = 160;
    private static final int SCREENSHOT_HEIGHT = 90;

    /**
     * The view the player draws into; its tag is its renderer.
     */
    public static class RenderView extends View
    {
        private final PLOpenGLRenderer mRenderer;

        public RenderView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            mRenderer = new PLOpenGLRenderer(this);
            setTag(mRenderer);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawColor(mRenderer.mRendering ? mRenderer.getFrameColor() : Color.BLACK);
        }
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EyeTVDevice mDevice = null;
    private boolean mRendering = false;

    private final Runnable mRender = new Runnable()
    {
        @Override
        public void run()
        {
            mView.invalidate();
            if (mRendering)
                mHandler.postDelayed(this, FRAME_MSEC);
        }
    };

    public PLOpenGLRenderer(View view)
    {
        mView = view;
    }

    public void setDevice(EyeTVDevice device)
    {
        mDevice = device;
    }

    /** forgets the last picture */
    public void reset()
    {
        mView.invalidate();
    }

    /** the colour of the device's current picture; black when there is none */
    public int getFrameColor()
    {
        int color = (mDevice != null) ? mDevice.getFrameColor() : 0;
        return (color != 0) ? color : Color.BLACK;
    }

    public boolean isRendering()
    {
        return mRendering;
    }

    public void startRenderThread()
    {
        mRendering = true;
        mHandler.removeCallbacks(mRender);
        mHandler.post(mRender);
    }

    public void stopRenderThread()
    {
        mRendering = false;
        mHandler.removeCallbacks(mRender);
        mView.invalidate();
    }

    /**
     * Keeps the current picture as the channel's screenshot.
     */
    public void makeScreenshot(Channel channel)
    {
        if ((channel == null) || (mDevice == null) || (mDevice.getFrameColor() == 0))
            return;
        Bitmap screenshot = Bitmap.createBitmap(SCREENSHOT_WIDTH, SCREENSHOT_HEIGHT, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(mDevice.getFrameColor());
        channel.setScreenshot(screenshot);
    }

    /**
     * Waits up to the time for the view to be laid out.
     */
    public void waitForSurface(int timeoutMsec)
    {
        long end = System.currentTimeMillis() + timeoutMsec;
        while ((mView.getWidth() == 0) && mView.isAttachedToWindow() && (System.currentTimeMillis() < end))
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
