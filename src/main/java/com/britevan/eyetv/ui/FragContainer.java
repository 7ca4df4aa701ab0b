package com.britevan.eyetv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;

/**
 * An activity that shows one fragment (given by class, or none yet) in its layout, under the
 * screen's top bar.
 */
public class FragContainer extends BasicActivity
{
    private final int mLayout;
    private final int mContainerId;
    private final Class<? extends Fragment> mFragmentClass;

    public FragContainer(int layout, int containerId, Class<? extends Fragment> fragmentClass)
    {
        mLayout = layout;
        mContainerId = containerId;
        mFragmentClass = fragmentClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        if ((mFragmentClass != null) && (getSupportFragmentManager().findFragmentById(mContainerId) == null))
        {
            // the fragment reads the intent's extras through its activity
            Fragment fragment = Fragment.instantiate(this, mFragmentClass.getName());
            getSupportFragmentManager().beginTransaction().add(mContainerId, fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(mContainerId);
        if (fragment instanceof BasicFragment)
            ((BasicFragment) fragment).onBackPressed();
        else
            super.onBackPressed();
    }

    /** the NetStream Air page that gets the results of the activities its activity starts */
    private NetSteamAirBaseFragment mCurFrag = null;

    public void setCurFrag(NetSteamAirBaseFragment fragment)
    {
        mCurFrag = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((mCurFrag != null) && mCurFrag.isAdded())
            mCurFrag.onActivityResult();
    }
}
