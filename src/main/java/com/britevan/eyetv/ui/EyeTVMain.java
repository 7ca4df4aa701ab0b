/*
 * The hub activity builds one button per entry of R.array.categories. selectFragment highlights
 * the chosen button, resets the top bar, saves the choice in Settings and swaps the matching page
 * into R.id.fragment. The saved category is restored on create, and again on resume when Globals'
 * force-reload flag is set; the schedule page's add button sets that flag before leaving. Device
 * events from the base activity are passed to the shown page, but only the channel page refreshes.
 */
package com.britevan.eyetv.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ActivityUtils;

/**
 * The hub: a row of categories, each showing its page in R.id.fragment. The selected category is
 * kept in Settings.Global.LastSelectedCategory.
 */
public class EyeTVMain extends FragContainer
{
    private static final String TAG = "EyeTVMain";

    /**
     * A category number is both a button's position in mCategories and an index into PAGES.
     */
    public static final int CATEGORY_GUIDE = 0;
    public static final int CATEGORY_CHANNELS = 1;
    public static final int CATEGORY_RECORDINGS = 2;
    public static final int CATEGORY_SCHEDULE = 3;
    public static final int CATEGORY_SETTINGS = 4;
    public static final int CATEGORY_NETEPG = 5;
    public static final int CATEGORY_SCHEDULES = 6;

    /** Page of each category; a category without one shows an empty page */
    private static final Class<?>[] PAGES = { GuideActivity.Fragment.class, ChannelsFragment.class, RecordingsListActivity.Fragment.class, ScheduleRecordingListActivity.Fragment.class, SettingsActivity.Fragment.class, NetEpgSettingsActivity.Fragment.class, SchedulesFragment.class };

    private static final int COLOR_CATEGORY = 0xFF1E5AA8;
    private static final int COLOR_SELECTED = 0xFF0D3B75;

    private LinearLayout mCategories;

    public EyeTVMain()
    {
        // No fragment class is given, so FragContainer adds nothing; selectFragment chooses the
        // pages.
        super(R.layout.main, R.id.fragment, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mCategories = (LinearLayout) findViewById(R.id.categories);
        String[] names = getResources().getStringArray(R.array.categories);
        for (int i = 0; i < names.length; ++i)
        {
            // A final copy is needed so that each button's listener captures its own index.
            final int category = i;
            Button button = new Button(this);
            button.setText(names[i]);
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    selectFragment(category);
                }
            });
            mCategories.addView(button);
        }

        selectFragment(Settings.Global.LastSelectedCategory.getValue());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The flag is cleared before reselecting, so one request causes exactly one reload.
        if (Globals.isForceReloadFragment())
        {
            Globals.setForceReloadFragment(false);
            selectFragment(Settings.Global.LastSelectedCategory.getValue());
        }
    }

    public void selectFragment(int category)
    {
        // An out-of-range category, for example a saved 9 with 7 buttons, falls back to the
        // channel page.
        if ((category < 0) || (category >= mCategories.getChildCount()))
            category = CATEGORY_CHANNELS;
        Log.d(TAG, "selectFragment " + category);
        // Saved before the page is built, so a later restore returns to this category.
        Settings.Global.LastSelectedCategory.setValue(category);

        for (int i = 0; i < mCategories.getChildCount(); ++i)
        {
            Button button = (Button) mCategories.getChildAt(i);
            button.setBackgroundColor((i == category) ? COLOR_SELECTED : COLOR_CATEGORY);
            button.setSelected(i == category);
        }

        ((TextView) findViewById(R.id.top_bar_caption)).setText(((Button) mCategories.getChildAt(category)).getText());
        // Resets the top bar so that buttons and actions set up by the previous page do not
        // linger.
        findViewById(R.id.top_bar_back).setVisibility(View.GONE);
        findViewById(R.id.top_bar_next).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.top_bar_actions)).removeAllViews();

        Fragment page = null;
        if (PAGES[category] != null)
            page = Fragment.instantiate(this, PAGES[category].getName());
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (page != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, page).commitNowAllowingStateLoss();
        if (category == CATEGORY_SCHEDULE)
        {
            // the current schedule's next button adds a schedule; the page, whose polling stops
            // meanwhile, is rebuilt on return
            Button next = (Button) findViewById(R.id.top_bar_next);
            next.setText(R.string.recording_add_schedule);
            next.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Globals.setForceReloadFragment(true);
                    ActivityUtils.startActivity(EyeTVMain.this, ScheduleRecordingAddActivity.class, null, 0);
                }
            });
        }
        else if (shown != null)
            getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
    }

    private void updatePage()
    {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Only the channel page reacts; other pages get no refresh from device events here.
        if (page instanceof ChannelsFragment)
            ((ChannelsFragment) page).update();
    }

    @Override
    public void onEyeTVDeviceFound(boolean isFirst)
    {
        super.onEyeTVDeviceFound(isFirst);
        // The base handler runs first, then the page is refreshed.
        updatePage();
    }

    @Override
    public void onEyeTVDeviceRemoved(boolean lastOneLeft)
    {
        super.onEyeTVDeviceRemoved(lastOneLeft);
        updatePage();
    }

    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousState, int currentState, int channelsDownloaded, int channelListsDownloaded)
    {
        super.CEDeviceInitializationStateUpdate(device, previousState, currentState, channelsDownloaded, channelListsDownloaded);
        updatePage();
    }
}
