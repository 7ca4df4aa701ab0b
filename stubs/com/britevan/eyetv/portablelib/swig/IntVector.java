/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

import java.util.ArrayList;

/**
 * std::vector<int>
 */
public class IntVector
{
    private final ArrayList<Integer> mValues = new ArrayList<Integer>();

    public IntVector()
    {
    }

    public void add(int value)
    {
        mValues.add(value);
    }

    public long size()
    {
        return mValues.size();
    }

    public int get(int index)
    {
        return mValues.get(index);
    }
}
