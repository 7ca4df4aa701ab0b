/*
 * Shows the channel lineups offered by one EPG provider and lets the user bind one of them to a
 * single channel. onCreate reads the provider text and channel fields through BundleUtils, using
 * the keys that getBundle writes. initializeUi then gets the service wrapper, builds the list and,
 * when provider text is present, asks the service for lineups. The reply reaches handler, which
 * stores the lineups in arrayList and adds one list item per lineup, using the lineup's index as
 * the item id. Tapping an item asks for confirmation, saves the channel and EPG source rows,
 * queues an EPG fetch on a worker thread and clears the back stack.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.bean.ChannelLineUp;
import com.evmero.netepg.db.ChannelSource;
import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.EpgSource;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Hosts the nested Fragment, which does all of the work; getBundle builds the bundle of values
 * that the fragment reads.
 */
public class NetEpgGetEpgSourceSettingActivity extends FragContainer
{
   /**
    * Implements StdList.OnClickListener because initView passes this fragment to StdList, which
    * then reports taps to onItemClicked and onItemLongClick.
    */
   public static class Fragment extends BasicFragment implements StdList.OnClickListener
   {
      /**
       * Bundle key for the provider text, shared by getBundle and onCreate so that writer and
       * reader use the same key.
       */
      public static String fetchProvider = "fetchProvider";
      String fecthProvideStr;
      /**
       * Stays -1 when the bundle has no channel number, and is used only in the top bar caption.
       */
      private long channelNumber=-1;
      
