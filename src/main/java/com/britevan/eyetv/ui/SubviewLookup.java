/*
 * Looks up views by id through the wrapped BasicFragment's findViewById, so StdList finds its
 * ListView without holding the fragment.
 */
package com.britevan.eyetv.ui;

import android.view.View;

/**
 * Finds views in a fragment's view.
 */
public class SubviewLookup
{
    private final BasicFragment mFragment;

    public SubviewLookup(BasicFragment fragment)
    {
        mFragment = fragment;
    }

    public View findViewById(int id)
    {
        return mFragment.findViewById(id);
    }
}
