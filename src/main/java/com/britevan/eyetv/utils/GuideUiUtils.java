/*
 * Builds the views of a full-screen programme guide grid: channel labels, one positioned toggle
 * button per programme, empty spacers, and a loading spinner that moves between channel labels.
 * The time helpers treat a guide day as starting at START_TIME_HOUR local time, and a start time
 * aligned that way plus a time range map seconds onto a fixed pixel width. Each programme button
 * gets a background from a static drawable cache that initializeItemCache fills on the first call
 * to either addEpgViewForEpgEvent overload, choosing flat or gradient styling from Config at that
 * moment. The public pixel constants are read once from the app resources when the class is
 * loaded.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.ui.GuideActivityDetails;
import com.britevan.eyetv.ui.controls.EpgHorizontalScrollView;
import com.britevan.eyetv.ui.controls.EpgVerticalScrollView;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class GuideUiUtils
{
    /**
     * Hour at which a guide day starts.
     */
    public static final int START_TIME_HOUR = 5;


    //Convenience members to avoid multiple accesses to the dimension file
    public static final int EPG_EVENT_MARGIN_PIXELS = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_margin);
    /**
     * Twice the item margin, one margin for each side of a programme button, subtracted from its
     * width in addEpgViewForEpgEvent.
     */
    public static final int EPG_EVENT_MARGIN_PIXELS_DOUBLE = 2 * EPG_EVENT_MARGIN_PIXELS;
    /**
     * Twice the item padding, added to the doubled margin when deciding whether a button is wide
     * enough to show its start time text.
     */
    public static final int EPG_EVENT_PADDING_PIXELS_DOUBLE = 2 * EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_padding);

    /**
     * Pixel width of one hour of guide time, the only scale getPixelsFromTime uses.
     */
    public static final int EPG_HOURS_PIXELS_1 = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_event_width_hours_1);
    /**
     * Pixel width that addEpgViewForEpgEvent spreads the whole given time range across; event
     * positions are fractions of it.
     */
    public static final int EPG_HOURS_PIXELS_24 = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_event_width_hours_24);

    public static final int CHANNEL_LIST_WIDTH = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_channel_list_width);

    /**
     * Row height of one channel; getEpgViewTopPosition multiplies it by the channel index.
     */
    public static final int CHANNEL_LIST_ITEM_HEIGHT = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_channel_height);

    // Epg item cache

    private static boolean mEpgItemCacheInitialized = false;

    /**
     * Theme attribute passed as the default style to each programme button; it stays -1 until
     * initializeItemCache runs.
     */
    private static int mEpgItemButtonStyle = -1;
    /**
     * Padding and height are filled by initializeItemCache from dimension resources and applied to
     * every programme button.
     */
    private static int mEpgItemButtonPadding = -1;
    private static int mEpgItemButtonHeight = -1;
    /**
     * One shared state-list background per category, null until initializeItemCache runs;
     * getCategoryButtonStyle hands them out, and callers attach a copy rather than the shared
     * instance.
     */
    private static StateListDrawable mEpgItemButtonBackgroundSport = null;
    private static StateListDrawable mEpgItemButtonBackgroundNews = null;
    private static StateListDrawable mEpgItemButtonBackgroundDocumentary = null;
    private static StateListDrawable mEpgItemButtonBackgroundChildren = null;
    private static StateListDrawable mEpgItemButtonBackgroundMovie = null;
    private static StateListDrawable mEpgItemButtonBackgroundSeries = null;
    private static StateListDrawable mEpgItemButtonBackgroundMusic = null;
    private static StateListDrawable mEpgItemButtonBackgroundDefault = null;
    private static StateListDrawable mEpgItemButtonBackgroundShow = null;

    // Time handling

	public static int getPixelsFromTime(long startTimeUtc, int durationInMinutes)
	{
		// Returns the pixel x position where an event ends within its guide day: minutes since the
		// day's start plus the duration, scaled at EPG_HOURS_PIXELS_1 per hour.
		Calendar calendarStartTime = Calendar.getInstance();
		// Shifting back by START_TIME_HOUR makes the hour and minute read below count from the
		// guide-day start instead of midnight; Calendar.getInstance uses the default time zone.
		calendarStartTime.setTime(new Date((startTimeUtc - START_TIME_HOUR * 60 * 60) * 1000));

        int pixelsPerHour = EPG_HOURS_PIXELS_1;
		final int minutesFromStart = calendarStartTime.get(Calendar.HOUR_OF_DAY) * 60 + calendarStartTime.get(Calendar.MINUTE); 

		// Multiplying before dividing truncates only once. Example with 120 pixels per hour: an
		// event at 06:30 lasting 30 minutes reads as 01:30, so minutesFromStart is 90 and the
		// result is (120*90 + 120*30)/60 = 240.
		return (pixelsPerHour * minutesFromStart + pixelsPerHour * durationInMinutes) / 60;
	}
	
	/**
	 * Returns, in seconds, the latest guide-day start (START_TIME_HOUR:00 local) at or before the
	 * given time. Thanks to the shift, 03:00 reads as 22:00 of the day before and aligns to 05:00
	 * of that earlier day, while 07:00 reads as 02:00 and aligns to 05:00 of the same day.
	 */
	public static long getAlignedEpgStartTime(long startTimeSeconds)
	{
		Calendar calendarStartTime = Calendar.getInstance();
		calendarStartTime.setTime(new Date((startTimeSeconds - START_TIME_HOUR * 60 * 60) * 1000));
		
		calendarStartTime.set(Calendar.MILLISECOND, 0);
		calendarStartTime.set(Calendar.SECOND, 0);
		calendarStartTime.set(Calendar.MINUTE, 0);
		calendarStartTime.set(Calendar.HOUR_OF_DAY, START_TIME_HOUR);
		
		return calendarStartTime.getTimeInMillis() / 1000;
	}

    /**
     * Inflates viewId, which must be a TextView layout, without attaching it; parent only supplies
     * layout parameters. The text is the channel number string, a line break, then the channel
     * name.
     */
    public static View getChannelViewForChannel(final Resources resources, final LayoutInflater inflater, final Channel channel, final ViewGroup parent, final boolean showName, final int iconSize, final int viewId)
    {
        final TextView channelEntry = (TextView) inflater.inflate(viewId, parent, false);

        final int iconId = channel.getBroadcasterIconId();

        // An icon id of 0 means no broadcaster icon, so neither a right-hand drawable nor a tag is
        // set here.
        if(iconId != 0)
        {
            final Drawable channelIcon = resources.getDrawable(iconId);
            // Drawables given to setCompoundDrawables need bounds set beforehand; iconSize is used
            // for both width and height.
            channelIcon.setBounds(0, 0, iconSize, iconSize);
            channelEntry.setCompoundDrawables(null, null, channelIcon ,null);
            // Store the icon, so we can switch it later
            channelEntry.setTag(channelIcon);
        }

        channelEntry.setText(channel.getChannelNumberString(showName) + "\n" + channel.getName());

        return channelEntry;
    }

    /**
     * Top pixel of a channel's row: index times row height plus one item margin, so index 3 with a
     * 60-pixel row and a 2-pixel margin gives 182.
     */
    public static int getEpgViewTopPosition(final int channelIndex)
    {
        return channelIndex * GuideUiUtils.CHANNEL_LIST_ITEM_HEIGHT + EPG_EVENT_MARGIN_PIXELS;
    }

    /**
     * Adds one toggle button for a native guide event to parent, placed by
     * FrameLayout.LayoutParams margins. startPos and endPos must use the same unit as
     * startTimeAligned and timeRange, and timeRange must be non-zero because it divides both
     * offsets.
     */
    public static void addEpgViewForEpgEvent(final EPGEntry epgEvent, final Channel channel, final int eventTopPos, final long startTimeAligned, final long timeRange, final double startPos, final double endPos, final LayoutInflater inflater, final ViewGroup parent, final CompoundButton.OnCheckedChangeListener itemCheckChangedListener, final EpgHorizontalScrollView horizontalScrollView, final EpgVerticalScrollView verticalScrollView)
    {
        // Has to run before the button is built, since it fills the style, padding, height and
        // category backgrounds read below.
        initializeItemCache(parent.getContext());

        // A null attribute set with mEpgItemButtonStyle as the default style attribute lets the
        // theme supply the button's look.
        final EpgHorizontalScrollView.EpgViewItem epgEventButton = new EpgHorizontalScrollView.EpgViewItem(parent.getContext(), null, mEpgItemButtonStyle, horizontalScrollView, verticalScrollView);
        // Give the individual item button a background, with different sub-item for the different
        // states, by calling getConstantState().newDrawable() we ensure that multiple buttons of
        // the same type don't have the same background state (Otherwise ALL buttons of the same
        // type would be updated with the last button that was touched)
        UIUtils.setBackground(epgEventButton, getCategoryButtonStyle(epgEvent.getCategory()).getConstantState().newDrawable());

        epgEventButton.setOnCheckedChangeListener(itemCheckChangedListener);

        // Store the epg event to have easy access for a potential detail action.
        epgEventButton.setTag(new GuideActivityDetails.EpgDetailsEvent(epgEvent, channel));
        epgEventButton.setClickable(true);

        epgEventButton.setGravity(Gravity.LEFT | Gravity.CENTER);
        epgEventButton.setPadding(mEpgItemButtonPadding, mEpgItemButtonPadding, mEpgItemButtonPadding, mEpgItemButtonPadding);

        // Horizontal position and width follow the event's start and end within the aligned time range
        final int leftOffset = (int)(EPG_HOURS_PIXELS_24 * (startPos - startTimeAligned) / timeRange);

        // Width is the end offset minus the start offset minus two margins, and leftMargin adds
        // one margin back, leaving one margin of gap on each side. Example: 2400 pixels over 86400
        // seconds, event from one to two hours after the aligned start, gives leftOffset 100, end
        // offset 200, width 100 minus two margins, and left margin 100 plus one margin.
        final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)((EPG_HOURS_PIXELS_24 * (endPos - startTimeAligned) / timeRange)) - leftOffset - EPG_EVENT_MARGIN_PIXELS_DOUBLE, mEpgItemButtonHeight);
        layoutParam.topMargin = eventTopPos;

        layoutParam.leftMargin = leftOffset + GuideUiUtils.EPG_EVENT_MARGIN_PIXELS;

        final String startTimeText = EPGUtils.getTime(epgEvent.getStartTimeUTC());

        // Text is set only when the start time plus margins and padding fits inside the button;
        // narrower buttons keep their coloured background and tag but show no text.
        if(epgEventButton.getPaint().measureText(startTimeText) + EPG_EVENT_MARGIN_PIXELS_DOUBLE + EPG_EVENT_PADDING_PIXELS_DOUBLE < layoutParam.width)
        {
            // Multi-line: start time and title, then the short description
            String epgText = Feature.Debug.ShowEpgRatings ? startTimeText + EPGUtils.getEpgRatingDebugString(epgEvent) : startTimeText;
            epgText += ' ' + epgEvent.getTitle() + '\n' + epgEvent.getShortDescription();
            epgEventButton.setText(TextUtils.getFormattedEpgString(epgText));
        }

        // Passing layoutParam here makes the margins computed above place the button absolutely
        // within parent.
        parent.addView(epgEventButton, layoutParam);
    }


    /**
     * Same placement and sizing as the native-event overload, but every network programme gets one
     * fixed selector background instead of a category colour, and its text is the start time and
     * long title only.
     */
    public static void addEpgViewForEpgEvent(NetEpgProgram epgEvent, final Channel channel, final int eventTopPos, final long startTimeAligned, final long timeRange, final double startPos, final double endPos, final LayoutInflater inflater, final ViewGroup parent, final CompoundButton.OnCheckedChangeListener itemCheckChangedListener, final EpgHorizontalScrollView horizontalScrollView, final EpgVerticalScrollView verticalScrollView)
    {
        initializeItemCache(parent.getContext());

        final EpgHorizontalScrollView.EpgViewItem epgEventButton = new EpgHorizontalScrollView.EpgViewItem(parent.getContext(), null, mEpgItemButtonStyle, horizontalScrollView, verticalScrollView);
        UIUtils.setBackgroundForInt(epgEventButton, R.drawable.flat_epg_item_button_selector);

        epgEventButton.setOnCheckedChangeListener(itemCheckChangedListener);

        // Store the epg event to have easy access for a potential detail action.
        epgEventButton.setTag(new GuideActivityDetails.EpgDetailsEvent(epgEvent, channel));
        epgEventButton.setClickable(true);

        epgEventButton.setGravity(Gravity.LEFT | Gravity.CENTER);
        epgEventButton.setPadding(mEpgItemButtonPadding, mEpgItemButtonPadding, mEpgItemButtonPadding, mEpgItemButtonPadding);

        // Horizontal position and width follow the event's start and end within the aligned time range
        final int leftOffset = (int)(EPG_HOURS_PIXELS_24 * (startPos - startTimeAligned) / timeRange);

        final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)((EPG_HOURS_PIXELS_24 * (endPos - startTimeAligned) / timeRange)) - leftOffset - EPG_EVENT_MARGIN_PIXELS_DOUBLE, mEpgItemButtonHeight);
        layoutParam.topMargin = eventTopPos;

        layoutParam.leftMargin = leftOffset + GuideUiUtils.EPG_EVENT_MARGIN_PIXELS;

        // The start is rebuilt as one string from the start date, a space, the start time and
        // "00", converted to seconds by DateUtil and then formatted by EPGUtils like the native
        // event's start.
        final String startTimeText = EPGUtils.getTime(DateUtil.convertStrToSeconds(epgEvent.getStart_date() + " " + epgEvent.getStart_time() + "00"));

        // Measured with the button's own paint, so the text size from its style decides the fit.
        if(epgEventButton.getPaint().measureText(startTimeText) + EPG_EVENT_MARGIN_PIXELS_DOUBLE + EPG_EVENT_PADDING_PIXELS_DOUBLE < layoutParam.width)
        {
            // Start time followed by the long title
            String epgText = startTimeText;
            epgText += ' ' + epgEvent.getLong_title();
            epgEventButton.setText(TextUtils.getFormattedEpgString(epgText));
        }

        parent.addView(epgEventButton, layoutParam);
    }



    /**
     * Adds a plain LinearLayout of the given pixel size as a spacer; it has no content and no
     * listeners.
     */
    public static void addEmptyEpgView(final LayoutInflater inflater, final ViewGroup parent, final int width, final int height)
    {
        // Empty view
        final LinearLayout emptyView = new LinearLayout(parent.getContext());
        final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
        emptyView.setLayoutParams(layoutParam);
        parent.addView(emptyView, layoutParam);
    }

    /**
     * Moves the one shared loading animation from one channel label to another. It is stopped
     * first because the same drawable gets reattached; with a null new label it simply stays
     * stopped.
     */
    public static void updateChannelUpdateSpinner(final AnimationDrawable spinnerAnimation, final TextView oldActiveChannelView, final TextView newActiveChannelView)
    {
        spinnerAnimation.stop();

        // Stop the spinner from old channel view (may be null on first call)
        if(oldActiveChannelView != null)
        {
            // The tag must hold a Drawable or nothing: a label built with an icon gets that icon
            // back, and a null tag clears the right-hand drawable.
            oldActiveChannelView.setCompoundDrawables(null, null, (Drawable)oldActiveChannelView.getTag(), null);
        }

        if(newActiveChannelView != null)
        {
            newActiveChannelView.setCompoundDrawables(null, null, spinnerAnimation, null);
            spinnerAnimation.start();
        }
    }


    /**
     * Method that creates all drawables for one epg item (Based on category and item (checked,
     * pressed etc) state. Readies them up for quick access in an epg with many items
     */
    private static void initializeItemCache(final Context context)
    {
        // Fills the cache only once while the class is loaded, so the flat-UI choice and the theme
        // of the first context stay in effect for all later buttons.
        if(true == mEpgItemCacheInitialized)
        {
            return;
        }

        final Resources res = context.getResources();

        // The same flat-UI check picks both the style attribute and which background builder runs
        // below.
        mEpgItemButtonStyle = Config.isFlatUiEnabled() ? R.attr.uiGuideEntryButtonFlat : R.attr.uiGuideEntryButton;

        mEpgItemButtonPadding = res.getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_padding);
        mEpgItemButtonHeight = res.getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_height);

        // Flat backgrounds use only each category's dark colour; the gradient ones use its light
        // and dark pair.
        if(Config.isFlatUiEnabled())
        {
            mEpgItemButtonBackgroundSport = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_sport_dark);
            mEpgItemButtonBackgroundNews = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_news_dark);
            mEpgItemButtonBackgroundDocumentary = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_documentary_dark);
            mEpgItemButtonBackgroundChildren = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_children_dark);
            mEpgItemButtonBackgroundMovie = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_movie_dark);
            mEpgItemButtonBackgroundSeries = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_series_dark);
            mEpgItemButtonBackgroundMusic = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_music_dark);
            mEpgItemButtonBackgroundDefault = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_default_dark);
            mEpgItemButtonBackgroundShow = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_show_dark);
        }
        else
        {
            mEpgItemButtonBackgroundSport = createItemBackgroundStates(res, R.color.epg_store_entry_color_sport_light, R.color.epg_store_entry_color_sport_dark);
            mEpgItemButtonBackgroundNews = createItemBackgroundStates(res, R.color.epg_store_entry_color_news_light, R.color.epg_store_entry_color_news_dark);
            mEpgItemButtonBackgroundDocumentary = createItemBackgroundStates(res, R.color.epg_store_entry_color_documentary_light, R.color.epg_store_entry_color_documentary_dark);
            mEpgItemButtonBackgroundChildren = createItemBackgroundStates(res, R.color.epg_store_entry_color_children_light, R.color.epg_store_entry_color_children_dark);
            mEpgItemButtonBackgroundMovie = createItemBackgroundStates(res, R.color.epg_store_entry_color_movie_light, R.color.epg_store_entry_color_movie_dark);
            mEpgItemButtonBackgroundSeries = createItemBackgroundStates(res, R.color.epg_store_entry_color_series_light, R.color.epg_store_entry_color_series_dark);
            mEpgItemButtonBackgroundMusic = createItemBackgroundStates(res, R.color.epg_store_entry_color_music_light, R.color.epg_store_entry_color_music_dark);
            mEpgItemButtonBackgroundDefault = createItemBackgroundStates(res, R.color.epg_store_entry_color_default_light, R.color.epg_store_entry_color_default_dark);
            mEpgItemButtonBackgroundShow = createItemBackgroundStates(res, R.color.epg_store_entry_color_show_light, R.color.epg_store_entry_color_show_dark);
        }

        // Set only after every background is built, so an exception while building leaves the
        // cache to be rebuilt on the next call.
        mEpgItemCacheInitialized = true;
    }

    /**
     * Maps a category value from pglue to its cached background; any value not listed falls back
     * to the default background. Returns null before initializeItemCache has run. The result is
     * shared, so callers attach a copy from getConstantState().newDrawable(), as
     * addEpgViewForEpgEvent does.
     */
    public static StateListDrawable getCategoryButtonStyle(int category)
    {
        if(category == pglue.kEpgStoreEntryColor_Sport)
        {
            return mEpgItemButtonBackgroundSport;
        }
        else if(category == pglue.kEpgStoreEntryColor_News)
        {
            return mEpgItemButtonBackgroundNews;
        }
        else if(category == pglue.kEpgStoreEntryColor_Documentary)
        {
            return mEpgItemButtonBackgroundDocumentary;
        }
        else if(category == pglue.kEpgStoreEntryColor_Children)
        {
            return mEpgItemButtonBackgroundChildren;
        }
        else if(category == pglue.kEpgStoreEntryColor_Movie)
        {
            return mEpgItemButtonBackgroundMovie;
        }
        else if(category == pglue.kEpgStoreEntryColor_Series)
        {
            return mEpgItemButtonBackgroundSeries;
        }
        else if(category == pglue.kEpgStoreEntryColor_Music)
        {
            return mEpgItemButtonBackgroundMusic;
        }
        else if(category == pglue.kEpgStoreEntryColor_Default)
        {
            return mEpgItemButtonBackgroundDefault;
        }
        else if(category == pglue.kEpgStoreEntryColor_Show)
        {
            return mEpgItemButtonBackgroundShow;
        }
        else
        {
            return mEpgItemButtonBackgroundDefault;
        }
    }

    /**
     * Helper method that adds all StateListDrawables(background selectors) for one epg category
     */
    private static StateListDrawable createItemBackgroundStatesFlat(final Context context, final Resources res, int darkDbColorResId)
    {
        // Builds the three state backgrounds for one category in flat style, each one a separate
        // drawable instance.
        final StateListDrawable epgItemButtonBackground = new StateListDrawable();


        final Drawable epgButtonNormal = getEpgButtonNormalFlat(res, darkDbColorResId);
        final Drawable epgButtonPressed = getEpgButtonPressedFlat(context, res, darkDbColorResId);
        final Drawable epgButtonChecked = getEpgButtonCheckedFlat(context, res, darkDbColorResId);


        // NOTE: The order is crucial here: More specific states MUST be ordered before more
        // generic states, or else in the case of the checked one the more generic pressed check
        // would get true also in the case of checked, so it would never be selected
        epgItemButtonBackground.addState(new int[] { android.R.attr.state_checked }, epgButtonChecked);
        epgItemButtonBackground.addState(new int[] { android.R.attr.state_pressed }, epgButtonPressed);
        // An empty state set matches any state, so the normal background is the fallback and has
        // to be added last.
        epgItemButtonBackground.addState(new int[] { }, epgButtonNormal);

        return epgItemButtonBackground;
    }


    // Button background Flat

    static Drawable getEpgButtonNormalFlat(final Resources res, int darkDbColorResId)
    {
        // The flat normal state is a solid fill of the category's dark colour with rounded corners
        // and no stroke.
        final int cornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius_flat);

        final GradientDrawable background = new GradientDrawable();
        background.setColor(res.getColor(darkDbColorResId));
        background.setCornerRadius(cornerRadius);

        return background;
    }

    /**
     * Pressed and checked differ only in the shadow-size dimension handed to the shared builder.
     */
    static Drawable getEpgButtonPressedFlat(final Context context, final Resources res, int darkDbColorResId)
    {
        return getEpgButtonCheckedPressedFlat(context, res, darkDbColorResId, R.dimen.epg_store_entry_selected_item_shadow_size_pressed_flat);
    }

    static Drawable getEpgButtonCheckedFlat(final Context context, final Resources res, int darkDbColorResId)
    {
        return getEpgButtonCheckedPressedFlat(context, res, darkDbColorResId, R.dimen.epg_store_entry_selected_item_shadow_size_checked_flat);
    }


    /**
     * Two layers drawn bottom to top: the filled background with a shadow-coloured stroke of
     * shadowSize, then a transparent frame whose border stroke uses the theme's
     * uiGuideEpgEntryBorderColor.
     */
    static Drawable getEpgButtonCheckedPressedFlat(final Context context, final Resources res, int darkDbColorResId, int shadowSizeResId)
    {
        final int selectedColor = res.getColor(darkDbColorResId);
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[] { R.attr.uiGuideEpgEntryBorderColor });
        // Falls back to colour 0, fully transparent, when the theme lacks the attribute; the
        // TypedArray is recycled right after reading.
        final int selectedBorderColor = attributes.getColor(0, 0);
        attributes.recycle();
        final int shadowColor = res.getColor(R.color.epg_store_entry_color_selected_shadow);
        final int cornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius_flat);
        final int borderSize = res.getDimensionPixelSize(R.dimen.epg_store_entry_selected_item_border_size_flat);
        final int shadowSize = res.getDimensionPixelSize(shadowSizeResId);

        final Drawable[] layers = new Drawable[2];

        final GradientDrawable background = new GradientDrawable();
        background.setColor(selectedColor);
        background.setCornerRadius(cornerRadius);
        background.setStroke(shadowSize, shadowColor);
        layers[0] = background;

        final GradientDrawable framing = new GradientDrawable();
        framing.setColor(Color.TRANSPARENT);
        framing.setCornerRadius(cornerRadius);
        framing.setStroke(borderSize, selectedBorderColor);
        layers[1] = framing;

        return new LayerDrawable(layers);
    }


    // Button Backgrounds Non-Flat

    /**
     * Helper method that adds all StateListDrawables(background selectors) for one epg category
     */
    private static StateListDrawable createItemBackgroundStates(final Resources res, int lightDbColorResId, int darkDbColorResId)
    {
        // Builds the three gradient-style state backgrounds for one category, added in the same
        // checked, pressed, then fallback order as the flat variant.
        final StateListDrawable epgItemButtonBackground = new StateListDrawable();


        final Drawable epgButtonNormal = getEpgButtonNormal(res, lightDbColorResId, darkDbColorResId);
        final Drawable epgButtonPressed = getEpgButtonPressed(res, lightDbColorResId, darkDbColorResId);
        final Drawable epgButtonChecked = getEpgButtonChecked(res, lightDbColorResId, darkDbColorResId);


        // NOTE: The order is crucial here: More specific states MUST be ordered before more
        // generic states, or else in the case of the checked one the more generic pressed check
        // would get true also in the case of checked, so it would never be selected
        epgItemButtonBackground.addState(new int[] { android.R.attr.state_checked }, epgButtonChecked);
        epgItemButtonBackground.addState(new int[] { android.R.attr.state_pressed }, epgButtonPressed);
        epgItemButtonBackground.addState(new int[] { }, epgButtonNormal);

        return epgItemButtonBackground;
    }


    /**
     * The gradient normal state blends from the light colour at the top to the dark colour at the
     * bottom, with rounded corners.
     */
    static Drawable getEpgButtonNormal(final Resources res, int lightDbColorResId, int darkDbColorResId)
    {
        final int cornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius);

        int colors[] = { res.getColor(lightDbColorResId), res.getColor(darkDbColorResId) };

        final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        background.setCornerRadius(cornerRadius);
        background.setGradientRadius(270);

        return background;
    }

    static Drawable getEpgButtonPressed(final Resources res, int lightDbColorResId, int darkDbColorResId)
    {
        return getEpgButtonCheckedPressed(res, lightDbColorResId, darkDbColorResId, R.dimen.epg_store_entry_selected_item_shadow_size_pressed);
    }

    static Drawable getEpgButtonChecked(final Resources res, int lightDbColorResId, int darkDbColorResId)
    {
        return getEpgButtonCheckedPressed(res, lightDbColorResId, darkDbColorResId, R.dimen.epg_store_entry_selected_item_shadow_size_checked);
    }


    /**
     * Unlike the flat builder, the frame uses the fixed selected colour resource instead of a
     * theme attribute, and the bottom layer keeps the category's light-to-dark gradient under the
     * shadow stroke.
     */
    static Drawable getEpgButtonCheckedPressed(final Resources res, int lightDbColorResId, int darkDbColorResId, int shadowSizeResId)
    {
        final int selectedColor = res.getColor(R.color.epg_store_entry_color_selected);
        final int shadowColor = res.getColor(R.color.epg_store_entry_color_selected_shadow);
        final int cornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius);
        final int borderSize = res.getDimensionPixelSize(R.dimen.epg_store_entry_selected_item_border_size);
        final int shadowSize = res.getDimensionPixelSize(shadowSizeResId);

        final Drawable[] layers = new Drawable[2];

        int colors[] = { res.getColor(lightDbColorResId), res.getColor(darkDbColorResId) };

        final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        background.setCornerRadius(cornerRadius);
        background.setGradientRadius(270);
        background.setStroke(shadowSize, shadowColor);
        layers[0] = background;

        final GradientDrawable framing = new GradientDrawable();
        framing.setColor(Color.TRANSPARENT);
        framing.setCornerRadius(cornerRadius);
        framing.setStroke(borderSize, selectedColor);
        layers[1] = framing;

        return new LayerDrawable(layers);
    }

}
