/*
 * Stand-in for the DragSortListView library (not served by a Maven registry): a ListView whose
 * rows are dragged by their handle (the row's view tagged "drag_handle") and dropped on another
 * row's place; the called members only.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView
{
    public static final String DRAG_HANDLE_TAG = "drag_handle";

    /** a row was dragged from one place and dropped on another */
    public interface DropListener
    {
        void drop(int from, int to);
    }

    private ListAdapter mInputAdapter = null;
    private DropListener mDropListener = null;
    private int mDragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** an adapter that is a DropListener gets the drops */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        mInputAdapter = adapter;
        if (adapter instanceof DropListener)
            mDropListener = (DropListener) adapter;
        super.setAdapter(adapter);
    }

    public ListAdapter getInputAdapter()
    {
        return mInputAdapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN) && onDragHandle((int) event.getX(), (int) event.getY()))
            return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if ((mDragFrom == INVALID_POSITION) && (event.getActionMasked() == MotionEvent.ACTION_DOWN))
            onDragHandle((int) event.getX(), (int) event.getY());
        if (mDragFrom == INVALID_POSITION)
            return super.onTouchEvent(event);

        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_UP:
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            if (to == INVALID_POSITION)
                to = (event.getY() < 0) ? 0 : getCount() - 1;
            if ((to != mDragFrom) && (mDropListener != null))
                mDropListener.drop(mDragFrom, to);
            mDragFrom = INVALID_POSITION;
            break;
        case MotionEvent.ACTION_CANCEL:
            mDragFrom = INVALID_POSITION;
            break;
        default:
            break;
        }
        return true;
    }

    /** starts a drag when the point is on a row's handle */
    private boolean onDragHandle(int x, int y)
    {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION)
            return false;
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = (row != null) ? row.findViewWithTag(DRAG_HANDLE_TAG) : null;
        if (handle == null)
            return false;
        Rect bounds = new Rect();
        handle.getHitRect(bounds);
        if (!bounds.contains(x - row.getLeft(), y - row.getTop()))
            return false;
        mDragFrom = position;
        return true;
    }
}
