/*
 * Prepares list rows for an adapter: it marks the selected row and gives each row a view-type
 * number by its class.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;

import java.util.List;

public class ListViewUtils
{
    /**
     * Puts the check mark on the chosen row only.
     */
    public static void updateCheckMarks(List<SimpleTextItem> items, ListItem chosen)
    {
        for (SimpleTextItem item : items)
        {
            // Only tiled rows carry a mark; the chosen row is matched by identity, and 0 clears
            // the icon.
            if (item instanceof SimpleTextItemTiled)
                ((SimpleTextItemTiled) item).setRightIcon((item == chosen) ? R.drawable.tablecheckmark_sel : 0);
        }
    }

    /**
     * Numbers the rows' classes as view types; returns how many there are.
     */
    public static int updateViewTypes(List<? extends ListItem> items)
    {
        List<Class<?>> types = new java.util.ArrayList<Class<?>>();
        for (ListItem item : items)
        {
            // Indices follow first appearance: rows of classes A, B, A get types 0, 1, 0, and the
            // call returns 2.
            if (!types.contains(item.getClass()))
                types.add(item.getClass());
            item.setItemViewType(types.indexOf(item.getClass()));
        }
        // An empty list still reports one type.
        return Math.max(1, types.size());
    }
}
