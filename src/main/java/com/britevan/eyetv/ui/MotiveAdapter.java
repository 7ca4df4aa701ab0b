package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.britevan.eyetv.ui.controls.ListItem;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * The rows of a sortable list; a row dropped on another place moves there, and the listener
 * follows the move.
 */
public class MotiveAdapter extends ArrayAdapter<ListItem> implements DragSortListView.DropListener
{
    public interface AdapterListener
    {
        /** the row at from now stands at to */
        void OnItemMoved(int from, int to);

        void OnStopDrag();
    }

    private final LayoutInflater mInflater;
    private final AdapterListener mListener;

    public MotiveAdapter(Context context, ArrayList<ListItem> items, AdapterListener listener)
    {
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getItem(position).getView(mInflater, convertView, parent);
    }

    @Override
    public void drop(int from, int to)
    {
        ListItem item = getItem(from);
        remove(item);
        insert(item, to);
        mListener.OnItemMoved(from, to);
        mListener.OnStopDrag();
    }
}
