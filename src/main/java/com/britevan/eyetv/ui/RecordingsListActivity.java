/*
 * Shows the list of TV recordings from one of two sources, local storage or network storage,
 * chosen by a saved setting, and lets the user re-sort it. The fragment builds list items that
 * wrap each recording as an extra object and sorts them with the saved sort order. It then hands
 * them to the list control; the sort popups, the flat-UI dialog and the resume check all work on
 * that same adapter array. Changing source or sort order writes the choice back to the global
 * settings, so the next setup uses it. Tapping an item opens details for a local recording, or
 * starts playback through a built URL for a network one.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.recordings.NasRecording;
import com.britevan.eyetv.recordings.NasRecordings;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.RecordingItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FileUtil;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

public class RecordingsListActivity extends FragContainer{

    public static final String TAG = "RecordingsListActivity";

    public RecordingsListActivity() {
        // The container hosts the nested Fragment class inside the fragment slot of the simple
        // container layout.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

	/**
	 * Either the local recordings list or the network recordings list feeds the list. Both are
	 * read when the UI is built, and only the one selected by RecordingsLocalStorage is shown.
	 */
	public static class Fragment extends BasicFragment implements StdList.OnClickListener
	{
		protected StdList mList;
		private StdListPopup mSortRecordingsPopup;
		protected List<SimpleTextItem> mSortItems;
		protected List<NasRecording>mNasRecordings;
		protected List<Recording> mRecordings;
		/**
		 * Java runs field initializers before the constructor body, so the address exists before
		 * the constructor passes it to updateNasRecordings.
		 */
		private String WapIp= EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice()) ;
		public String mHttpReq;
		public String mPath;
		/**
		 * This field is static, so it is shared by every Fragment instance. After initializeUi it
		 * holds the path of the last local recording, or keeps its earlier value when there are
		 * none.
		 */
		public static String  filePath;

		public Fragment() {
			super(Config.isFlatUiEnabled() ? R.layout.frag_recordings_flat : R.layout.frag_recordings);
			  // The network recordings refresh starts at construction, before initializeUi reads
			  // NasRecordings.getNasRecordings().
			  NasRecordings.updateNasRecordings(WapIp, null,null);
		}

		@Override
		public void initializeUi()
		{
			super.initializeUi();

			setTopBarCaption(R.string.recordings_section_name);
			setTopBarNextButtonCaption(R.string.recs_sort_btn);
			setTopBarBackButtonVisible(!Config.isTabletMode());
		    setTopBarNextButtonVisible(true);
	        FlatUiUtils.updateFlatUiActionBar(this,  !Config.isTabletMode(),false,getString(R.string.recordings_section_name),2, EnumSet.of(FlatUiUtils.ActionButton.SORT));

			mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);

			// The sort items must exist before setupList, because the popup is built from them
			// with the current sort order already checked.
			mSortItems = createTypeSortList();
			mSortRecordingsPopup = new StdListPopup(getActivity(), mTopBarNextButton);
			mSortRecordingsPopup.setupList(mSortItems, new SortRecordingsAction(), 0);

			mNasRecordings = NasRecordings.getNasRecordings();
			mRecordings=(EyeTVApp.Recordings.getRecordings());
			// Each pass overwrites filePath, so only the last recording's path remains.
			for(int index=0;index <mRecordings.size() ;index++){
				filePath= mRecordings.get(index).getFilePath();
			}
			GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity---initializeUi---size= "+mRecordings.size()+",FilePath= "+filePath);
			GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity---initializeUi---size= "+mNasRecordings.size());


			setupRecordingsList();
		}

		public void onResume(){
			super.onResume();
			// Each resume drops list entries whose recordings have gone, for example a recording
			// deleted on the details screen.
			verifyRecordingsExists();
		}

		@Override
		protected void onTopBarNextButtonClicked(View view)
		{
			mSortRecordingsPopup.show(0, -5);
		}

		private void setupRecordingsList()
		{
			// The two branches match except for their source: local items carry the Recording's
			// id, titles and thumbnail, while network items carry id 0 and only the file name.
			if(Settings.Global.RecordingsLocalStorage.getValue()){
				if (mRecordings == null || mRecordings.isEmpty()) {
					if (Config.isFlatUiEnabled()){ 
						mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
					} else { 
						mList.setupEmptyList(R.string.empty_status_msg_recs);
					}
				}
				else {
					ListItem items[] = new ListItem[mRecordings.size()];

					for (int i = 0;  i < mRecordings.size(); i++)
					{
						Recording recording = mRecordings.get(i);
						RecordingItem recItem = new RecordingItem(recording.getId(),
								recording.getRecordingTitle(),
								recording.getEpisodeTitle(),
								recording.getThumbnailBitmap());
						recItem.setExtraObject(recording);
						items[i] = recItem;
					}
					// Sorting here, before setupStdList, makes a freshly built list already follow
					// the saved order.
					SortRecordings.sort(Settings.Global.RecordingsSortOrder.getValue(), items); 
					mList.setupStdList(items, 1, 0);
				}
			}else{
				// The network list is re-read on each rebuild, so a refresh started by switching
				// source shows up here.
				mNasRecordings = NasRecordings.getNasRecordings();
				if (mNasRecordings == null || mNasRecordings.isEmpty()) {
					if (Config.isFlatUiEnabled()){ 
						mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
					} else { 
						mList.setupEmptyList(R.string.empty_status_msg_recs);
					}
				}
				else { 
					ListItem items[] = new ListItem[mNasRecordings.size()];

					for (int i = 0;  i < mNasRecordings.size(); i++)
					{
						NasRecording recording = mNasRecordings.get(i);
						// Id 0 keeps network items clear of the -1 id that onItemClicked ignores.
						RecordingItem recItem = new RecordingItem(0,
								recording.getFileName(),null,null);
						recItem.setExtraObject(recording);
						items[i] = recItem;
					} 
					SortRecordings.sort(Settings.Global.RecordingsSortOrder.getValue(), items);
					mList.setupStdList(items, 1, 0);
				}
			}

		}


		/**
		 * The method walks a snapshot of the adapter's items, taken before any removal, so
		 * removing entries does not shift the loop. A local entry goes when its Recording is null
		 * or marked deleted; a network entry goes only when its extra object is null. Once the
		 * adapter is empty, the list is rebuilt so the empty-status message appears.
		 */
		public void verifyRecordingsExists() //check for nas && local
		{
			boolean somethigWasRemoved = false;
			ListAdapter adapter = mList.getAdapter();
			if(adapter != null){
				ListItem items[] = adapter.getItems();

				for (int i = 0; i < items.length; i++){
					if(Settings.Global.RecordingsLocalStorage.getValue()){
						Recording recording = null;
						recording = (Recording)items[i].getExtraObject();
						if (recording  == null || recording.isDeleted()){
							mRecordings.remove(recording);
							adapter.remove(items[i]);
							somethigWasRemoved = true;
						}
					}else{
						NasRecording recording = null;
						recording = (NasRecording)items[i].getExtraObject();

						if (recording  == null){
							mNasRecordings.remove(recording);
							adapter.remove(items[i]);
							somethigWasRemoved = true;
						}
					}

				}
				// One notifyDataSetChanged after the loop refreshes the view once, however many
				// entries were removed.
				if (somethigWasRemoved)
					adapter.notifyDataSetChanged(); 

				if(adapter.getCount() == 0){
					setupRecordingsList();
				}
			}
		}


		@Override
		public void onItemClicked(ListItem item, View view)
		{
			// Items with id -1 do nothing when tapped.
			if ( item.getId()== -1 ){
				return;
			}
			// The source is read from the setting at click time, so the extra object is cast to
			// the type that setupRecordingsList stored for that source.
			if (Settings.Global.RecordingsLocalStorage.getValue() ) {//local	
				Recording recording = (Recording)item.getExtraObject();
				EyeTVApp.Recordings.setRecordingToShow(recording); 
				ActivityUtils.startFragment(getFragmentContainer(), RecordingDetailsActivity.class, null, 0, 0);
			} else { 
				// The first six characters of the stored path are dropped; a path shorter than six
				// characters throws StringIndexOutOfBoundsException. For a path "abcdef/a.ts",
				// mPath becomes "/a.ts".
				mPath = ((NasRecording)item.getExtraObject()).getFilePath().substring(6);
				// The playback URL is built from the host and port held in FileUtil, a fixed
				// prefix and the trimmed path. It is stored as the recording to show before
				// PlayViewActivity starts.
				String recordSWIPath = "http://"+FileUtil.ip+":"+FileUtil.port+"/smb=;:@"+ mPath;
				Recording recording = new Recording(recordSWIPath,false) ;
				EyeTVApp.Recordings.setRecordingToShow(recording); 
				Log.d(TAG, "onItemClicked: recordSWIPath = " + recordSWIPath);

				GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onItemClicked---recordSWIPath= "+recordSWIPath);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isRecording", true);
				ActivityUtils.startActivity(getActivity(),PlayViewActivity.class,bundle,0); 
			}
		}

		//*********************************************************
		//
		//  Sorting
		//
		//*********************************************************

		public static class SortRecordings
		{

			/**
			 * The array is sorted in place with Arrays.sort, which is stable, so items that
			 * compare equal keep their relative order. A null or empty array returns at once. A
			 * type outside 0 to 5 falls to default and leaves the order unchanged.
			 */
			public static void sort(int type, ListItem[] items)
			{

				if (items == null || items.length == 0) {
					return;
				}

				switch (type)
				{
				case Type.DATE_NEWEST_FIRST:
					Arrays.sort(items, new DataComparator(true));
					break;
				case Type.DATE_OLDEST_FIRST:
					Arrays.sort(items, new DataComparator(false));
					break;
				case Type.TITLE_AZ:
					Arrays.sort(items, new TitleComparator(false));
					break;
				case Type.TITLE_ZA:
					Arrays.sort(items, new TitleComparator(true));
					break;
				case Type.DURATION_LONGEST_FIRST:
					Arrays.sort(items, new DurationComparator(true));
					break;
				case Type.DURATION_SHORTEST_FIRST:
					Arrays.sort(items, new DurationComparator(false));
					break;
				default:
					break;
				}
			}	

			/**
			 * These values double as list positions: the sort entries in onActionButtonClicked and
			 * the item ids in createTypeSortList follow this same order, so a position or id is
			 * passed straight to sort. Reordering one without the others sorts by the wrong key.
			 */
			public static class Type {
				public static final int DATE_NEWEST_FIRST = 0;
				public static final int DATE_OLDEST_FIRST = 1;
				public static final int TITLE_AZ = 2;
				public static final int TITLE_ZA = 3;
				public static final int DURATION_LONGEST_FIRST = 4;
				public static final int DURATION_SHORTEST_FIRST = 5;
			}

			private abstract static class ListItemComparator implements Comparator<ListItem>
			{
				/**
				 * Each subclass swaps the operands when this flag is set, which reverses the order
				 * without a second comparator class.
				 */
				boolean mReverse = false;
			}

			private static class TitleComparator extends ListItemComparator
			{
				public TitleComparator(boolean reverse)
				{
					super();
					mReverse = reverse;
				}

				public int compare(ListItem lhs, ListItem rhs)
				{
					String aTitle = "";
					String bTitle = "";
					// The type is checked only on lhs and rhs is cast the same way, so every item
					// in one sort must carry the same kind of recording. Each list is built from a
					// single source, which keeps that true.
					if(lhs.getExtraObject() instanceof NasRecording){
						aTitle = ((NasRecording)lhs.getExtraObject()).getFileName();
						bTitle = ((NasRecording)rhs.getExtraObject()).getFileName();

						Log.d(TAG, "compare: aTitle = " + aTitle);
						Log.d(TAG, "compare: bTitle = " + bTitle);
					}else if(lhs.getExtraObject() instanceof Recording){
						aTitle = ((Recording)(lhs.getExtraObject())).getRecordingTitle();

						bTitle = ((Recording)(rhs.getExtraObject())).getRecordingTitle();

					}
					// With reverse false the order is A to Z, ignoring case; for example "apple"
					// sorts before "Banana". If neither type matches, both titles stay empty and
					// compare as equal.
					if (mReverse) {
						return bTitle.compareToIgnoreCase(aTitle);
					} else {
						return aTitle.compareToIgnoreCase(bTitle);
					}
				}
			}

			/**
			 * Network items are ordered by creation date and local items by start time, both
			 * compared as boxed Long values.
			 */
			private static class DataComparator extends ListItemComparator
			{
				public DataComparator(boolean reverse)
				{
					mReverse = reverse;
				}

				public int compare(ListItem lhs, ListItem rhs)
				{
					Long aData;
					Long bData;
					if(lhs.getExtraObject() instanceof NasRecording){
						aData = ((NasRecording)lhs.getExtraObject()).getCreateDate();
						bData = ((NasRecording)rhs.getExtraObject()).getCreateDate();


						Log.d(TAG, "compare: aData = " + aData);
						Log.d(TAG, "compare: bData = " + bData);
					}else{
						aData = (((Recording)lhs.getExtraObject()).getStart());
						bData = (((Recording)rhs.getExtraObject()).getStart());
					}
					// Reverse gives newest first: with aData 100 and bData 200,
					// bData.compareTo(aData) is positive, so the item with 200 sorts ahead.
					if (mReverse) {
						return bData.compareTo(aData);
					} else {
						return aData.compareTo(bData);
					}
				}
			}

			private static class DurationComparator extends ListItemComparator
			{
				public DurationComparator(boolean reverse)
				{
					mReverse = reverse;
				}

				public int compare(ListItem lhs, ListItem rhs)
				{
					Double aDuration;
					Double bDuration;
					// Network durations are Long and local durations are Double, so the network
					// case returns from inside its branch and never reaches the Double comparison
					// below.
					if(lhs.getExtraObject() instanceof NasRecording){
						Long aDurations = ((NasRecording)lhs.getExtraObject()).getDuration();
						Long bDurations = ((NasRecording)rhs.getExtraObject()).getDuration();


						Log.d(TAG, "compare: aDuration = " + aDurations);
						Log.d(TAG, "compare: bDuration = " + bDurations);
						if (mReverse) {
							return bDurations.compareTo(aDurations);
						} else {
							return aDurations.compareTo(bDurations);
						}
					}else{
						aDuration = (((Recording)lhs.getExtraObject()).getDuration());
						bDuration = (((Recording)rhs.getExtraObject()).getDuration());
					}

					if (mReverse) {
						return bDuration.compareTo(aDuration);
					} else {
						return aDuration.compareTo(bDuration);
					}
				}
			}
		}

		//*********************************************************
		//
		//  Sort Action Class
		//
		//*********************************************************

		private class SortRecordingsAction implements StdList.OnClickListener {

			@Override
			public void onItemClicked(final ListItem clickedItem, View actionView) {
				LogUtils.debug(LogUtils.TAG, "RecordingsListActivity--SortRecordingsAction--onItemClicked");
				// The steps run on the UI thread because they change adapter data and views.
				getActivity().runOnUiThread(new Runnable() {
					@Override public void run() {
						mSortRecordingsPopup.dismiss();
						// The clicked item's id is one of the Type constants set in
						// createTypeSortList, so it maps straight to a sort. The adapter's item
						// array is sorted and then the view is refreshed; the choice is saved so
						// later rebuilds use it.
						SortRecordings.sort((int)clickedItem.getId(), mList.getAdapter().getItems());
						mList.getAdapter().notifyDataSetChanged();
						Settings.Global.RecordingsSortOrder.setValue((int)clickedItem.getId());
						// The checkmark moves to the chosen entry in the same list the popup
						// shows.
						ListViewUtils.updateCheckMarks(mSortItems, clickedItem);
					}
				});
			}

			public boolean onItemLongClick(ListItem item, View view, int position, long id) {
				return false;
			}
		};

		//*********************************************************
		//
		//  Create Sort List for Popup menu 
		//  When Popup click it will auto select the sort method. 
		//*********************************************************

		private List<SimpleTextItem> createTypeSortList() {

			List<SimpleTextItem> items = new ArrayList<SimpleTextItem>();

			// The saved order decides which one of the six entries gets the checkmark drawable;
			// the others get 0.
			int sortOrder = Settings.Global.RecordingsSortOrder.getValue();LogUtils.debug(LogUtils.TAG, "RecordingsListActivity--sortOrder");
			SimpleTextItemTiled item;

			item = new SimpleTextItemTiled(SortRecordings.Type.DATE_NEWEST_FIRST, getString(R.string.sort_date_descending), false, 0, (sortOrder == SortRecordings.Type.DATE_NEWEST_FIRST) ? R.drawable.tablecheckmark_sel : 0);
			items.add(item);
			item = new SimpleTextItemTiled(SortRecordings.Type.DATE_OLDEST_FIRST, getString(R.string.sort_date_ascending), false, 0, (sortOrder == SortRecordings.Type.DATE_OLDEST_FIRST) ? R.drawable.tablecheckmark_sel : 0);
			items.add(item);
			item = new SimpleTextItemTiled(SortRecordings.Type.TITLE_AZ, getString(R.string.sort_title_ascending), false, 0, (sortOrder == SortRecordings.Type.TITLE_AZ) ? R.drawable.tablecheckmark_sel : 0);
			items.add(item);
			item = new SimpleTextItemTiled(SortRecordings.Type.TITLE_ZA, getString(R.string.sort_title_descending), false, 0, (sortOrder == SortRecordings.Type.TITLE_ZA) ? R.drawable.tablecheckmark_sel : 0);
			items.add(item);
			item = new SimpleTextItemTiled(SortRecordings.Type.DURATION_LONGEST_FIRST, getString(R.string.sort_duration_descending), false, 0, (sortOrder == SortRecordings.Type.DURATION_LONGEST_FIRST) ? R.drawable.tablecheckmark_sel : 0);
			items.add(item);
			item = new SimpleTextItemTiled(SortRecordings.Type.DURATION_SHORTEST_FIRST, getString(R.string.sort_duration_ascending), false, 0, (sortOrder == SortRecordings.Type.DURATION_SHORTEST_FIRST) ? R.drawable.tablecheckmark_sel : 0);
			items.add(item);

			return items;
		}


		public static class FileSourceRecordings
		{
			/**
			 * These values are the positions of the two entries in the file-source list built in
			 * onActionButtonClicked.
			 */
			public static class Type
			{
				public static final int Local = 0;
				public static final int Netstream = 1;
			}
		}

		//Flat UI implementation
		public void listViewItemClicked(View view,ListViewRecordingAdapter adapter, int position){
			RadioButton radioButton = (RadioButton) view.findViewById(R.id.list_item_dialog_recording_btn);	 

			// The state is cleared at this position, and the radio button then shows the adapter's
			// state for it. The adapter decides what clearing means for the other rows.
			adapter.clearStates(position);
			radioButton.setChecked(adapter.getStates(position));	 
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onActionButtonClicked(FlatUiUtils.ActionButton button, View actionButton)
		{
			GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onActionButtonClicked  button= "+button);
			if (FlatUiUtils.ActionButton.SORT == button){
				// The order of both lists must match FileSourceRecordings.Type and
				// SortRecordings.Type, because the click handlers use the row position as the
				// value.
				Vector<String> fileSource = new Vector<String>();
				fileSource.add(getString(R.string.file_source_local));
				fileSource.add(getString(R.string.file_source_Netstream));
				Vector<String> sortType = new Vector<String>();
				sortType.add(getString(R.string.sort_date_descending));
				sortType.add(getString(R.string.sort_date_ascending));
				sortType.add(getString(R.string.sort_title_ascending));
				sortType.add(getString(R.string.sort_title_descending));
				sortType.add(getString(R.string.sort_duration_descending));
				sortType.add(getString(R.string.sort_duration_ascending));
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// When NasPVR is on, one dialog offers both source and sort order; otherwise only
				// a radio popup for sort order is shown.
				if(Feature.NasPVR){
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					View recordingSortView = inflater.inflate(R.layout.dialog_recording_sort, null);
					ListView fileSourceListView = (ListView) recordingSortView.findViewById(R.id.dialog_file_source_list);
					ListView fileSortListView = (ListView) recordingSortView.findViewById(R.id.dialog_file_sort_list);
					final ListViewRecordingAdapter adapterFile = new ListViewRecordingAdapter(getActivity(),fileSource);
					final ListViewRecordingAdapter adapterSort = new ListViewRecordingAdapter(getActivity(),sortType);
					// The current source and sort order start checked, so the dialog opens showing
					// the saved state.
					adapterFile.setState(Settings.Global.RecordingsLocalStorage.getValue()==true?FileSourceRecordings.Type.Local:FileSourceRecordings.Type.Netstream , true); 
					fileSourceListView.setAdapter(adapterFile);
					adapterSort.setState(Settings.Global.RecordingsSortOrder.getValue(), true);
					fileSortListView.setAdapter(adapterSort);

					// set listeners
					fileSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							listViewItemClicked(view,adapterFile,position);
							if(position == FileSourceRecordings.Type.Local ){
								GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onActionButtonClicked  Local ");
								Settings.Global.RecordingsLocalStorage.setValue(true);
								// The list is cleared before the rebuild, so entries from the old
								// source are replaced.
								mList.cleanList(); 
								setupRecordingsList();
							}else{
								// Switching to network storage starts a refresh before the
								// rebuild; setupRecordingsList then reads whatever NasRecordings
								// holds at that moment.
								NasRecordings.updateNasRecordings(WapIp, null,null);
								GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onActionButtonClicked  Netstream");
								Settings.Global.RecordingsLocalStorage.setValue(false);
								mList.cleanList();
								setupRecordingsList();

							}
						}
					});

					fileSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							listViewItemClicked(view,adapterSort,position);
							// As with the popup, the sort is applied to the adapter items in place
							// and then saved. The dialog stays open, so the source or order can be
							// changed again.
							SortRecordings.sort(position, mList.getAdapter().getItems());
							mList.getAdapter().notifyDataSetChanged();
							Settings.Global.RecordingsSortOrder.setValue(position);
						}
					});
					builder.setView(recordingSortView);
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {  
							dialogInterface.dismiss();
						}  

					});  
					builder.create().show(); 
				}else {
					int sortTypeId = Settings.Global.RecordingsSortOrder.getValue();
					RadioItemsPopup popup = new RadioItemsPopup(getActivity(), getString(R.string.recs_sort_btn), sortType, sortTypeId);
					popup.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							// Negative values of which are ignored, so only a chosen row sorts,
							// saves and closes the popup.
							if(which >= 0){
								SortRecordings.sort(which, mList.getAdapter().getItems());
								mList.getAdapter().notifyDataSetChanged();
								Settings.Global.RecordingsSortOrder.setValue(which);
								dialog.dismiss();
							}
						}
					});
					popup.show();
				}
			}
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view,int position, long id) {
			return false;
		}

	}
	
}
