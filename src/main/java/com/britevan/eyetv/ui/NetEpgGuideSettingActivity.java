/*
 * Lets the user choose the zip code and EPG guide provider for one channel, then move on to the
 * EPG source screen with that choice. The outer container only supplies the layout and the nested
 * Fragment, and callers build the fragment's arguments with getBundle. Each onResume runs
 * updateUi, which redraws the zip and server list, shows a placeholder provider row and asks
 * E3BritevanServiceWrapper for the providers of the stored zip. Results come back through the
 * Handler, which stores providerList and resets fetchProviderSelection to 0. The provider popup
 * and the OK button then read that shared list and index.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.popups.ChangeZipPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.ui.popups.SettingsInfoPopUp;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;
import com.evmero.netepg.util.CheckZip;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.evmero.util.GlobalUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Vector;

public class NetEpgGuideSettingActivity extends FragContainer {
	public NetEpgGuideSettingActivity()
	{
		// Every instance hosts the nested Fragment inside the shared simple container layout.
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}
	
	/**
	 * These are the argument keys that getBundle writes and Fragment.onCreate reads back. A
	 * missing key makes the fragment fall back to its defaults: server type 0, an empty name, and
	 * -1 for the channel number and id.
	 */
	public static final String SELECTEDSEVERTYPE = "selectedSeverType";	
	public static final String CHANNELNAME = "CHANNELNAME";
	public static final String CHANNLENUM = "CHANNLENUM";
	public static final String CHANNLEID = "CHANNLEID";
		
	/**
	 * seletetedServerType is later used as an index into NetEpgSharedPreference.ServerTypes, so it
	 * must lie within that array's range; for example, 0 picks its first entry.
	 */
	public static Bundle getBundle(long seletetedServerType,String channelName,long channelNum,long channelId) {
		Bundle bundle = new Bundle();
			
		bundle.putLong(SELECTEDSEVERTYPE, seletetedServerType);
		bundle.putString(CHANNELNAME, channelName);
		bundle.putLong(CHANNLENUM, channelNum);
		bundle.putLong(CHANNLEID, channelId);
			
		return bundle;
	}
	public static class Fragment extends BasicFragment implements StdList.OnClickListener
	{
		public Fragment() {
			super(R.layout.frag_netepg_assign_epgguide_settings_flat);
		}	
		Button bt_netepg_assign_epgguide_settings_cancel;
		Button bt_netepg_assign_epgguide_settings_ok;		
		
		/**
		 * -1 marks a value that has not been read yet; onCreate overwrites all three fields from
		 * the arguments or the saved state.
		 */
		private long serverType = -1;
		private long channelNumber = -1;
		private long	channelId = -1;
		
		/**
		 * This field is assigned in updateNetEpgAssignEpgGuideSetting, so the zip dialog can only
		 * save a zip after that method has run. updateUi runs it on every resume.
		 */
		NetEpgSharedPreference netEpgSharedPreference;
		String serverTypeStr;
		private String channelName;
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);		
			
			// serverType defaults to 0 when absent and is cast to int to pick the display name; a
			// value outside ServerTypes would throw here.
			serverType = BundleUtils.getLong(savedInstanceState, this, SELECTEDSEVERTYPE, 0);
			serverTypeStr = NetEpgSharedPreference.ServerTypes[(int) serverType];
			channelName = BundleUtils.getString(savedInstanceState, this, CHANNELNAME, "");	
			channelNumber = BundleUtils.getLong(savedInstanceState, this, CHANNLENUM, -1);
			channelId = BundleUtils.getLong(savedInstanceState, this, CHANNLEID, -1);
			
			GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--initData serverType= "
					+ serverType + ",channelName=" + channelName + ",channelNumber=" + channelNumber+",channelId="+channelId); 			
		}
		
		
		
		
		@Override
		public void onResume()
		{
			super.onResume();
			updateUi();
		}

		/**
		 * Binds the two list views and the buttons, and obtains the service wrapper.
		 * initFetchProvidersData and the zip dialog both dereference e3BritevanServiceWrapper, so
		 * this must run before updateUi.
		 */
		@Override
		public void initializeUi()
		{
			super.initializeUi();
			initView();
			setTopBarCaption(R.string.netepg_assign_epgguide_settings);

			setTopBarBackButtonVisible(true);
			setOrientation(EyeTVApp.getAppResources().getConfiguration().orientation);
			FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.netepg_assign_epgguide_settings), 4, EnumSet.of(FlatUiUtils.ActionButton.HELP));
			e3BritevanServiceWrapper = E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(getActivity());			
			
			mNetEpgAssignEpgGuideSettings.init(getActivity(), this, R.id.netepg_assign_epgguide_setting_list,R.id.netepg_assign_epgguide_setting_list_caption);
			mNetEpgAssignEpgGuideProverder.init(getActivity(), this, R.id.netepg_assign_epgguide_list,R.id.netepg_assign_epgguide_list_caption);
		}
		
		
		/**
		 * Only in tablet mode, lays the button row side by side in landscape and stacks it in
		 * portrait. Any other orientation value, and phone mode, leave the layout as inflated.
		 */
		private void setOrientation(int orientation) {
			if (Config.isTabletMode()) {
				LinearLayout bt_netepg_assign_epgguide_settings = (LinearLayout) findViewById(R.id.bt_netepg_assign_epgguide_settings);
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					bt_netepg_assign_epgguide_settings.setOrientation(LinearLayout.HORIZONTAL);
				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					bt_netepg_assign_epgguide_settings.setOrientation(LinearLayout.VERTICAL);
				}
			}
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig)
		{
			super.onConfigurationChanged(newConfig);
			setOrientation(newConfig.orientation);
		}

		private void initView() {
			bt_netepg_assign_epgguide_settings_cancel = (Button) findViewById(R.id.bt_netepg_assign_epgguide_settings_cancel);
			bt_netepg_assign_epgguide_settings_ok = (Button) findViewById(R.id.bt_netepg_assign_epgguide_settings_ok);

			bt_netepg_assign_epgguide_settings_cancel.setOnClickListener(onClickListener);
			bt_netepg_assign_epgguide_settings_ok.setOnClickListener(onClickListener);

		}
		
		/**
		 * These are the item ids given to the rows and matched in onItemClicked. The server row
		 * (2) has no case there, so tapping it does nothing.
		 */
		private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP = 1;
		private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_SERVER = 2;
		private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER=3;
		
		protected BaseListView mNetEpgAssignEpgGuideSettings = BaseListView.createListView(true, false); 
		protected BaseListView mNetEpgAssignEpgGuideProverder = BaseListView.createListView(true, false); 
		
		/**
		 * On the positive button, the entered zip is checked with CheckZip. An invalid value only
		 * shows a toast and keeps the old zip. A valid one is saved, redrawn in the settings list
		 * and used to fetch a new provider list, which arrives through handler.
		 */
		protected void showEnterZipDialog(final Activity activity)
		{
			final ChangeZipPopup popup = new ChangeZipPopup(getActivity());
			popup.setOnClickListener(new DialogInterface.OnClickListener()
			{				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						String zipCode = popup.getZipCode();
						
						boolean isNum = CheckZip.checkZip(zipCode);
						if(!isNum)
						{
							RemindUtil.showToast(activity, getFragmentContainer().getString(R.string.netepg_enterCorrectZipCode));
						}
						else
						{
							netEpgSharedPreference.setEpgzip(zipCode);
							updateNetEpgAssignEpgGuideSetting();
							e3BritevanServiceWrapper.fetchProviders(getActivity(),mBaseHandler,handler,zipCode);													
						}					
					}
				};
			});
			popup.show();				
	    }
		
		/**
		 * Fetches providers for the stored zip. An empty stored zip is replaced by the literal
		 * default and written back, so later reads see that default too.
		 */
		private void initFetchProvidersData()
		{				
			NetEpgSharedPreference netEpgSharedPrefrence = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
			String zipCode =netEpgSharedPrefrence.getEpgZip();					
			GlobalUtils.debug(GlobalUtils.TAG,"NetEpgGuideSettingActivity--initData initData "+zipCode);
			if(zipCode.equals(""))
			 {
				 zipCode = "55555";
				 netEpgSharedPrefrence.setEpgzip("55555");
				 GlobalUtils.debug(GlobalUtils.TAG,"NetEpgGuideSettingActivity--equals zipCode "+"55555");
			 }			
			GlobalUtils.debug(GlobalUtils.TAG,"NetEpgGuideSettingActivity--initData zipCode "+zipCode);		
			e3BritevanServiceWrapper.fetchProviders(EyeTVApp.getAppContext().getApplicationContext(), mBaseHandler, handler, zipCode);		
		}								
		/**
		 * The order matters. The settings refresh loads netEpgSharedPreference and applies the
		 * default zip first. The provider row then shows the "getting provider" text, or the
		 * current selection if a list is already held. Only after that is a new fetch started.
		 */
		@Override
		public void updateUi()
		{
			super.updateUi();		
			updateNetEpgAssignEpgGuideSetting();
			updateNetEpgAssignEpgGuideProverderList(getString(R.string.netepg_assign_epgguide_settings_Provider),getFragmentContainer().getString(R.string.netepg_assign_guaidesetting_gettingprovider));	
			initFetchProvidersData();									
		}
		
		/**
		 * Rebuilds the two-row settings list: zip (id 1) and server type (id 2). It applies the
		 * same empty-zip default as initFetchProvidersData, so the value shown and the value
		 * fetched agree.
		 */
		private void updateNetEpgAssignEpgGuideSetting()
		{				
			mNetEpgAssignEpgGuideSettings.clearList();	
			       				             											
	         netEpgSharedPreference =NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
	         String zipCode =netEpgSharedPreference.getEpgZip();
			 GlobalUtils.debug(GlobalUtils.TAG,"NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode "+zipCode);
			 if(zipCode.equals(""))
			 {
				 zipCode = "55555";
				 netEpgSharedPreference.setEpgzip("55555");
				 GlobalUtils.debug(GlobalUtils.TAG,"NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode "+"55555");
			 }			
			 GlobalUtils.debug(GlobalUtils.TAG,"NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode "+zipCode);		 
	         mNetEpgAssignEpgGuideSettings.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP, getString(R.string.netepg_zip_code),zipCode, true, true));	
	         mNetEpgAssignEpgGuideSettings.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_SERVER, getString(R.string.netepg_assign_epgguide_settings_server),serverTypeStr, true, true));
	         mNetEpgAssignEpgGuideSettings.update(true);				
		}
		/**
		 * Holds the provider names from the last fetch. It is null until the first result arrives
		 * and is indexed by fetchProviderSelection.
		 */
		ArrayList<String> providerList;
		/**
		 * The message code and bundle key under which the handler expects the fetched provider
		 * names.
		 */
		public static final int smsupdateProviderListHander = 11;
		public static String smsupdateProviderListHanderKey = "providerList";
				
		/**
		 * An empty title falls back to the provider caption. The row shows defItemValue unless
		 * providers are held, in which case it shows the selected one; for example, with three
		 * names and fetchProviderSelection 1, the second name is shown.
		 */
		private void updateNetEpgAssignEpgGuideProverderList(String title,String defItemValue)
		{
			if(TextUtils.isEmpty(title))
			{
				title=getString(R.string.netepg_assign_epgguide_settings_Provider);
			}
			mNetEpgAssignEpgGuideProverder.clearList();
			String itemValue=defItemValue;
			if(providerList!=null&&providerList.size()>0)
			{
				itemValue=providerList.get(fetchProviderSelection);
			}					           
			mNetEpgAssignEpgGuideProverder.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER, title, itemValue, true, true));			
			mNetEpgAssignEpgGuideProverder.update(true);				
		}
		
		/**
		 * Handles fetch and account results. Code 1 starts another provider fetch, and code 11
		 * installs the new list and selects its first entry. MSG_ACCOUNT triggers activityAccount
		 * and shows the account as email(extra) under the account hint.
		 */
		Handler handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				int msgId = msg.what;				
				switch (msgId)
				{
				case 1:
				{					
					initFetchProvidersData();			
				}					             
				break;
				case smsupdateProviderListHander:
				{
					Bundle bundle = msg.getData();
					providerList =bundle.getStringArrayList(smsupdateProviderListHanderKey);	
					// Reset to 0 because the earlier index may not exist in the new list.
					fetchProviderSelection =0;										    
					updateNetEpgAssignEpgGuideProverderList("","");	
				}					
				break;
				case E3BritevanServiceWrapper.MSG_ACCOUNT:
				{
					 e3BritevanServiceWrapper.activityAccount(getContext(),mBaseHandler,handler);
					Bundle bundle =msg.getData();
					String email =bundle.getString("email");
					String extra =bundle.getString("extra");
					String emailStr = email+"("+extra+")";											    
					updateNetEpgAssignEpgGuideProverderList(getString(R.string.netepg_setting_acount_hint),emailStr);
				}
				break;				
				}
			}	
		};

		/**
		 * Returning false leaves long presses unconsumed.
		 */
		@Override
		public boolean onItemLongClick(ListItem item, View view, int position, long id) {
			return false;
		}		
		
		
		/**
		 * Cancel leaves the screen. OK needs a non-empty provider list: it passes the selected
		 * provider name, with the channel name, number and id from the arguments, to the EPG
		 * source screen. Without a list it shows a no-data toast instead.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();				
				if (id == bt_netepg_assign_epgguide_settings_cancel.getId())
				{
					onBackPressed();
				}
				else if(id == bt_netepg_assign_epgguide_settings_ok.getId())
				{
					if(providerList!=null&&providerList.size()>0)
					{
						Bundle bundle = NetEpgGetEpgSourceSettingActivity.getBundle(providerList.get(fetchProviderSelection), channelName, channelNumber,channelId);
						ActivityUtils.startFragment(getFragmentContainer(),NetEpgGetEpgSourceSettingActivity.class, bundle, 0, 0);
					}					
					else
					{
						RemindUtil.showToast(getActivity(), getFragmentContainer().getString(R.string.netepg_assign_epgguide_provider_list_no_data));
					}
					
				}
				
			}
		};		
							
		@Override
		public void onItemClicked(ListItem item, View view) 
		{
			int id = (int)item.getId();
			switch(id)
			{
				case LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP:
				{
					showEnterZipDialog(getActivity());
				}
				break;
				// With a logged-in account and a non-empty list, the provider chooser opens; with
				// no list, a toast is shown and the fetch is repeated. Without a login, the user
				// is sent to the net EPG settings, either by switching category inside EyeTVMain
				// or by starting NetEpgSettingsActivity from any other host.
				case LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER: 
				{
					// 102: account is logged in
					boolean isLogin = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu==102;
					if(isLogin)
					{
						if(providerList!=null&&providerList.size()>0)
						{
							showFetechProviderListPopUp(); 							
						}
						else
						{
							RemindUtil.showToast(getActivity(), getFragmentContainer().getString(R.string.netepg_assign_epgguide_provider_list_no_data));
							initFetchProvidersData();
						}						
					}
					else
					{
						FragmentActivity activity = getActivity();
						if (activity instanceof EyeTVMain)
						{
							((EyeTVMain) activity).selectFragment(EyeTVMain.CATEGORY_NETEPG);
						}
						else
						{
							ActivityUtils.startFragment(getFragmentContainer(), NetEpgSettingsActivity.class, null, 0, 0);
						}
					}					
				}	
				break;
			}							
		}
		
		/**
		 * The list is copied into a Vector for RadioItemsPopup, with the current index
		 * preselected. Only a non-negative which is an item index; negative values are
		 * DialogInterface button codes and are ignored, which leaves the selection unchanged.
		 */
		private void showFetechProviderListPopUp()
		{			
			Vector<String> providers = new Vector<String>(providerList);			
			final RadioItemsPopup popup = new RadioItemsPopup(getActivity(), getString(R.string.netepg_assign_epgguide_settings_popup_title_fetechprovider), providers, fetchProviderSelection);						
			popup.setOnClickListener(new DialogInterface.OnClickListener()
			{								
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (which >= 0)
					{
						fetchProviderSelection = which;						
						updateNetEpgAssignEpgGuideProverderList("","");
						dialog.dismiss();
					}					
				}
			});
			popup.show();
		}
		
		/**
		 * Stays -1 until the first list arrives. The handler then sets it to 0, the popup sets it
		 * to the chosen index, and it is only read while providerList is non-empty.
		 */
		int fetchProviderSelection = -1;
		/**
		 * The hint string is formatted with the server type name taken in onCreate.
		 */
		private void showFetechProviderHelpPopUp()
		{
			SettingsInfoPopUp setinfo = new SettingsInfoPopUp(getActivity(), getString(R.string.netepg_assign_epgguide_settings_fetchprovidersetting));
			setinfo.setTextSectionOne(		
					"",String.format((getString(R.string.netepg_assign_epgguide_settings_hint)),serverTypeStr));
			setinfo.show();		
		}
		
		E3BritevanServiceWrapper e3BritevanServiceWrapper;
		
		/**
		 * Only HELP is enabled in initializeUi, and only HELP is handled here.
		 */
		@Override
		public void onActionButtonClicked(FlatUiUtils.ActionButton button, View view) 
		{
			if(FlatUiUtils.ActionButton.HELP == button)
			{
				showFetechProviderHelpPopUp();
			}
		}
	}
}
