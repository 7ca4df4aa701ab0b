/*
 * Drives the program-guide details panel: a scroll view that shows the date, channel, title,
 * descriptions and genre of the guide event whose toggle button is checked. The fragment calls
 * initialize first to look up the panel's views and wire the close button; after that,
 * checked-state changes arrive through onCheckedChanged. The tag on the checked button must hold
 * an EpgDetailsEvent, which carries a channel plus either a native guide entry or a net guide
 * program. The listener remembers the checked button in mCurrentEvent so that only one event is
 * selected at a time, and reset or the close button clear that selection.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.util.DateUtil;

import java.text.DateFormat;

public class GuideActivityDetails implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Must run before reset, onCheckedChanged or updateDetails, because until then every view
	 * field is null.
	 */
	public void initialize(final GuideActivity.Fragment frag) {
		mFragment = frag;
		
		Activity act = mFragment.getActivity();
		
		mEpgDetails = (ScrollView) act.findViewById(R.id.epg_details);
		
		mEpgDetailsDate = (TextView) act.findViewById(R.id.epg_details_date);
		mEpgDetailsTitle = (TextView) act.findViewById(R.id.epg_details_title);
		mEpgDetailsShort = (TextView) act.findViewById(R.id.epg_details_short);
		mEpgDetailsExtended = (TextView) act.findViewById(R.id.epg_details_extended);
		mEpgDetailsGenre = (TextView) act.findViewById(R.id.epg_details_genre);
		mEpgDetailsButtonClose = (Button) act.findViewById(R.id.epg_details_button_close);
		mEpgDetailsChannelIcon = (ImageView) act.findViewById(R.id.epg_details_channel_icon);
		
		mEpgDetailsButtonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEpgDetails.setVisibility(View.GONE);
				// Unchecks the selected event so that the list and the hidden panel agree and the
				// next check starts with no selection.
				if (mCurrentEvent != null) {
					mCurrentEvent.setChecked(false);
					mCurrentEvent = null;
				}
			}
			
		});
	}
	
	public void reset() {
		// Leaves no button checked and no current event, then hides the panel, whether or not
		// anything was selected.
		if (mCurrentEvent != null) {
			mCurrentEvent.setChecked(false);
			mCurrentEvent = null;
		}
		mEpgDetails.setVisibility(View.GONE);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// If the previous button also reports to this listener, unchecking it re-enters this
		// method with isChecked false and hides the panel; because that runs first, the panel is
		// shown only afterwards.
		if (mCurrentEvent != null) {
			mCurrentEvent.setChecked(false);
		}
		if (isChecked) {
			mCurrentEvent = buttonView;
			mCurrentEvent.setChecked(true);
			// The button's tag must be an EpgDetailsEvent, or the cast throws; a null tag leaves
			// the old text in place.
			updateDetails((EpgDetailsEvent) mCurrentEvent.getTag());
			// A newly selected event starts at the top of its text, not at the scroll position of
			// the previous one.
			mEpgDetails.scrollTo(0, 0);
			mEpgDetails.setVisibility(View.VISIBLE);
		} else {
			mEpgDetails.setVisibility(View.GONE);
		}
	}
	
	protected void updateTextViewWithVisibility(String value, TextView textView) {
		textView.setText(TextUtils.getFormattedEpgString(value));
		// A null value leaves the view's visibility as it was, while an empty string hides it.
		if (value != null) {
			textView.setVisibility(value.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	protected void updateDetails(EpgDetailsEvent event) {
		// A native guide entry takes precedence; the net program is used only when no native entry
		// is set.
		if ((event != null) && (event.mChannel != null) && (event.mEPGEntry != null)) {
			int bicon					= event.mChannel.getBroadcasterIconId();
			mEpgDetailsChannelIcon.setBackgroundResource(bicon);
			// The broadcaster icon is shown only for a positive resource id and only outside the
			// flat UI.
			mEpgDetailsChannelIcon.setVisibility((bicon > 0) && (!Config.isFlatUiEnabled()) ? View.VISIBLE : View.GONE);
			
			String date					= EPGUtils.getDateString(event.mEPGEntry.getStartTimeUTC(), DateFormat.SHORT);
			mEpgDetailsDate.setText(String.format("%s, %s", date, event.mChannel.getName()));
			updateTextViewWithVisibility(event.mEPGEntry.getTitle(), mEpgDetailsTitle);
			updateTextViewWithVisibility(event.mEPGEntry.getShortDescription(), mEpgDetailsShort);
			updateTextViewWithVisibility(event.mEPGEntry.getLongDescription(), mEpgDetailsExtended);
			
			int category				= event.mEPGEntry.getCategory();
			// The default category means no genre, so the genre line is hidden and its text left
			// unchanged.
			if (category != pglue.kEpgStoreEntryColor_Default) {
				String category_string	= String.format("%s:\t%s",
					mFragment.getString(R.string.details_epg_content),
					mFragment.getString(EPGUtils.getCategoryStringResource(category)));
				mEpgDetailsGenre.setText(category_string);
			}
			mEpgDetailsGenre.setVisibility(category != pglue.kEpgStoreEntryColor_Default ? View.VISIBLE : View.GONE);
		}   
		 else if ((event != null) && (event.mChannel != null) && (event.mNetEPGEntry != null)) {
			int bicon					= event.mChannel.getBroadcasterIconId();
			mEpgDetailsChannelIcon.setBackgroundResource(bicon);
			mEpgDetailsChannelIcon.setVisibility((bicon > 0) && (!Config.isFlatUiEnabled()) ? View.VISIBLE : View.GONE);
			String start_date = event.mNetEPGEntry.getStart_date();
			String start_time = event.mNetEPGEntry.getStart_time();
			// Joins the date and time with a space and appends two zero digits before converting
			// to seconds, because the net program stores them as separate strings.
			String time =  start_date + " " + start_time + "00";
			String date					= EPGUtils.getDateString(DateUtil.convertStrToSeconds(time), DateFormat.SHORT);
			mEpgDetailsDate.setText(String.format("%s, %s", date, event.mChannel.getName()));
			updateTextViewWithVisibility(event.mNetEPGEntry.getLong_title(), mEpgDetailsTitle);
			// Net programs have no short description, so the empty string hides that view.
			updateTextViewWithVisibility("", mEpgDetailsShort);
			updateTextViewWithVisibility(event.mNetEPGEntry.getSuper_max_description(), mEpgDetailsExtended);
			
			// The category is fixed at the default here, so the genre line is always hidden for
			// net programs.
			int category				= pglue.kEpgStoreEntryColor_Default;
			if (category != pglue.kEpgStoreEntryColor_Default) {
				String category_string	= String.format("%s:\t%s",
					mFragment.getString(R.string.details_epg_content),
					mFragment.getString(EPGUtils.getCategoryStringResource(category)));
				mEpgDetailsGenre.setText(category_string);
			}
			mEpgDetailsGenre.setVisibility(category != pglue.kEpgStoreEntryColor_Default ? View.VISIBLE : View.GONE);
		}

	}
	
	protected GuideActivity.Fragment mFragment;
	protected ScrollView mEpgDetails;
	protected CompoundButton mCurrentEvent;
	protected TextView mEpgDetailsDate;
	protected TextView mEpgDetailsTitle;
	protected TextView mEpgDetailsShort;
	protected TextView mEpgDetailsExtended;
	protected TextView mEpgDetailsGenre;
	protected ImageView mEpgDetailsChannelIcon;
	protected Button mEpgDetailsButtonClose;
	
	/**
	 * Pairs a channel with exactly one kind of guide data; the constructor used decides whether
	 * mEPGEntry or mNetEPGEntry is set, and the other stays null.
	 */
	public static class EpgDetailsEvent {
		public EpgDetailsEvent(NetEpgProgram netEntry, Channel channel) {
			mNetEPGEntry = netEntry;
			mChannel = channel;
		}
		public EpgDetailsEvent(EPGEntry entry, Channel channel) {
			mEPGEntry = entry;
			mChannel = channel;
		}
		protected Channel mChannel;
		protected EPGEntry mEPGEntry;
		protected NetEpgProgram mNetEPGEntry;
	}

}