      private String channelName;
      /**
       * Id of the channel being configured; onItemClicked stores it in the ChannelSource row.
       */
      private long channelId;
      /**
       * Null until handler receives the lineup reply; onItemClicked checks it before indexing.
       */
      ArrayList<ChannelLineUp> arrayList=null;
      @Override
      public void onItemClicked(ListItem item, View view)
      {
         long id = item.getId();
         // The caption is the lineup's full name, set in setUpChannelLineUpList, and becomes the
         // popup title.
         final String caption = item.getCaption();
         MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--onItemClicked cation="+caption+",id="+id);
         MessagePopup confirmPopup = new MessagePopup(getActivity(), caption, getFragmentContainer().getString(R.string.netepg_getepgsource_assgin_confirm_hint), true, true, false);
         confirmPopup.setIcon(android.R.drawable.ic_dialog_info);
         confirmPopup.showOkButton(android.R.string.ok);
         confirmPopup.showCancelButton(android.R.string.cancel);
         confirmPopup.setOnClickListener(new MessagePopup.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean cbFlag)
            {
               MyLogUtils.debug(MyLogUtils.TAG,"NetEpgGetSourceSettingActivity--setOnClickListener onClick");
               // Only the OK button acts; any other button just closes the popup.
               if (DialogInterface.BUTTON_POSITIVE == which)
               {
                  // A tap made before the lineup reply arrives finds arrayList null and only shows
                  // a toast.
                  if(arrayList==null){
                     RemindUtil.showToast(getActivity(), getFragmentContainer().getString(R.string.please_select_channellineup));
                  }else{
                     // The item id is the index given in setUpChannelLineUpList, so it selects the
                     // matching lineup: the third item has id 2 and maps to arrayList.get(2).
                     ChannelLineUp channelLineUp=arrayList.get((int)id);
                     String provider_ID=channelLineUp.getProviderId();
                     String sourceId=channelLineUp.getSourceId();
                     // Server type and provider type come from the stored preferences, so both
                     // database rows and the fetch below use the same pair.
                     int epgServerType=netEpgSharedPreference.getEpgServerType("");
                     int epgServerProviderType=netEpgSharedPreference.getEpgServerProviderType();
                     // The timestamp string is computed once and passed to both getEpgSource and
                     // getEPG, as is 604800000L, so the stored source and the request carry equal
                     // values.
                     String timeZoneStr=DateUtil.getFormatedDateString("GMT+0:00", System.currentTimeMillis());
                     // ChannelSource ties this channel's id to the chosen lineup's source and
                     // provider; both rows are saved before the fetch is queued.
                     ChannelSource channelSource=epgDBWrapper.getChannelSource(channelId,sourceId,provider_ID,epgServerType,epgServerProviderType);
                     EpgSource epgSource = epgDBWrapper.getEpgSource(sourceId, provider_ID, epgServerType, epgServerProviderType, timeZoneStr, 604800000L,0);
                     epgDBManager.saveOrUpdate(channelSource);
                     epgDBManager.saveOrUpdate(epgSource);
                     provider_ID=""+provider_ID;
                  MyLogUtils.debug(MyLogUtils.TAG,"NetEpgGetSourceSettingActivity--onClickListener provider_ID "+provider_ID+",sourceId="+sourceId);
                  // The service takes a list of source ids, and only the chosen lineup's source
                  // goes in.
                  final List sourceIdList=new ArrayList<>();
                  sourceIdList.add(sourceId);
                  // Final copies let the anonymous Runnable capture these values.
                  final String provider = provider_ID;
                  // read here: the back stack is cleared below, often before the queued fetch runs
                  final Context context = getActivity();
                  // getEPG runs on the ThreadManager worker instead of the UI thread and reports
                  // through mBaseHandler.
                  ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        e3BritevanServiceWrapper.getEPG(context, provider, epgServerType, epgServerProviderType, sourceIdList,timeZoneStr,604800000L, mBaseHandler, null);
                     }
                  });
                     // Runs right after the fetch is queued, without waiting for it to finish.
                     clearBackStack();
                  }
               }
            }
         });
         confirmPopup.show();
      }
     
      ///////////////////////////////////////////////////////////////////////////////////////////////
      protected StdList mList;
   // data
      protected Vector<ListItem> mEpgListItems = new Vector<ListItem>();
      public Fragment()
      {
         // The layout passed here is the one BasicFragment inflates for this screen.
         super(R.layout.frag_netepg_assign_getepgsource_setting_flat);
         if (Config.isFlatUiEnabled())
         {
         }
      }
      /**
       * Stays null unless flat UI is enabled and the layout holds search_view; updateSearchFilter
       * goes through the list adapter instead.
       */
      protected SearchView mSearchView = null;
      /////////////////////////////////////////////////////////////////////////
      private void setUpChannelLineUpList(ArrayList<ChannelLineUp> arrayList)
      {
         
         // Each lineup becomes one SimpleTextItem with id i and its full name as text;
         // onItemClicked uses that id to find the lineup again.
         for (int i = 0,len=arrayList.size(); i <len; i++)
         {
            // Create list item
            ListItem _item = new SimpleTextItem(R.layout.listitem_netepg_assign_getepgsource, i, arrayList.get(i).getFullName());
            mEpgListItems.add(_item);
            
         }
         mList.setupStdList(mEpgListItems, 1, 0);
      }
      
      DBManager epgDBManager;
      DBWrapper epgDBWrapper;
      NetEpgSharedPreference netEpgSharedPreference;
      @Override
      public void onCreate(Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         // The database and preference singletons are fetched once here and used later by
         // onItemClicked and initData, so onCreate must run first.
         epgDBManager = DBManager.getEpgDBManagerInstance(getActivity());
         epgDBWrapper = DBWrapper.getEpgDBWrapperInstance(getActivity());
         netEpgSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
         // An empty string, the default, means initData requests nothing.
         fecthProvideStr=BundleUtils.getString(savedInstanceState,this,fetchProvider,"");
         MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--fetchProvider onCreate fecthProvideStr= "+fecthProvideStr);
         channelName=BundleUtils.getString(savedInstanceState,this,"CHANNELNAME","");
         // The keys are spelled exactly as getBundle writes them; a missing value gives -1.
         channelNumber=BundleUtils.getLong(savedInstanceState,this,"CHANNLENUM",-1);
         channelId=BundleUtils.getLong(savedInstanceState,this,"CHANNLEID",-1);
         MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--initData fecthProvideStr= "+fecthProvideStr+",channelName="+channelName+",channelNumber="+channelNumber+",channelId="+channelId);
         if(fecthProvideStr.equals("")) {
         }
         
      }
      
      @Override
      public void onResume()
      {
         super.onResume();
         
         updateUi();
      }
      
      @Override
      public void initializeUi()
      {
         super.initializeUi();
         // The channel number and name, joined by a tab, fill the format placeholder; for example,
         // channel 7 named "News" gives "7\tNews".
         String caption = String.format(getResources().getString(R.string.netepg_getEpgSourceHint), channelNumber+"\t"+channelName);
         setTopBarCaption(caption);
         setTopBarBackButtonVisible(true);
         
         FlatUiUtils.updateFlatUiActionBar(this, true, true,caption, 1,null);
         // The wrapper must be set before initData, which uses it to request lineups.
         e3BritevanServiceWrapper=E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(getActivity());
         initView();
         // initView runs first so that mList exists when the lineup reply fills it.
         initData();
      }
      
      private void initView()
      {
         // This fragment is passed as the click listener, so taps on list items reach
         // onItemClicked.
         mList = new StdList(getActivity(), new SubviewLookup(this),R.id.stdlist, this);
         
         if (Config.isFlatUiEnabled())
         {
            
            mSearchView = (SearchView) findViewById(R.id.search_view);
            
            if (null != mSearchView)
            {
               // Every text change refilters the list, while submit only hides the keyboard; both
               // return true to mark the event handled.
               mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
               {
                  
                  @Override
                  public boolean onQueryTextSubmit(String query)
                  {
                     // Hide the keyboard here
                     InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                     View focus = getActivity().getCurrentFocus();
                     // With no focused view there is no window token to pass, so the keyboard is
                     // left as is.
                     if (null != focus)
                     {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                     }
                     return true;
                  }
                  
                  @Override
                  public boolean onQueryTextChange(String newText)
                  {
                     updateSearchFilter(newText);
                     return true;
                  }
               });
               
               mSearchView.setOnCloseListener(new SearchView.OnCloseListener()
               {
                  
                  @Override
                  public boolean onClose()
                  {
                     updateSearchFilter("");
                     // After the filter is reset, returning false lets SearchView run its default
                     // close behaviour.
                     return false;
                  }
               });
               
               /**
                * Here, we simulate the tricky part, show the proper SearchView border
                */
               
               int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
               // Looks up the platform's internal search plate by resource name; getIdentifier
               // returns 0 when the name is unknown, so the lookup can yield null, hence the check
               // below.
               @SuppressWarnings("deprecation")
               final LinearLayout searchPlate = (LinearLayout) mSearchView.findViewById(searchPlateId);
               if (null != searchPlate)
               {
                  
                  // A pre-draw listener is used because the plate's width and height are known
                  // only after layout.
                  searchPlate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                  {
                     
                     @Override
                     public boolean onPreDraw()
                     {
                        
                        // Returning true lets the frame draw; getResources below needs the
                        // fragment to be attached.
                        if (null == getActivity())
                           return true;
                        
                        int width = searchPlate.getWidth();
                        int height = searchPlate.getHeight();
                        
                        // Before layout both sizes are 0, which createBitmap rejects, so the
                        // listener stays registered and tries again on the next frame.
                        if ((width <= 0) || (height <= 0))
                           return true;
                        int searchSelectColorID = FlatUiUtils.getBottomColorForActionBar(1);
                        // TODO : Get color resouce ID from Flat UI format
                        // resouce.
                        int searchSelectColor = getResources().getColor(searchSelectColorID);
                        
                        // The bitmap matches the plate's size, so the drawn edges line up with the
                        // plate's bounds.
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        
                        int thickness = getResources().getDimensionPixelSize(R.dimen.flat_ui_action_bar_bottom_line_height);
                        
                        Paint paint = new Paint();
                        paint.setColor(searchSelectColor);
                        
                        // The side ticks are ten times the line thickness tall. With thickness 2
                        // on a 300x40 plate, the left tick covers x 0 to 2 and y 20 to 40, the
                        // bottom line covers the full width at y 38 to 40, and the right tick
                        // covers x 298 to 300 and y 20 to 40.
                        Canvas canvas = new Canvas(bitmap);
                        
                        // Left
                        canvas.drawRect(new Rect(0, bitmap.getHeight() - (thickness * 10), thickness, bitmap.getHeight()), paint);
                        
                        // Bottom
                        canvas.drawRect(new Rect(0, bitmap.getHeight() - thickness, bitmap.getWidth(), bitmap.getHeight()), paint);
                        
                        // Right
                        canvas.drawRect(new Rect(bitmap.getWidth() - thickness, bitmap.getHeight() - (thickness * 10), bitmap.getWidth(), bitmap.getHeight()), paint);
                        
                        // The drawn bitmap replaces the plate's background.
                        UIUtils.setBackground(searchPlate, new BitmapDrawable(getResources(), bitmap));
                        // drawn once: a new background redraws the plate, which would draw it again
                        searchPlate.getViewTreeObserver().removeOnPreDrawListener(this);
                        
                        return true;
                     }
                  });
               }
            }// end of if null != mSearchView
            
         }
         
      }
      
   
      protected void updateSearchFilter(String key)
      {
         // The adapter is null until setupStdList runs, so typing before the lineups arrive
         // filters nothing.
         ListAdapter la = mList.getAdapter();
         if (null != la)
         {
            la.getFilter().filter(key);
         }
      }
   
      /**
       * Set in initializeUi and used by initData and by the worker queued in onItemClicked.
       */
      E3BritevanServiceWrapper e3BritevanServiceWrapper;
   
      private void initData(){
            // For the text "Provider (42)", start is the index of the last "(" and the substring
            // runs from after it up to the final character, giving "42"; text with no "(" gives
            // start -1 and returns the whole text minus its last character.
            if(!fecthProvideStr.equals("")){
               int start=fecthProvideStr.lastIndexOf("(");
               String fetchProvideId=fecthProvideStr.substring(start+1,fecthProvideStr.length()-1);
               MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--initData  fetchProvideId= "+fetchProvideId);
               // The zip is read from preferences as stored; unlike the dialog, this code sets no
               // default.
               String zipcode = netEpgSharedPreference.getEpgZip();
               // Uses the application context; the lineup reply comes back to handler with what
               // set to smsupdateChannelLineupHander.
               e3BritevanServiceWrapper.channelLineUp(getActivity().getApplicationContext(), mBaseHandler,handler, zipcode, fetchProvideId);
            }
      }
      /**
       * The what value this fragment's handler acts on, so it must match the value the service
       * posts for a lineup reply.
       */
      public static final int smsupdateChannelLineupHander=1111;
      public static String smsupdateProviderListHanderKey="providerList";
      /**
       * Built with the no-argument constructor, so it runs on the looper of the thread that
       * creates the fragment; messages with any other what value are ignored.
       */
      Handler handler=new Handler(){
         @Override
         public void handleMessage(Message msg)
         {
            if(msg.what==smsupdateChannelLineupHander){
               // The cast is unchecked, so msg.obj must be an ArrayList of ChannelLineUp.
               arrayList=(ArrayList<ChannelLineUp>) msg.obj;
               setUpChannelLineUpList(arrayList);
            }
         }
      };
      @Override
      public void updateUi()
      {
         super.updateUi();
      }
   
   
      @Override
      public boolean onItemLongClick(ListItem item, View view, int position, long resId)
      {
      
         // Returning false leaves the long press unconsumed, so it does nothing here.
         return false;
      }
   }
   
   
   
   
   
   
   
   ////////////////////////////////////////////////////////////////////////////
   // Constructor
   //
   public NetEpgGetEpgSourceSettingActivity()
   {
      // Places Fragment into R.id.fragment of the act_simple_frag_container layout.
      super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
   }
   
   
   public static Bundle getBundle(String fetchProviderIdStr,String channelName,long channelNumber,long channelId)
   {
      // The keys must match those that onCreate reads, including the spellings CHANNLENUM and
      // CHANNLEID.
      Bundle _bundle = new Bundle();
      _bundle.putString(Fragment.fetchProvider, fetchProviderIdStr);
      _bundle.putString("CHANNELNAME", channelName);
      _bundle.putLong("CHANNLENUM", channelNumber);
      _bundle.putLong("CHANNLEID", channelId);
      return _bundle;
   }
   
   
}
