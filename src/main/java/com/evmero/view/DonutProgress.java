/*
 * Draws a circular progress ring sized from the smaller of the view's width and height, with a
 * percentage and a caption centred inside it. Each setter stores its value and calls invalidate,
 * so the next onDraw uses it. setWidth_heightHint instead requests a new layout, after which
 * onMeasure forces a square of the hinted side. Stroke widths, text sizes and the ring's bounds
 * are all recomputed from the current size in each onDraw, which is the only place in this class
 * that sets them.
 */
package com.evmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.britevan.eyetv.R;

/**
 * A progress ring: the finished part of max in one colour, the rest in another, the percentage
 * in its middle (none while the progress is below 0) and a line of text below it, which is also
 * the view's description.
 */
public class DonutProgress extends View
{
    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing; its bounds are reset from the current size
     * each time.
     */
    private final RectF mRing = new RectF();
    private int mProgress = 0;
    private int mMax = 100;
    private String mInnerBottomText = "";
    /**
     * Side in pixels the view measures to when above zero; 0 leaves measuring to View's default.
     */
    private int mSizeHint = 0;

    public DonutProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The primary colour is the default for the finished arc and both texts, and each can be
        // replaced by its setter below.
        int primary = context.getResources().getColor(R.color.primary);
        mFinishedPaint.setColor(primary);
        mUnfinishedPaint.setColor(Color.LTGRAY);
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(primary);
        mInnerBottomTextPaint.setColor(primary);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mInnerBottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress)
    {
        // Values above the current max are clamped to it; negatives pass through, draw an empty
        // ring and hide the percentage text.
        mProgress = Math.min(progress, mMax);
        invalidate();
    }

    public void setMax(int max)
    {
        mMax = max;
        invalidate();
    }

    public void setInnerBottomText(String text)
    {
        mInnerBottomText = text;
        // The caption also serves as the accessibility description, so the two stay in step.
        setContentDescription(text);
        invalidate();
    }

    public void setInnerBottomTextColor(int color)
    {
        mInnerBottomTextPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color)
    {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeColor(int color)
    {
        mFinishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color)
    {
        mUnfinishedPaint.setColor(color);
        invalidate();
    }

    /** the ring takes half of the smaller side of the page it is shown on */
    public void setWidth_heightHint(int width, int height)
    {
        // Example: a 1080 by 1920 page gives 540. A layout is requested only when the value
        // changes, so repeated calls with the same page size do nothing.
        int size = Math.min(width, height) / 2;
        if (size != mSizeHint)
        {
            mSizeHint = size;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mSizeHint > 0)
            setMeasuredDimension(mSizeHint, mSizeHint);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float size = Math.min(getWidth(), getHeight());
        // For a 240 px view the stroke is 20, the percentage text 48 and the caption 20.
        float stroke = size / 12;
        mFinishedPaint.setStrokeWidth(stroke);
        mUnfinishedPaint.setStrokeWidth(stroke);
        mTextPaint.setTextSize(size / 5);
        mInnerBottomTextPaint.setTextSize(size / 12);
        // Inset by a full stroke on each side; because a stroke is centred on its path, this
        // leaves half a stroke of margin around the ring.
        mRing.set(stroke, stroke, size - stroke, size - stroke);
        // Degrees of the finished arc: progress 25 of max 100 gives 90. Progress of zero or below
        // gives 0, so the whole ring is drawn unfinished.
        float sweep = (mProgress > 0) ? 360f * mProgress / mMax : 0;
        // Drawn from where the finished arc ends round to the top; -90 is the top because Canvas
        // angles start at 3 o'clock and run clockwise.
        canvas.drawArc(mRing, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRing, -90, sweep, false, mFinishedPaint);
        if (mProgress >= 0)
            canvas.drawText(mProgress * 100 / mMax + "%", size / 2, size / 2, mTextPaint);
        // The caption's baseline sits two thirds of the way down, below the percentage.
        canvas.drawText(mInnerBottomText, size / 2, size * 2 / 3, mInnerBottomTextPaint);
    }
}
