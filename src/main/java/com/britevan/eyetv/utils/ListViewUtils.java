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
            if (item instanceof SimpleTextItemTiled)
                ((SimpleTextItemTiled) item).setRightIcon((item == chosen) ? R.drawable.tablecheckmark_sel : 0);
        }
    }
}
