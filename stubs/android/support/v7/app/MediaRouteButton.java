/*
 * Stand-in for the support library's MediaRouteButton (mediarouter-v7), which is not available
 * here, written from its callers. A view that draws a small screen outline, filled while one of
 * its routes is selected. A click stands for the route dialogs: while one of its routes is
 * selected, it stops that route (like "Stop casting"); otherwise it selects the first route of
 * its category (like picking the only receiver in the chooser). Its category is set with
 * setRouteCategory (CastButtonFactory does it); without one, a click does nothing.
 */
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View
{
    private static final int SIZE_DP = 48;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final MediaRouter mRouter;
    private String mCategory;

    private final MediaRouter.Callback mRouterCallback = new MediaRouter.Callback()
    {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route)
        {
            postInvalidate();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason)
        {
            postInvalidate();
        }
    };

    public MediaRouteButton(Context context)
    {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mRouter = MediaRouter.getInstance(context);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Cast");
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The control category of the routes this button offers. */
    public void setRouteCategory(String category)
    {
        mCategory = category;
        invalidate();
    }

    public String getRouteCategory()
    {
        return mCategory;
    }

    @Override
    public boolean performClick()
    {
        boolean handled = super.performClick();
        if (mCategory == null)
        {
            return handled;
        }
        MediaRouter.RouteInfo selected = mRouter.getSelectedRoute();
        if (selected.supportsControlCategory(mCategory))
        {
            mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            return true;
        }
        for (MediaRouter.RouteInfo route : mRouter.getRoutes())
        {
            if (route.supportsControlCategory(mCategory))
            {
                mRouter.selectRoute(route);
                return true;
            }
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        mRouter.addCallback(mRouterCallback);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        mRouter.removeCallback(mRouterCallback);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        boolean casting = mCategory != null && mRouter.getSelectedRoute().supportsControlCategory(mCategory);
        mPaint.setStyle(casting ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRect(w * 0.25f, h * 0.3f, w * 0.75f, h * 0.65f, mPaint);
    }
}
