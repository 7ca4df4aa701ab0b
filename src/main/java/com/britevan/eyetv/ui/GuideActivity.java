/*
 * Shows a 24-hour programme guide grid for the selected channel list. The grid has a channel
 * column on the left, an hour timeline on top, and a content area of event views placed by time
 * and channel row. On the first resume the fragment aligns the current time to a grid start, shows
 * a progress dialog and starts a background thread. That thread walks the channels, fetches events
 * from the device EPG or from a networked EPG database, and posts the creation of each view back
 * to the UI thread. Pausing stops background EPG collection and the update thread and dismisses
 * the dialog. Each resume restarts collection for channels whose EPG is not up to date.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.service.EpgCollector;
import com.britevan.eyetv.ui.controls.EpgHorizontalScrollView;
import com.britevan.eyetv.ui.controls.EpgVerticalScrollView;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.GuideUiUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.util.List;
import java.util.Vector;

import org.xutils.ex.DbException;

/**
 * Hosts the guide fragment in the simple fragment container layout.
 */
public class GuideActivity extends FragContainer {
	public GuideActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	/**
	 * Builds the grid views in initializeUi and fills them through AsyncEpgUpdate; the two
	 * EpgCollector callbacks are accepted but do nothing here.
	 */
	public static class Fragment extends BasicFragment implements
			EpgVerticalScrollView.ScrollViewListener,
			EpgCollector.EpgCollectorEventHandler {
		static final boolean INCLUDE_NIGHT = true;
		private static final String TAG = "EPG";
		/**
		 * A value of zero or below means no limit: addChannels then shows every channel, and the
		 * worker's comparisons against it never match.
		 */
		protected int mMaxChannels = -1;
		/**
		 * The worker stops adding events after this many rows, even when the channel column holds
		 * more channels.
		 */
		protected int mMaxEpgChannels = 100;
		/**
		 * Restored under the key "channellist_index" with default 0 and used to pick the list from
		 * Globals.
		 */
		protected int mChannelListIndex = 0;
		/**
		 * Time in seconds, as returned by EPGUtils.getCurrentTimeSec, taken on the first resume.
		 */
		protected long mInitialDate;
		protected LinearLayout mEpgChannels;
		protected FrameLayout mEpgContent;
		protected LinearLayout mEpgTimeline;
		protected ImageView mEpgTimelineMarker;
		protected HorizontalScrollView mTimelineScrollView;
		protected EpgHorizontalScrollView mHorizontalScrollView;
		protected EpgVerticalScrollView mVerticalScrollView;
		/**
		 * Makes the first grid update run once per fragment instance; later resumes only restart
		 * collection.
		 */
		protected boolean mInitialized = false;
		protected Vector<ListItem> mEpgListItems = new Vector<ListItem>();
		protected GuideActivityDetails mEpgDetails = new GuideActivityDetails();
		protected GuideActivityTitleBar mTitleBar = new GuideActivityTitleBar();
		protected ChannelList mChannelList;
		protected AnimationDrawable mTuningSpinner;
		private EpgCollector mEpgCollector;
		/**
		 * Non-null while an update is pending; cleared by stopUpdateThread or by the worker's
		 * final UI runnable, and startUpdateThread does nothing while it is set.
		 */
		protected AsyncEpgUpdate mUpdateThread;
		protected AlertDialogEx mUpdateDialog;
		/**
		 * These net EPG fields are set in initializeUi and read by the worker thread;
		 * epgServerType is overwritten for each channel the worker visits.
		 */
		NetEpgSharedPreference netEpgSharedPreference;
		int epgServerProviderType;
		DBWrapper epgDBWrapper;
		int epgServerType;

		public Fragment() {
			super(Config.isFlatUiEnabled() ? R.layout.frag_guide_flat
					: R.layout.frag_guide);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Reads the channel list index with default 0, then takes the matching list from
			// Globals; the list may be null, which later steps check.
			mChannelListIndex = BundleUtils.getInt(savedInstanceState, this,
					"channellist_index", 0);
			mChannelList = Globals.getChannelList(mChannelListIndex);

			final int sizePixels = UIUtils
					.getPixelsFromDensity(56.0, getResources()
							.getDisplayMetrics().density);
			mTuningSpinner = (AnimationDrawable) getResources().getDrawable(
					R.drawable.guide_spinner);
			// Gives the spinner square bounds of 56 density-independent units converted to pixels.
			mTuningSpinner.setBounds(0, 0, sizePixels, sizePixels);
		}

		@Override
		public void onPause() {
			// Stops background collection and the worker before the fragment pauses;
			// stopUpdateThread can block this thread while it waits on the worker.
			stopEpgCollection();
			stopUpdateThread();
			hideUpdateDialog();

			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Only the first resume builds the grid; updateEpgWithTime gets the same time for the
			// grid start and the scroll target, so the view scrolls to now.
			if (!mInitialized) {
				mInitialDate = EPGUtils.getCurrentTimeSec();

				mTitleBar.setInitialDate(mInitialDate);
				updateTimelineMarker(mInitialDate);
				updateEpgWithTime(mInitialDate, true, mInitialDate);

				mInitialized = true;
			}
			// Runs on every resume so that collection stopped in onPause starts again.
			startEpgCollection();
		}

		@Override
		public void initializeUi() {
			super.initializeUi();
			// The worker reads the preference object and the DB wrapper, so they must be set
			// before updateEpgWithTime runs.
			netEpgSharedPreference = NetEpgSharedPreference
					.getNetEpgSharedPrefrence(getActivity());
			epgServerProviderType = netEpgSharedPreference
					.getEpgServerProviderType();
			epgDBWrapper = DBWrapper.getEpgDBWrapperInstance(getActivity());
			setTopBarCaption(R.string.guide_section_name);
			setTopBarBackButtonVisible(true);

			mTitleBar.initialize(this);
			mEpgDetails.initialize(this);

			mEpgContent = (FrameLayout) findViewById(R.id.epg_content);
			mEpgChannels = (LinearLayout) findViewById(R.id.epg_channels);
			mEpgTimeline = (LinearLayout) findViewById(R.id.epg_timeline);
			mEpgTimelineMarker = (ImageView) findViewById(R.id.epg_timeline_marker);
			mTimelineScrollView = (HorizontalScrollView) findViewById(R.id.timeline_scroll_view);
			mHorizontalScrollView = (EpgHorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
			mVerticalScrollView = (EpgVerticalScrollView) findViewById(R.id.vertical_scroll_view);

			// Couples the content scroll views with each other and with the timeline; the fragment
			// registers itself as the vertical view's listener.
			mHorizontalScrollView.initialize(mVerticalScrollView,
					mTimelineScrollView);
			mVerticalScrollView.initialize(mHorizontalScrollView, this);

			// the timeline only follows the content scroll view, it ignores touches
			mTimelineScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming every touch keeps the user from scrolling the timeline on its own.
					return true;
				}
			});

