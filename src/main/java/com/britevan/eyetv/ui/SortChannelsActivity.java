/*
 * Shows the channels of one channel list so the user can reorder them by dragging, delete them,
 * and on tablets with the flat UI move one checked row up or down with buttons. Two sequences are
 * kept in the same order: the list's channel ArrayList and the adapter's rows, so an adapter
 * position is used directly as a channel index. After every move or delete, the channels are
 * renumbered from 0 and the rows' number texts and the adapter are refreshed. The list is picked
 * by an index passed in the start bundle, and the channel settings are saved when the fragment is
 * destroyed.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ChannelItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemSortChannel;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.evmero.util.GlobalUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class SortChannelsActivity extends FragContainer
{
    private static final String TAG = "SortChannelsActivity";

    /*
     * Constructor
     */
    public SortChannelsActivity()
    {
        // The container inflates the simple container layout and places a new instance of the
        // nested Fragment class into the view with id fragment.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /*
     * Class Fragment
     */
	public static class Fragment extends BasicFragment implements MotiveAdapter.AdapterListener
	{
		/*
		 * Data
		 */
        protected DragSortListView mList;
		protected ChannelList mChannels = null;

		protected View mFlatButtonDelete = null;
		protected View mFlatButtonSortUp = null;
		protected View mFlatButtonSortDown = null;

	    /*
	     * Constructor
	     */
		public Fragment()
		{
    		// The layout is chosen once, at construction, from the flat UI setting. The flat
    		// layout is the one the discard and sort_up/sort_down buttons are looked up in.
    		super(Config.isFlatUiEnabled() ? R.layout.frag_stdlist_sortable_flat : R.layout.frag_stdlist_sortable);
		}

		/*
		 * Class methods
		 */
		public static void startWithListIndex(FragContainer container, int listIndex)
		{
		    // The index is stored under "channel_list_index", the same key onCreate reads back to
		    // pick the list.
		    Bundle bundle = new Bundle();
		    bundle.putInt("channel_list_index", listIndex);
		    ActivityUtils.startFragment(container, SortChannelsActivity.class, bundle, 0, 0);
		}

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Falls back to list 0 when no index is found.
            int index = BundleUtils.getInt(savedInstanceState, this, "channel_list_index", 0);
            mChannels = Globals.getChannelList(index);
        }

	    @Override
	    public void onDestroy()
	    {
	    	super.onDestroy();

	    	// Saving on destroy keeps reorders and deletions made on this screen after the user
	    	// leaves it.
	    	Settings.Channels.save();
	    }

	    @Override
	    public void onPause()
        {
            // Guarded because mChannels stays null when Globals returns no list for the index.
            if (mChannels != null)
                mChannels.updateUiListItems(true);

            super.onPause();
        }

		@Override
		public void setupUI()
		{
			// set caption title
			String title = getString(R.string.settings_edit_channel_list);
			// The title falls back to the generic edit-list string when there is no list or its
			// caption is null or empty.
			if (mChannels != null)
			{
				String channelListName = mChannels.getCaption();
				if (channelListName != null && channelListName.length() > 0)
					title = channelListName;
			}

    		setTopBarCaption(title);
    		setTopBarBackButtonVisible(true);

    		FlatUiUtils.updateFlatUiActionBar(this, true, false, title, 4, null);

    		if (Config.isFlatUiEnabled())
    		{
    		    // handle delete button
                mFlatButtonDelete = findViewById(R.id.discard);
                if (mFlatButtonDelete != null)
                {
                    mFlatButtonDelete.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            deleteChannels();
                        }
                    });
                }

                // tablets get sort up / sort down buttons
                if(ScreenUtils.isTablet())
                {
                    // setOnClickListener is called directly on these results, so on tablets the
                    // flat layout must contain both sort_up and sort_down.
                    mFlatButtonSortUp = findViewById(R.id.sort_up);
                    mFlatButtonSortDown = findViewById(R.id.sort_down);

                    mFlatButtonSortUp.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            sortUp();
                        }
                    });

                    mFlatButtonSortDown.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            sortDown();
                        }
                    });
                }
    		}

    		// mList must be assigned before setupChannelsList, which sets its adapter and click
    		// listener.
    		mList = (DragSortListView)findViewById(R.id.stdlistSorted);

    		setupChannelsList();
		}

        private void setupChannelsList()
        {
            ArrayList<ListItem> items = new ArrayList<ListItem>();

            if (mChannels != null && mChannels.getCount() > 0)
            {
                // Numbers are shown on rows only when the list does not use logical channel
                // numbers.
                boolean showChannelNumbers = !mChannels.usesLogicalChannelNumbers();
                // One listener instance is shared by every row. It finds the clicked row from the
                // ListItem it is given.
                OnRemoveClick onRemoveClick = new OnRemoveClick();

                ArrayList<Channel> channels = mChannels.getChannels();
                for (Channel channel : channels)
                {
                	ListItem item;

                	if (Config.isFlatUiEnabled())
                	{
                		// Flat rows get the remove listener only when Feature.DeleteChannels is
                		// on. Otherwise null is passed.
                		item =  new FlatItemSortChannel(channel, showChannelNumbers, (Feature.DeleteChannels ? onRemoveClick : null));
                	}
                	else
                	{
	                    item = new ChannelItemTiled(channel, showChannelNumbers);

	                    if (true == Feature.DeleteChannels)
	                    {
	                        ChannelItemTiled channelItem = (ChannelItemTiled)item;
	                        channelItem.setOnLeftClickListener(onRemoveClick);
	                        channelItem.setMode(ChannelItemTiled.Modes.Edit.mode());
	                    }
                	}

                    // Each row keeps its Channel as the extra object, which
                    // updateChannelNumbersInUi reads back to redraw the row's number text.
                    item.setExtraObject(channel);
                    items.add(item);
                }
            }
            else
            {
            	// An empty or missing list gets a single placeholder text row, so the adapter is
            	// never empty.
            	items.add(SimpleTextItemTiled.createItem(-1L, getString(R.string.channels_no_data_status), true, 0, 0, false));
            }

            // update and inject user interface
            MotiveAdapter dataAdapter = new MotiveAdapter(getActivity(), items, this);
            mList.setAdapter(dataAdapter);
            
            if(ScreenUtils.isTablet())
            {
                // On tablets, tapping anywhere on a row flips the checkbox with id checkbox inside
                // that row.
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                            int position, long id)
                    {
                        CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
                        if(checkbox.isChecked())
                        {
                            checkbox.setChecked(false);
                        }
                        else
                        {
                            checkbox.setChecked(true);
                        }
                    }
                });
            }
        }

	    @Override
	    public void OnItemMoved(int from, int to)
	    {
	    	// Applies a drag move to the channel list. For example, with from 2 and to 0, [A,B,C]
	    	// becomes [A,B] after the remove and [C,A,B] after the insert.
	    	ArrayList<Channel> channelList = mChannels.getChannels();
	    	Channel item = channelList.get(from);

	    	channelList.remove(from);
	    	channelList.add(to, item);

	    	updateChannelIndexesInChannelList();
	    }

	    private void updateChannelIndexesInChannelList()
	    {
	    	// update internal channel indexes
	    	int channelIndex = 0;
	    	// Indexes follow list order from 0, so [C,A,B] gets C=0, A=1, B=2.
	    	ArrayList<Channel> channels = mChannels.getChannels();
	    	for (Channel channel : channels)
	    	{
	    		channel.setChannelIndex(channelIndex++);
	    	}

	    	// re-generate channel numbers, e.g. if logical channel numbers are used
	    	ChannelUtils.updateDisplayChannelNumbers(mChannels);
	    }

	    protected void updateChannelNumbersInUi()
	    {
    		// DragSortListView wraps the adapter given to setAdapter. getInputAdapter returns that
    		// original MotiveAdapter.
    		MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();

	    	// Row texts are rewritten only when physical numbers are shown. notifyDataSetChanged
	    	// runs in either case.
	    	boolean usesPhysNumbers = !mChannels.usesLogicalChannelNumbers();
	    	if (usesPhysNumbers)
	    	{
	    		// iterate on all items
	    		for (int i = 0; i < adapter.getCount(); ++i)
	    		{
	    			ListItem listItem = adapter.getItem(i);
	    			if (listItem != null)
	    			{
	    				// Placeholder rows carry no Channel, so they are skipped by the null
	    				// check.
	    				Channel channel = (Channel)listItem.getExtraObject();

	    				if (channel != null)
	    				{
		    				if (listItem instanceof ChannelItemTiled)
		    				{
		    					ChannelItemTiled item = (ChannelItemTiled)listItem;
		    					item.updateText(channel, true);
		    				}
		    				else
		    					if (listItem instanceof FlatItemSortChannel)
					    		{
					    			FlatItemSortChannel item = (FlatItemSortChannel)listItem;
					    			item.updateText(channel, true);
					    		}
	    				}
	    			}
	    		}
	    	}

	    	// notify adapter about data changes
	    	adapter.notifyDataSetChanged();
	    }

        @Override
        public void OnStopDrag()
        {
            // Runs once a drag ends, after OnItemMoved has renumbered the channels. In the
            // non-flat UI it then requests sensor portrait on phones and an unspecified
            // orientation in tablet mode.
            updateChannelNumbersInUi();
            if(!Config.isFlatUiEnabled())
            {
                if(!Config.isTabletMode())
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                else
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }

	    /**
	     * In the flat UI a click acts as a selection change. The delete button shows when at least
	     * one row is checked, and the sort buttons only when exactly one is. For example, 2
	     * checked rows show delete and hide both sort buttons. In the other UI it asks to delete
	     * the clicked channel.
	     */
	    private class OnRemoveClick implements ListItem.OnButtonClickListener
	    {
	        @Override
	        public void OnButtonClick(ListItem listItem, View view)
	        {
                if (listItem == null)
	                return;

                if(Config.isFlatUiEnabled())
                {
                	MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
                    int countChecked = 0;
                    for (int index = 0; index < adapter.getCount(); ++index)
                    {
                        ListItem item = adapter.getItem(index);
                        // The cast assumes every row is a FlatItemSortChannel, which holds
                        // whenever the list has channels and the flat UI is on.
                        FlatItemSortChannel flatItem = (FlatItemSortChannel) item;

                        if (flatItem.isChecked())
                        {
                            ++countChecked;
                        }
                    }

                    if (mFlatButtonDelete != null)
                    {
                        mFlatButtonDelete.setVisibility(countChecked > 0 ? View.VISIBLE : View.INVISIBLE);
                    }

                    if (mFlatButtonSortDown != null && mFlatButtonSortUp != null)
                    {
                        mFlatButtonSortUp.setVisibility(countChecked == 1 ? View.VISIBLE : View.INVISIBLE);
                        mFlatButtonSortDown.setVisibility(countChecked == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                else
                {
                    MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
                    // The adapter position is used as the channel index, which relies on both
                    // sequences sharing the same order.
                    final int itemPosition = adapter.getPosition(listItem);
                    final ArrayList<Channel> channels = mChannels.getChannels();
                    final Channel channel = channels.get(itemPosition);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.really_delete_recording_title_fmt));
                    builder.setPositiveButton(getString(R.string.really_delete_recording_ok_button), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The channel and its row are removed together, and then the list is
                            // renumbered, so the two sequences stay aligned.
                            channels.remove(itemPosition);

                            MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
                            adapter.remove(listItem);

                            updateChannelIndexesInChannelList();
                            updateChannelNumbersInUi();

                            // notify adapter about data changes
                            adapter.notifyDataSetChanged();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.really_delete_recording_cancel_button), null);
                    builder.show();
                }
	        }
	    }

	    protected void deleteChannels()
	    {
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage(getString(R.string.sort_channels_really_delete_selected_channels));
	        builder.setPositiveButton(getString(R.string.really_delete_recording_ok_button), new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                final ArrayList<Channel> channels = mChannels.getChannels();
	                MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();

	                // search for all selected items
	                for (int index = adapter.getCount() - 1; index >= 0; --index)
	                {
	                    FlatItemSortChannel item = (FlatItemSortChannel)adapter.getItem(index);
	                    if (item.isChecked())
	                    {
	                        // The same index is removed from the channel list and the adapter,
	                        // which keeps the two in step.
	                        channels.remove(index);
	                        adapter.remove(item);
	                    }
	                }

	                if (mFlatButtonDelete != null)
	                    mFlatButtonDelete.setVisibility(View.INVISIBLE); // cannot be clicked anymore

	                // update channel index in main list
	              updateChannelIndexesInChannelList();

	                // update all items
	                updateChannelNumbersInUi();

	                // notify adapter about data changes
	                adapter.notifyDataSetChanged();
	            }
	        });

	        builder.setNegativeButton(getString(R.string.really_delete_recording_cancel_button), null);
	        builder.show();
	    }


        public void sortUp() {
            final ArrayList<Channel> channelList = mChannels.getChannels();
            MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
            // Scans from the end and moves only the highest checked row, then stops. A checked row
            // at 0 is left in place because it cannot move up.
            for (int i = adapter.getCount() - 1; i >= 0; --i)
            {
                FlatItemSortChannel item = (FlatItemSortChannel)adapter.getItem(i);
                if (item.isChecked())
                {
                    final Channel channel = channelList.get(i);
                    if (i > 0)
                    {
                        adapter.remove(item);
                        adapter.insert(item, i - 1);
                        
                        // When the moved row is at, or just below, the first visible position, the
                        // list scrolls so that its new position i-1 stays in view.
                        if(i==mList.getFirstVisiblePosition() ||i-1==mList.getFirstVisiblePosition())
                        {
                            setPosition(i-1);
                        }
                        // The channel list is updated after the adapter, using the same i, so both
                        // end with the channel at i-1.
                        channelList.remove(i);
                        channelList.add(i - 1, channel);
                        
                        updateChannelIndexesInChannelList();
                        
                        updateChannelNumbersInUi();
                        break;
                    }
                }
            }
            
            if(!Config.isFlatUiEnabled())
            {
                if(!Config.isTabletMode())
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                else
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }

        public void setPosition(final int position) {
            // Posting defers setSelection until the list has handled the pending adapter change.
            mList.post(new Runnable() {
                @Override
                public void run() {
                    mList.setSelection(position);
                }
            });
        }
        
        public void sortDown() {
            final ArrayList<Channel> channelList = mChannels.getChannels();
            final MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
            // Like sortUp, this moves only the highest checked row, here one step down. A checked
            // last row is left in place.
            for (int i = adapter.getCount() - 1; i >= 0; --i)
            {
                FlatItemSortChannel item = (FlatItemSortChannel)adapter.getItem(i);
                if (item.isChecked())
                {
                    final Channel channel = channelList.get(i);
                    if (i < adapter.getCount() - 1)
                    {
                        // One row is measured to estimate how many rows fit between the list's top
                        // and the bottom of the visible screen.
                        View rowView =adapter.getView(i, null, mList);
                        rowView.measure(0,0); 
                        
                        int[] xy = new int[2];
                        mList.getLocationInWindow(xy);
                        int screenHeight = ScreenUtils.getVisibleScreenSize().bottom - xy[1];
                        int remHeight = mList.getLastVisiblePosition()- mList.getFirstVisiblePosition();                        
                        // The gaps are rows minus one times the divider height. For example, with
                        // the list top at y=200 and the bottom at 1400, the height is 1200. First
                        // 0 and last 9 give remHeight 9. With a divider of 2 and a row height of
                        // 120, (1200-18)/120 = 9.85.
                        double visibleItems = (double)(screenHeight - remHeight*mList.getDividerHeight())/(double)rowView.getMeasuredHeight();
                        Log.d(GlobalUtils.TAG, "SortChannelsActivity x :" +xy[0]+" y :" +xy[1]);
                        Log.d(GlobalUtils.TAG, "SortChannelsActivity bottom :" +ScreenUtils.getVisibleScreenSize().bottom +"  right :" +ScreenUtils.getVisibleScreenSize().right);

                        int visibleItem = remHeight ;
                        // In that example the rate is 9.85-9 = 0.85. Because it is above 0.6, the
                        // list scrolls by one row only when the moved row is the last visible one.
                        double displayItemFactRate = (visibleItems - visibleItem) ;
                        Log.d(GlobalUtils.TAG, "SortChannelsActivity--sortDown visibleItems = " + visibleItems);
                        Log.d(GlobalUtils.TAG, "SortChannelsActivity--sortDown visibleItemFact = " + visibleItem);
                        Log.d(GlobalUtils.TAG, "SortChannelsActivity--sortDown distance = " + displayItemFactRate);

                        // distance: how far the computed number of visible items exceeds the actually visible ones
                        if(displayItemFactRate > 0.6 || displayItemFactRate == 0)
                        {
                            if(i==mList.getLastVisiblePosition())
                            {
                                Log.d(GlobalUtils.TAG, "SortChannelsActivity--sortDown i = " + i);
                                Log.d(GlobalUtils.TAG, "SortChannelsActivity--sortDown visibleItem = " + visibleItem);

                                if(i-visibleItem >= -1)
                                    setPosition(mList.getFirstVisiblePosition()+1);
                            }
                        }
                        else if(i==mList.getLastVisiblePosition()-1)
                        {
                            if(i-visibleItem >= -1)
                                setPosition(mList.getFirstVisiblePosition()+1);
                        }
                        else if(i==mList.getLastVisiblePosition())
                        {
                            if(i-visibleItem >= -1)
                                setPosition(mList.getFirstVisiblePosition()+2);
                        }
                   
                        // The same i to i+1 move is applied to the adapter and to the channel
                        // list, which keeps their order identical.
                        adapter.remove(item); 
                        adapter.insert(item, i + 1);
                        channelList.remove(i);
                        channelList.add(i + 1, channel);
                        updateChannelIndexesInChannelList();
                        updateChannelNumbersInUi();
                        break;
                    }
                }
            }
            
            // Requests the same orientation as OnStopDrag does, for the non-flat UI.
            if(!Config.isFlatUiEnabled())
            {
                if(!Config.isTabletMode())
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                else
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
            
        
        }
        
	}
}
