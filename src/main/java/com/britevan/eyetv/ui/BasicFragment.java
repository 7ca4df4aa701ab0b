/*
 * Base screen fragment. It inflates the layout given to its constructor and wires the hosting
 * activity's top-bar back and next buttons to overridable handlers. Once the view exists it runs
 * setupUI, initializeUi and overrideOpenAnimation, in that order. The current device is reread
 * from Globals on resume and on the device events the activity forwards, so subclasses read
 * mEyeTVDevice fresh instead of caching it. Back navigation pops this screen's back stack first
 * and finishes the activity only when the stack is empty.
 */
package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;

/**
 * Base of the app's screens (hosted by a FragContainer): its layout, the screen's top bar, the
 * current device, and the device events of its activity.
 */
public class BasicFragment extends Fragment
{
    /**
     * Layout resource inflated by onCreateView; fixed at construction.
     */
    private final int mLayout;
    /**
     * Inflated root. It stays null until onCreateView runs, and until then findViewById returns
     * null.
     */
    private View mView = null;

    /** the current device, kept up to date; may be null */
    protected EyeTVDevice mEyeTVDevice = Globals.getCurrentDevice();
    /** for messages of helpers that report progress */
    protected Handler mBaseHandler = new Handler(Looper.getMainLooper());
    /**
     * Null when the activity's layout has no next button; assigned in onViewCreated.
     */
    protected View mTopBarNextButton = null;
    /** the screen's progress hints */
    protected RemindUtil remind = null;

    public BasicFragment(int layout)
    {
        mLayout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mView = inflater.inflate(mLayout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The top bar belongs to the hosting activity's layout, so it is looked up there and not
        // in this fragment's view.
        mTopBarNextButton = getActivity().findViewById(R.id.top_bar_next);
        if (mTopBarNextButton != null)
        {
            mTopBarNextButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View button)
                {
                    onTopBarNextButtonClicked(button);
                }
            });
        }
        View back = getActivity().findViewById(R.id.top_bar_back);
        if (back != null)
        {
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View button)
                {
                    onTopBarBackButtonClicked(button);
                }
            });
        }
        // setupUI runs before initializeUi, and both run before overrideOpenAnimation, so the
        // animation hook sees a fully built screen.
        setupUI();
        initializeUi();
        overrideOpenAnimation();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resynchronizes the device, because the current device may change while another screen is
        // in front.
        mEyeTVDevice = Globals.getCurrentDevice();
    }

    /** once, when the view exists */
    public void initializeUi()
    {
    }

    /** once, when the view exists, before initializeUi */
    public void setupUI()
    {
    }

    public void updateUi()
    {
    }

    public View findViewById(int id)
    {
        // Searches only this fragment's own view, not the activity's top bar.
        return (mView != null) ? mView.findViewById(id) : null;
    }

    public FragContainer getFragmentContainer()
    {
        // Assumes the host is a FragContainer; any other host makes the cast throw
        // ClassCastException.
        return (FragContainer) getActivity();
    }

    private void setText(int viewId, String text)
    {
        // A layout without this id makes the call a no-op rather than an error.
        TextView view = (TextView) getActivity().findViewById(viewId);
        if (view != null)
            view.setText(text);
    }

    private void setVisible(int viewId, boolean visible)
    {
        View view = getActivity().findViewById(viewId);
        // GONE instead of INVISIBLE, so a hidden button also gives up its space in the bar.
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopBarCaption(int caption)
    {
        setTopBarCaption(getString(caption));
    }

    public void setTopBarCaption(String caption)
    {
        setText(R.id.top_bar_caption, caption);
    }

    public void setTopBarBackButtonVisible(boolean visible)
    {
        setVisible(R.id.top_bar_back, visible);
    }

    public void setTopBarNextButtonCaption(int caption)
    {
        setText(R.id.top_bar_next, getString(caption));
    }

    public void setTopBarNextButtonVisible(boolean visible)
    {
        setVisible(R.id.top_bar_next, visible);
    }

    protected void onTopBarNextButtonClicked(View view)
    {
    }

    protected void onTopBarBackButtonClicked(View view)
    {
        // Default back action, shared with the system back key through onBackPressed.
        popPreviousOrCloseActivity();
    }

    /** a button of the flat action bar was tapped */
    public void onActionButtonClicked(FlatUiUtils.ActionButton button, View view)
    {
    }

    /**
     * Assumes the host is a BasicActivity.
     */
    public void keepScreenOn(boolean on, boolean forced)
    {
        ((BasicActivity) getActivity()).keepScreenOn(on, forced);
    }

    protected void overrideOpenAnimation()
    {
    }

    protected void overrideCloseAnimation()
    {
    }

    /**
     * Back to the previous fragment of the screen, or out of the screen.
     */
    public void popPreviousOrCloseActivity()
    {
        // With one or more entries, only the top fragment is popped and the activity stays. With
        // zero entries, the close-animation hook runs and then the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            // The hook runs before finish, while the activity is still alive.
            overrideCloseAnimation();
            getActivity().finish();
        }
    }

    public void onBackPressed()
    {
        popPreviousOrCloseActivity();
    }

    /** back to the screen before this one */
    public void clearBackStack()
    {
        // A null name together with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once.
        // Finishing afterwards returns the user to the previous activity.
        getFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getActivity().finish();
    }

    // device events, forwarded by the activity

    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousState, int currentState, int channelsDownloaded, int channelListsDownloaded)
    {
        // Only resynchronizes the device; subclasses that show device state override this.
        mEyeTVDevice = Globals.getCurrentDevice();
    }

    public void CEDeviceGotProperty(EyeTVDevice device, int propertyId, long intValue, GenericDeviceProperty property)
    {
    }

    public void onEyeTVDeviceFound(boolean isFirst)
    {
        mEyeTVDevice = Globals.getCurrentDevice();
    }

    public void onEyeTVDeviceRemoved(boolean lastOneLeft)
    {
        mEyeTVDevice = Globals.getCurrentDevice();
    }

    /**
     * Ignored by default.
     */
    public void onEyeTVEvent(int event)
    {
    }
}
