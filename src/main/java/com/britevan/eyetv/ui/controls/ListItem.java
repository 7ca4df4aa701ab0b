package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of the app's lists: it makes its own view.
 */
public abstract class ListItem
{
    /** a button or checkbox inside a row was used */
    public interface OnButtonClickListener
    {
        void OnButtonClick(ListItem item, View view);
    }

    private final long mId;
    private final String mCaption;
    private Object mExtraObject = null;
    private int mItemViewType = 0;

    protected ListItem(long id, String caption)
    {
        mId = id;
        mCaption = (caption != null) ? caption : "";
    }

    public long getId()
    {
        return mId;
    }

    public String getCaption()
    {
        return mCaption;
    }

    /** what the row stands for */
    public Object getExtraObject()
    {
        return mExtraObject;
    }

    public void setExtraObject(Object extraObject)
    {
        mExtraObject = extraObject;
    }

    public boolean isEnabled()
    {
        return true;
    }

    /** 0 .. the adapter's view type count - 1 */
    public int getItemViewType()
    {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType)
    {
        mItemViewType = itemViewType;
    }

    public abstract View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