			LayoutInflater li = LayoutInflater.from(getActivity());

			// addChannels also inserts the two margin views into mEpgContent, which clearEpgEvents
			// expects to be its first two children.
			addChannels(li);
			addTimeLine(li);
			FlatUiUtils.updateFlatUiActionBar(this, true, false,
					getString(R.string.guide_section_name),
					3, null);
			updateUi();
		}

		@Override
		public void updateUi() {
			super.updateUi();
		}

		/**
		 * Smoothly scrolls to the pixel GuideUiUtils gives for the time, with the -45 argument
		 * passed through, and keeps the current vertical position.
		 */
		public void scrollToTime(long time) {
			mHorizontalScrollView
					.smoothScrollTo(
							GuideUiUtils
									.getPixelsFromTime(
											time,
											-45),
							mHorizontalScrollView.getScrollY());
		}

		/**
		 * Places the marker at the time's pixel plus the channel column width, so it lines up with
		 * the content area to the right of the channel list.
		 */
		public void updateTimelineMarker(long time) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mEpgTimelineMarker
					.getLayoutParams();

			params.leftMargin = GuideUiUtils.getPixelsFromTime(time, 0)
					+ GuideUiUtils.CHANNEL_LIST_WIDTH;

			mEpgTimelineMarker.setLayoutParams(params);
		}

		/**
		 * Stops any running worker first; otherwise startUpdateThread would return early because
		 * mUpdateThread is still set.
		 */
		public void updateEpgWithTime(long time, boolean updateTimelineMarker,
				long scrollToTime) {
			stopUpdateThread();
			hideUpdateDialog();

			mEpgDetails.reset();

			// The marker is shown only when the caller asks for it and is hidden otherwise.
			mEpgTimelineMarker.setVisibility(updateTimelineMarker ? View.VISIBLE
					: View.INVISIBLE);

			long epgStartTime = GuideUiUtils.getAlignedEpgStartTime(time);

			showUpdateDialog();
			// The window spans 86400 seconds from the aligned start: a start S gives an end of S +
			// 86400.
			startUpdateThread(epgStartTime, epgStartTime + 24 * 60 * 60,
					scrollToTime);
		}

		protected void startUpdateThread(long epgStartTime, long epgEndTime,
				long scrollToTime) {
			if (mUpdateThread != null) {
				return;
			}

			mUpdateThread = new AsyncEpgUpdate(epgStartTime, epgEndTime,
					scrollToTime);
			mUpdateThread.start();
		}

		protected void stopUpdateThread() {
			if (mUpdateThread != null) {
				// Interrupting only sets the flag, which the worker checks between channels. The
				// reference is cleared after the join even if the thread has not finished within
				// the 5000 limit.
				mUpdateThread.interrupt();

				ThreadUtils.join(mUpdateThread, 5000);

				mUpdateThread = null;
			}
		}

		protected void showUpdateDialog() {
			// A new dialog replaces the reference each time; the listener stops the worker and
			// dismisses the dialog.
			mUpdateDialog = new AlertDialogEx(getActivity(),
					new AlertDialogEx.AlertListener() {
						@Override
						public void OnAlert(Dialog dialog, String id,
								boolean userInput) {
							stopUpdateThread();
							hideUpdateDialog();
						}
					}, false);

			mUpdateDialog.setCaption("EPG update");
			mUpdateDialog.setDescription("Please wait");
			mUpdateDialog.setCancelButton(getString(android.R.string.cancel));
			mUpdateDialog.showCancelButton(false);
			mUpdateDialog.showOkButton(false);
			mUpdateDialog.setFlagHandleEnterAsOk(false);
			mUpdateDialog.setCanceledOnTouchOutside(false);
			mUpdateDialog.showProgressBar(true);
			mUpdateDialog.setProgressBarProgress(0);
			mUpdateDialog.show();
		}

		protected void hideUpdateDialog() {
			if (mUpdateDialog != null) {
				mUpdateDialog.dismiss();
				mUpdateDialog = null;
			}
		}

		/**
		 * Row count example: with 30 channels, mMaxChannels -1 gives 30 rows and 10 gives 10 rows;
		 * with 3 channels, a limit of 5 gives 3 rows.
		 */
		protected void addChannels(LayoutInflater li) {
			if (mChannelList != null) {
				boolean useSequentialNumbers = !mChannelList
						.usesLogicalChannelNumbers();
				Resources r = getResources();
				int channelListSize = mChannelList.getCount();

				int maxChannels = mMaxChannels;
				if (maxChannels <= 0 || channelListSize <= maxChannels) {
					maxChannels = channelListSize;
				}

				// An empty list adds no channel rows and no margin views.
				if (maxChannels > 0) {
					final int sizePixels = UIUtils
							.getPixelsFromDensity(56.0, getResources()
									.getDisplayMetrics().density);
					final int layoutID = Config.isFlatUiEnabled() ? R.layout.listitem_channel_epg_flat
							: R.layout.listitem_channel_epg;
					for (int i = 0; i < maxChannels; i++) {
						View v = GuideUiUtils.getChannelViewForChannel(r, li,
								mChannelList.getChannel(i),
								mVerticalScrollView, useSequentialNumbers,
								sizePixels, layoutID);
						mEpgChannels.addView(v);
					}

					// Add margin for all channels and for 24hours
					GuideUiUtils.addEmptyEpgView(li, mEpgContent, 0,
							GuideUiUtils.CHANNEL_LIST_ITEM_HEIGHT
									* maxChannels);
					// Together with the view above, this is one of the two leading children of
					// mEpgContent that clearEpgEvents keeps.
					GuideUiUtils.addEmptyEpgView(li, mEpgContent,
							GuideUiUtils.EPG_HOURS_PIXELS_24, 0);
				}
			}
		}

		/**
		 * Adds 24 one-hour labels starting at 05:00 and wrapping past midnight: i = 0 gives
		 * "05:00", i = 19 gives "00:00" and i = 23 gives "04:00".
		 */
		protected void addTimeLine(LayoutInflater li) {
			final int layoutID = Config.isFlatUiEnabled() ? R.layout.epg_timeline_time_one_hour_flat
					: R.layout.epg_timeline_time_one_hour;
			for (int i = 0; i < 24; i++) {
				TextView tv = (TextView) li.inflate(layoutID, mEpgTimeline,
						false);
				tv.setText(String.format("%02d:00", (i + 5) % 24));

				mEpgTimeline.addView(tv);
			}
		}

		protected void clearEpgEvents() {
			// the first two children are the empty margin views
			int count = mEpgContent.getChildCount();
			// With two or fewer children nothing is removed; with 10 children, the 8 from index 2
			// onward are removed.
			if (count > 2) {
				mEpgContent.removeViews(2, (count - 2));
			}
		}

		/**
		 * Clips the event to start no earlier than startTime, which is the previous event's
		 * returned end, and to end no later than epgEndTime. It adds a view only when the clipped
		 * length is positive. For example, with startTime 100, an entry from 90 to 150 is drawn
		 * from 100 to 150 and 150 is returned. An entry from 80 to 95 is not drawn, and 95 is
		 * returned.
		 */
		protected double addEpgEvent(EPGEntry entry, Channel ch,
				int topViewIndentation, double startTime, long epgStartTime,
				long epgEndTime, long epgTotalDuration, LayoutInflater li,
				EpgHorizontalScrollView hsv, EpgVerticalScrollView vsv) {
			double beginTime = Math.max(entry.getStartTimeUTC(),
					startTime);
			double finishedTime = Math.min(entry.getEndTimeUTC(),
					epgEndTime);

			if (finishedTime - beginTime > 0) {
				GuideUiUtils.addEpgViewForEpgEvent(entry, ch,
						topViewIndentation, epgStartTime, epgTotalDuration,
						beginTime, finishedTime, li, mEpgContent, mEpgDetails,
						hsv, vsv);
			}

			return finishedTime;
		}
		
		/**
		 * Parses the start from the start date, a space, the start time and a trailing "00". It
		 * adds getDuration directly to get the end, then clips and chains the result exactly like
		 * the EPGEntry overload.
		 */
		protected double addEpgEvent(NetEpgProgram program, Channel ch,
				int topViewIndentation, double startTime, long epgStartTime,
				long epgEndTime, long epgTotalDuration, LayoutInflater li,
				EpgHorizontalScrollView hsv, EpgVerticalScrollView vsv) {
			double programStartTime = DateUtil.convertStrToSeconds(program.getStart_date()+" "+program.getStart_time()+"00");
			double duration = program.getDuration();
			double beginTime = Math.max(programStartTime,
					startTime);
			double finishedTime = Math.min(duration + programStartTime,
					epgEndTime);
			MyLogUtils.debug(MyLogUtils.TAG, "GuideListActivity-- startTime = "+(finishedTime - beginTime));
			if (finishedTime - beginTime > 0) {
				GuideUiUtils.addEpgViewForEpgEvent(program, ch,
						topViewIndentation, epgStartTime, epgTotalDuration,
						beginTime, finishedTime, li, mEpgContent, mEpgDetails,
						hsv, vsv);
			}

			return finishedTime;
		}

		/**
		 * Gives every event of channel row i the same top position and threads each returned end
		 * into the next call, starting from epgStartTime; a null or empty vector adds nothing.
		 */
		protected void addEpgEventsForOneChannel(Vector<EPGEntry> epgEntries,
				int i, long epgStartTime, long epgEndTime,
				long epgTotalDuration, Channel ch, LayoutInflater li,
				EpgHorizontalScrollView hsv, EpgVerticalScrollView vsv) {
			if (epgEntries != null && epgEntries.size() > 0) {
				int topViewIndentation = GuideUiUtils.getEpgViewTopPosition(i);

				double startTime = epgStartTime;
				for (int j = 0; j < epgEntries.size(); j++) {
					startTime = addEpgEvent(
							epgEntries.get(j), ch,
							topViewIndentation, startTime, epgStartTime,
							epgEndTime, epgTotalDuration, li, hsv, vsv);
				}
			}
		}

		/**
		 * Open and close use the same slide animations, and only in tablet mode without the flat
		 * UI.
		 */
		@Override
		protected void overrideOpenAnimation() {
			if (Config.isFlatUiEnabled()) {
				return;
			}
			if (Config.isTabletMode()) {
				getActivity().overridePendingTransition(R.anim.slideup_fast,
						R.anim.slidedown_fast);
			}
		}

		@Override
		protected void overrideCloseAnimation() {
			if (Config.isFlatUiEnabled()) {
				return;
			}
			if (Config.isTabletMode()) {
				getActivity().overridePendingTransition(R.anim.slideup_fast,
						R.anim.slidedown_fast);
			}
		}

		/**
		 * Runs only with a channel list, a device and an initialization state of at least 3. It
		 * queues just the channels whose EPG is not up to date, and the collector is created once
		 * and reused. The log line reports the whole list's index range, not the positions of the
		 * queued channels.
		 */
		void startEpgCollection() {
			if (mChannelList != null && mEyeTVDevice != null) {
				final int iDeviceInitializationState = mEyeTVDevice
						.getInitializationState();
				if (iDeviceInitializationState >= 3) {
					// collect EPG events only for channels that are not yet up
					// to date
					final int iChannelListSize = mChannelList.getCount();
					ChannelList lList = new ChannelList();
					for (int ii = 0; ii < iChannelListSize; ii++) {
						Channel lChannel = mChannelList.getChannel(ii);
						if (!lChannel.isEpgUptodate())
							lList.addChannel(lChannel);
					}
					final int iQueueSize = lList.getCount();
					if (iQueueSize > 0) {
						Log.d(TAG, String
								.format("EPG: start EPG collection for %d channels within <%d .. %d>",
										iQueueSize, 0, iChannelListSize - 1));
						if (mEpgCollector == null)
							mEpgCollector = new EpgCollector();
						mEpgCollector.startEpgCollection(lList, this, false);
					}
				}
			}
		}

		void stopEpgCollection() {
			if (mEpgCollector != null)
				mEpgCollector.stopEpgCollection();
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			if (mVerticalScrollView == null)
				return;

			if (mVerticalScrollView.isScrolling()
					|| mVerticalScrollView.isBeingDragged()) {
			}
		}

		/**
		 * Worker that fetches EPG data off the UI thread and posts every view change back through
		 * runOnUiThread.
		 */
		public class AsyncEpgUpdate extends Thread {
			protected long mEpgStartTime;
			protected long mEpgEndTime;
			protected long mScrollTime;
			protected boolean mScrollToTonight;
			protected LayoutInflater mLayoutInflater;

			public AsyncEpgUpdate(long epgStartTime, long epgEndTime,
					long scrollToTime) {
				this.mEpgStartTime = epgStartTime;
				this.mEpgEndTime = epgEndTime;
				this.mScrollTime = scrollToTime;
				// The inflater is taken when the worker is created and later used on the UI thread
				// to inflate event views.
				this.mLayoutInflater = LayoutInflater
						.from(Fragment.this.getActivity());
			}

			@Override
			public void run() {
				// Runs at minimum priority so the fetch yields to other threads.
				setPriority(MIN_PRIORITY);

				// Posted before any event runnable, so the old events are cleared and the content
				// hidden before new views arrive.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mEpgContent.setVisibility(View.INVISIBLE);
						clearEpgEvents();
					}
				});

				int channelListSize = (mChannelList != null) ? mChannelList.getCount() : 0;
				if (mMaxChannels > 0 && channelListSize > mMaxChannels) {
					channelListSize = mMaxChannels;
				}
				long epgTotalDuration = mEpgEndTime - mEpgStartTime;

				// Interrupts are checked only between channels. Example: with 150 channels and no
				// limit, rows 0 to 99 get events, and progress reaches 9900 / 150 = 66 at index 99
				// because max stays 150.
				for (int i = 0; (i < channelListSize) && true != isInterrupted(); i++) {
					if (i == mMaxEpgChannels || i == mMaxChannels) {
						break;
					}

					final int index = i;
					final int max = channelListSize;

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mUpdateDialog != null) {
								mUpdateDialog
										.setProgressBarProgress(100 * index
												/ max);
							}
						}
					});

					Channel ch = mChannelList.getChannel(i);
					// Looked up for each channel; without a current device the channel is treated
					// as not a file stream.
					EyeTVDevice eyeTVDevice = Globals.getCurrentDevice();
					boolean isFileStream = false;
					if(eyeTVDevice!=null){
						isFileStream = eyeTVDevice.isFileStream();
					}
					// Only for file streams: the channel's query reaches back, the grid keeps its
					// start.
					long epgQueryStartTime = mEpgStartTime;
					if(isFileStream){
						// file streams may carry EPG events from long ago, so extend the window back 20 years
						epgQueryStartTime = mEpgStartTime-(3600L*24*365*20);
						setTopBarNextButtonVisible(false);
					}
					// The net path is taken only when Feature.NetEpg is on and the preference for
					// this channel's unique id is the string "true".
					String isSet = netEpgSharedPreference
							.getChannelLinkedEPG(String.valueOf(ch.getChannelUniqueId()));
					if (Feature.NetEpg&&"true".equals(isSet)) {
						epgServerType = netEpgSharedPreference
								.getEpgServerType(String.valueOf(ch.getChannelUniqueId()));
						// Server type 1 reads the device EPG like the default path, type 0 reads
						// the database, and any other value adds no events for the channel.
						if(epgServerType==1){
							MyLogUtils.debug(TAG, "GuideListActivity--updateEpgList ATSC_OpenCable ");
							Vector<EPGEntry> epgList = Globals.getEpgForChannel(ch, true,
									epgQueryStartTime, this.mEpgEndTime);
							if (epgList != null && epgList.size() > 0) {
		
								// Copies into finals so the posted runnable sees this channel's
								// data after the loop moves on.
								final Vector<EPGEntry> finalEpgEntries = epgList;
								final int finalIndex = i;
								final Channel finalCh = ch;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										addEpgEventsForOneChannel(finalEpgEntries, finalIndex,
												mEpgStartTime, mEpgEndTime, epgTotalDuration,
												finalCh, mLayoutInflater,
												mHorizontalScrollView, mVerticalScrollView);
									}
								});
							}
						}else if(epgServerType==0){
							MyLogUtils.debug(TAG, "GuideListActivity--updateEpgList Online_Local");
							long channelId= ch.getChannelUniqueId();
							
							List<NetEpgProgram> epgList = null;
							try {
								// The database is queried in milliseconds, and the end is extended
								// by 18000 seconds: an end E becomes (E + 18000) * 1000. On
								// DbException the list stays null and the channel is skipped.
								epgList = epgDBWrapper.getEpgProgramList(channelId, epgServerType, epgServerProviderType, epgQueryStartTime*1000, (mEpgEndTime+18000)*1000);
							} catch (DbException e) {
								e.printStackTrace();
							}
							if (epgList != null && epgList.size() > 0) {
								final List<NetEpgProgram> finalEpgPrograms = epgList;
								final int finalIndex = i;
								final Channel finalCh = ch;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Same chaining as addEpgEventsForOneChannel, but for
										// database programs.
										double startTime = mEpgStartTime;
										
										int topViewIndentation = GuideUiUtils.getEpgViewTopPosition(finalIndex);
										for(int i=0;i<finalEpgPrograms.size();i++){
											startTime = addEpgEvent(
													finalEpgPrograms.get(i), finalCh,
													topViewIndentation, startTime, mEpgStartTime,
													mEpgEndTime, epgTotalDuration, mLayoutInflater,
													mHorizontalScrollView, mVerticalScrollView);
										}
									}
								});
							}
						}
					}else{
						// Default path: the device EPG for the query window, whose start reaches
						// back further only for file streams.
						Vector<EPGEntry> epgList = Globals.getEpgForChannel(ch, true,
								epgQueryStartTime, this.mEpgEndTime);
						if (epgList != null && epgList.size() > 0) {
							final Vector<EPGEntry> finalEpgEntries = epgList;
							final int finalIndex = i;
							final Channel finalCh = ch;
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									addEpgEventsForOneChannel(finalEpgEntries, finalIndex,
											mEpgStartTime, mEpgEndTime, epgTotalDuration,
											finalCh, mLayoutInflater,
											mHorizontalScrollView, mVerticalScrollView);
								}
							});
						}
					}
				}

				// Runs even after an interrupt: shows the content, scrolls when the target is not
				// negative, dismisses the dialog and clears mUpdateThread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mEpgContent.setVisibility(View.VISIBLE);

						if (mScrollTime >= 0) {
							scrollToTime(mScrollTime);
						}

						hideUpdateDialog();
						mUpdateThread = null;
					}
				});
			}

			/**
			 * Returns -2 when an item has the same start time, otherwise the index of the first
			 * later item, or -1 if none is later; items without an EPGEntry are skipped. With
			 * starts 100, 200 and 300, an entry at 250 gives 2, one at 200 gives -2 and one at 400
			 * gives -1.
			 */
			protected int checkEpgEntryExistsInList(EPGEntry entry) {
				int i = 0;
				final int unforwardedEventsCount = mEpgListItems.size();

				for (i = 0; i < unforwardedEventsCount; i++) {
					final Object itemValue = mEpgListItems.get(i)
							.getExtraObject();

					if (itemValue != null && itemValue instanceof EPGEntry) {
						EPGEntry entryInList = (EPGEntry) itemValue;
						if (entry.getStartTimeUTC() == entryInList
								.getStartTimeUTC()) {
							return -2;
						} else if (entry.getStartTimeUTC() < entryInList
								.getStartTimeUTC())
							return i;
					}
				}

				return -1;
			}
		}

		@Override
		public void onEpgCurrentNextComplete(Channel channel) {
			// not used here
		}

		@Override
		public void onNewEvents(int channel_index_from, int channel_index_to,
				Channel ch) {
			//not used here
		}
	}
}
