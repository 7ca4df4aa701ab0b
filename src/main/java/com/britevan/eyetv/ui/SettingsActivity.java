/*
 * Hosts one settings fragment that builds three lists (channels, device, app) from the current
 * device's initialization state, feature flags and stored settings, and routes each tap by the
 * item's numeric id to a sub-screen, a dialog or an in-place toggle. initializeUi binds the lists
 * to their views, creates the recording preference store and sets up the action bar. updateUi then
 * clears and refills all three lists. It runs on resume, after each setting change made here, and
 * on every device event, so the lists follow the device and the discovered devices.
 * updateAppSetting reads mStorage, which initializeUi creates, so initializeUi must have run
 * before the first refresh.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.ui.popups.TimeshiftBufferPopup;
import com.britevan.eyetv.ui.popups.WifiAutoConnectPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.LocalizationUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.netstreamair.fragment.NetStreamAirUpdateActivity;
import com.evmero.netstreamair.fragment.NetStreamDetechDeviceActivity;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Container activity whose constructor passes the base a layout, the view id that holds the
 * fragment, and the nested Fragment class to place there.
 */
public class SettingsActivity extends FragContainer {
	public PlayViewActivity mActivity=new PlayViewActivity();
    public static final String TAG = "SettingsActivity";
    /**
     * Being static, this index outlives each dialog and fragment instance; it starts at 0, which
     * is HD.
     */
    private static int choose=0;    // selected index in the video quality dialog
	/**
	 * Row indexes of the video quality dialog, in the same order as its items array; onItemClicked
	 * maps each row to a transcoding profile string and back.
	 */
	public final static int HD = 0;
	public final static int SD = 1;
	public final static int ORIGINAL = 2;

	public SettingsActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * Settings screen proper; as the list click listener it receives every tap on an item in any
     * of the three lists through onItemClicked.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
        /**
         * The three lists are created with the fragment but bound to their views only in
         * initializeUi; every update method clears its list before refilling, so repeated
         * refreshes never stack duplicate entries.
         */
        protected BaseListView mChannelSettings = BaseListView.createListView(true, false);
        protected BaseListView mDeviceSettings = BaseListView.createListView(true, false);
        protected BaseListView mAppSettings = BaseListView.createListView(true, false);
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();

        public Fragment() {
            super(Config.isFlatUiEnabled() ? R.layout.frag_settings_flat : R.layout.frag_settings);
        }
        
        /**
         * Preference store opened in initializeUi under PlayViewActivity.SP_RECORDING; only its
         * "mStorage" key is read and written here.
         */
        private SharePreference mStorage;
        /**
         * Item ids that onItemClicked switches on, grouped by section: 1x for channels, 2x for the
         * device, 3x and 40 for the app. Each must stay distinct, because the switch dispatches on
         * the id alone.
         */
        private static final int LISTID_APP_VIDEOQUALITY = 30;
        
        private static final int LISTID_CHANNELS_SORT = 10;
        private static final int LISTID_CHANNELS_SCAN = 11;
        
        private static final int LISTID_DEVICE_INFO = 20;
        private static final int LISTID_DEVICE_SETTINGS = 21;
        private static final int LISTID_DEVICE_SELECT = 22;
        private static final int LISTID_DEVICE_NETSTREAMAIRWIFISETUP = 23;
        private static final int LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE = 24;

        private static final int LISTID_APP_TIMESHIFT = 31;
        private static final int LISTID_APP_PLAY_IN_BACKGROUND = 32;
        private static final int LISTID_WIFILIST = 33;
        private static final int LISTID_PARENTAL_CONTROL = 34;
        private static final int LISTID_APP_RECORDING_STORAGE = 35;
        private static final int LISTID_APP_ENABLE_HW_DECODING = 36;
        private static final int LISTID_APP_ADVANCED_SETTINGS = 37;
        private static final int LISTID_APP_ABOUT = 40;

        @Override
        public void initializeUi() {
            super.initializeUi();

            setTopBarCaption(R.string.settings_section_name);
            mStorage = new SharePreference(getActivity(), PlayViewActivity.SP_RECORDING, Activity.MODE_PRIVATE);

            setTopBarBackButtonVisible(!Config.isTabletMode());

            EnumSet<FlatUiUtils.ActionButton> hiddenSet = null;
            // The MENU action button is shown only under flat UI, with Ui_UseIOSUI off and
            // advanced settings available, and leads to advanced settings through
            // onActionButtonClicked. Otherwise the bar has no buttons.
            if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable())
                hiddenSet = EnumSet.of(FlatUiUtils.ActionButton.MENU);

            FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false, getString(R.string.settings_section_name), 4, hiddenSet);

            mChannelSettings.init(getActivity(), this, R.id.channels_list, R.id.channels_list_caption);
            mDeviceSettings.init(getActivity(), this, R.id.device_list, R.id.device_list_caption);
            mAppSettings.init(getActivity(), this, R.id.app_settings_list, R.id.app_settings_list_caption);
        }

        @Override
        public void updateUi() {
            super.updateUi();

            updateChannelSettings();
            updateDeviceSettings();
            updateAppSetting();
            LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--updateUi");
        }

        /**
         * Trace by state: with no device, or a device with a remote channel list, or an
         * initialization state of 1 or less, the list stays empty. State 2 shows one loading
         * placeholder. State 3 or more shows the scan entry, plus the edit entry unless
         * Feature.RemoteControl is set.
         */
        private void updateChannelSettings() {
            mChannelSettings.clearList();

            if (null != mEyeTVDevice) {
            	
              	final int initState = mEyeTVDevice.getInitializationState();
              	
              if (!mEyeTVDevice.hasRemoteChannelList() && initState > 1) {
            	  
                  // The channel count sums every channel list and skips null ones; lists of 40 and
                  // 12 channels give "52" followed by the channel word.
                  if (initState > 2) {
                      int chCount = 0;
                      for (int i = 0; i < Globals.getChannelListsCount(); ++i) {
                          final ChannelList chList = Globals.getChannelList(i);
                          if (null != chList)
                              chCount += chList.getCount();
                      }

                      mChannelSettings.add(ItemWithExtraInfo.createItem(LISTID_CHANNELS_SCAN, getString(R.string.settings_scan_channels), "", true, true));
                      
                      if(!Feature.RemoteControl)
                          mChannelSettings.add(ItemWithExtraInfo.createItem(LISTID_CHANNELS_SORT, getString(R.string.settings_edit_channel_list), String.format("%d %s", chCount, getString(R.string.settings_section_channel)), true, true));
                  } else {
                	  
                      if (Config.isFlatUiEnabled()) {
                          // The placeholder has id -1, which matches no case in onItemClicked, so
                          // tapping it does nothing.
                          final FlatItemInfo flatItem = new FlatItemInfo(-1, getString(R.string.channels_loading_status), "", 0, "", true, false);
                          mChannelSettings.add(flatItem);
                      } else {
                          mChannelSettings.add(new SimpleTextItemTiled(-1, getString(R.string.channels_loading_status), true, 0, 0));
                     }
                 }
              } 
            }
            
            // Runs even when nothing was added, so the view drops entries left from a previous
            // state.
            mChannelSettings.update(true);
        }

        /**
         * Lists, in order, the device info or settings entry, the select-device entry, then the
         * Wi-Fi setup and firmware update entries when their features are on.
         */
        private void updateDeviceSettings() {
            mDeviceSettings.clearList();
          
            if(null != mEyeTVDevice) {
                LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--updateDeviceSettings mEyeTVDevice= " + mEyeTVDevice);
                LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--updateDeviceSettings InitializationState= " + mEyeTVDevice.getInitializationState());
            }
            
            // Above state 1, a device with extended settings gets a settings entry and any other
            // device a read-only info entry; the device name is put into either format string.
            if (null != mEyeTVDevice && mEyeTVDevice.getInitializationState() > 1) {
                if (mEyeTVDevice.hasExtendedSettings()) {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_SETTINGS, String.format(getString(R.string.settings_devices_settings), mEyeTVDevice.getDeviceName()), "", true, true));
                } else {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_INFO, String.format(getString(R.string.settings_current_device_info), mEyeTVDevice.getDeviceName()), "", true, true));
                }
            }

            // Select-device appears only when there is something to switch to: with no current
            // device, at least one discovered device; with a current device, at least two.
            // Feature.Device.DetectMeron shows it regardless. For example, connected with one
            // device discovered, the entry is hidden.
            if ((null == mEyeTVDevice && Globals.getDiscoveredDevicesCount() > 0) || (null != mEyeTVDevice && Globals.getDiscoveredDevicesCount() > 1)
                || Feature.Device.DetectMeron ) 
         
            {
                if (Config.isFlatUiEnabled()) {
                    // Under flat UI the entry also shows the last used device's name as its extra
                    // text.
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_SELECT, getString(R.string.settings_select_device), Settings.Device.LastDevice.getDeviceName(), true, true));
                } else {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_SELECT, getString(R.string.settings_select_device), "", true, true));
                }
            }
            
            // The label is only written to the debug log.
            final String  appIcon_label = getActivity().getString(R.string.appicon_label);
            
            LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--updateDeviceSettings appIcon_label= " + appIcon_label);
            
          if(Feature.NetstreamAirWiFiSetup)
          {
            mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_NETSTREAMAIRWIFISETUP,  getActivity().getString(R.string.netstream_air_wifi_setup),"", true, true));      
         }

         if(Feature.FirmwareUpdate )
         {  
               String updateText = getActivity().getString(R.string.firmware_update);
               // This entry's id, LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE, is the one onItemClicked
               // sends to NetStreamAirUpdateActivity.
               mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE, updateText , "", true, true)); 
        }    
            mDeviceSettings.update(true);
        }

        /**
         * Video quality and About are always present, with About last; every entry between them
         * depends on a feature flag, a device condition or a config check.
         */
        private void updateAppSetting() {

            mAppSettings.clearList();
            
            // Video quality setting
            mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_VIDEOQUALITY, getString(R.string.video_quality) , "" , true, true));
          
            if (Feature.Timeshift) {
                final String s = getString(R.string.timeshift_off);
                // When timeshift is enabled, the stored buffer size is divided by 1024 before
                // formatting, so 2048 shows as 2; otherwise the "off" string is used. Under flat
                // UI this text is replaced by PlayerUtils' own wording for the raw value.
                final String text = Config.isTimeshiftEnabled() ? String.format(getString(R.string.timeshift_format_megabytes_integer), Settings.Global.TimeshiftBufferSize.getValue() / 1024) : s;
                final String timeshiftValue = Config.isFlatUiEnabled() ? PlayerUtils.getTimeShiftValuesText(Settings.Global.TimeshiftBufferSize.getValue()) : text;
                // With Feature.Dyle.Drm set, the timeshift entry is left out even though
                // Feature.Timeshift is on.
                if (! Feature.Dyle.Drm)
                	mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_TIMESHIFT, getString(R.string.settings_timeshiftbuffer), timeshiftValue, true, true));
                
            }

            if (Feature.PlayInBackground)
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_PLAY_IN_BACKGROUND, getString(R.string.settings_play_in_background), LocalizationUtils.propToString(Settings.Global.PlayAudioInBackground), true, true));

            // Where the player records: 0 on the box's network storage, else (default 1) on this device.
            if (Feature.NasPVR && null != EyeTVDeviceNetwork.getAddress(mEyeTVDevice) && !EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_RECORDING_STORAGE, getString(R.string.file_source), getString(mStorage.getSharedPreferenceValue("mStorage", 1) == 0 ? R.string.file_source_Netstream : R.string.file_source_local), true, true));

            // The extra text shows the current WifiAutoConnectEnabled state, so a change made from
            // the popup becomes visible only after updateUi.
            if (Feature.Wifi.AutoConnect) {
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_WIFILIST, getString(R.string.frag_settings_auto_connect), LocalizationUtils.propToString(Settings.Global.WifiAutoConnectEnabled), true, true));
            }

            if (PlayerUtils.requiresParentalControl())
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_PARENTAL_CONTROL, getString(R.string.par_cntrl_restrictions), LocalizationUtils.propToString(Settings.Global.ParentalControlEnabled), true, true));

            if (Config.isHardwareDecodingAvailable())
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_ENABLE_HW_DECODING, getString(R.string.settings_enable_hardware_decoding), LocalizationUtils.propToString(Settings.Global.EnableHardwareDecoding), true, 0, true));

            // In-list entry for advanced settings, shown only with Ui_UseIOSUI on. initializeUi
            // covers the case with it off through the MENU action button, so under flat UI
            // advanced settings are reachable either way when available.
            if (Feature.FlatUi) {
                if (Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
                    mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_ADVANCED_SETTINGS, getString(R.string.settings_advanced_settings), "", true, true));
                }
            }

            mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_ABOUT, getString(R.string.settings_about_app), "", true, true));

            mAppSettings.update(true);
        }
                
        @Override
        public void onItemClicked(ListItem item, View view) {
            int id = (int)item.getId();

            switch (id) {
            case LISTID_DEVICE_INFO: {
                ActivityUtils.startFragment(getFragmentContainer(), DeviceInfoActivity.class, null, 0, 0);
                break;
            }

            // A Netstream 4Sat device gets its own settings screen; any other device gets the
            // generic one. With no device the tap is ignored.
            case LISTID_DEVICE_SETTINGS: {
                if (null != mEyeTVDevice) {
                    if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
                        ActivityUtils.startFragment(getFragmentContainer(), Netstream4SatDeviceSettingsActivity.class, null, 0, 0);
                    else
                        ActivityUtils.startFragment(getFragmentContainer(), DeviceSettingsActivity.class, null, 0, 0);
                }
                break;
            }

            case LISTID_DEVICE_SELECT:
                ActivityUtils.startFragment(getFragmentContainer(), SelectDeviceActivity.class, null, 0, 0);
                break;
            case LISTID_CHANNELS_SORT: {

                // With more than one channel list the user first picks a list; with one or none,
                // sorting opens directly on list index 0.
                final int chListsCount = Globals.getChannelListsCount();

                if (chListsCount > 1)
                    ActivityUtils.startFragment(getFragmentContainer(), SortChannelsFavoritesListActivity.class, null, 0, 0);
                else
                    SortChannelsActivity.Fragment.startWithListIndex(getFragmentContainer(), 0);
            }
                break;

            case LISTID_CHANNELS_SCAN:

                // Tuner types are checked in a fixed order. DVB-C wins first, so a device with
                // both cable and satellite tuners gets the cable scan. DVB-S comes next, and any
                // other device gets the DVB-T scan. Each branch breaks out of the case itself, and
                // with no device nothing opens.
                if (null != mEyeTVDevice) {
                	if (mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue()))
	                {
	                    ActivityUtils.startActivity(getActivity(), AutoscanDVBCActivity.class);
	                    LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onItemClicked--AutoscanDVBCActivity  A");
	                    break;
	                }
	                if (mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue()))
	                {
	                    // Only the satellite scan opens as a fragment in this container; the cable
	                    // and terrestrial scans start separate activities.
	                    ActivityUtils.startFragment(getFragmentContainer(), AutoscanDVBSConfigActivity.class, null, 0, 0);
	                    LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onItemClicked--AutoscanDVBSConfigActivity");
	                    break;
	                } else {
	                    ActivityUtils.startActivity(getActivity(), AutoscanDVBTActivity.class);
	                    LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onItemClicked--AutoscanDVBTActivity  B");
	                    break;
	                }
                } else
                    break;

            case LISTID_APP_TIMESHIFT:
                {
                    LogUtils.debug(getActivity().getPackageName(), "SettingActivity----OnitemClick---CurrTimeshiftBufferSize = " + Settings.Global.TimeshiftBufferSize.getValue());

                    // The popup is seeded with the current buffer size. Only the positive button
                    // stores the new size and refreshes the list; any other button leaves the
                    // setting unchanged.
                    final TimeshiftBufferPopup popup = new TimeshiftBufferPopup(getActivity(), Settings.Global.TimeshiftBufferSize.getValue());

                    popup.setOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {

                                Settings.Global.TimeshiftBufferSize.setValue(popup.getTimeshiftBufferSize());

                                LogUtils.debug(getActivity().getPackageName(), "SetttingActivity----OnitemClick---UpdateTimeshiftBufferSize = " + popup.getTimeshiftBufferSize());
                                updateUi();
                            }
                        }
                    });

                    popup.show();
                }
                break;

            case LISTID_APP_PLAY_IN_BACKGROUND:
                // Flips the stored flag, then refreshes so the entry's on/off text follows.
                Settings.Global.PlayAudioInBackground.setValue(!Settings.Global.PlayAudioInBackground.getValue());
                updateUi();
                break;

            case LISTID_APP_RECORDING_STORAGE: {
                // Row order is inverted against the stored value: row 0 (local) stores 1 and row 1
                // (Netstream) stores 0. A stored 0 preselects row 1; an unset key reads as 1, so
                // local is preselected.
                final String[] items = new String[] { getString(R.string.file_source_local), getString(R.string.file_source_Netstream) };
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.file_source);
                builder.setSingleChoiceItems(items, mStorage.getSharedPreferenceValue("mStorage", 1) == 0 ? 1 : 0, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        // Picking a row saves at once and closes the dialog; there is no confirm
                        // button.
                        mStorage.setSharedPreferenceValue("mStorage", item == 1 ? 0 : 1);
                        dialog.dismiss();
                        updateUi();
                    }
                });
                builder.show();
            }
                break;

            case LISTID_DEVICE_NETSTREAMAIRWIFISETUP:

                ActivityUtils.startFragment(getFragmentContainer(), NetStreamDetechDeviceActivity.class, null, 0, 0);
                
                break;
            case LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE:

                    ActivityUtils.startFragment(getFragmentContainer(), NetStreamAirUpdateActivity.class, null, 0, 0);
                    
                    break;
            case LISTID_APP_VIDEOQUALITY:{
            	// The stored profile selects the preselected row: the 720p string gives HD, the
            	// 576p string SD, and an empty string ORIGINAL. Any other value leaves choose at
            	// whatever it last held.
            	String quality = Settings.Global.TranscodingProfile.getValue();
            	if (quality.equals("hd_h264_720p")) {
					choose = HD;
				} else if (quality.equals("sd_h264_576p")) {
					choose = SD;
				} else if (quality.equals("")) {
					choose = ORIGINAL;
				}
            	final String[] items = new String[] { getString(R.string.video_quality_high),
                        getString(R.string.video_quality_standard),"Original"};
            	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            	builder.setTitle(R.string.video_quality);            	
            	builder.setSingleChoiceItems(items, choose, new DialogInterface.OnClickListener() {
            		
                    public void onClick(DialogInterface dialog, int item) {
                    	// Row HD stores the 720p profile and row SD the 576p profile; every other
                    	// row, meaning Original, stores an empty profile.
                    	if(item==HD)
                		{
            				Settings.Global.TranscodingProfile.setValue("hd_h264_720p");
                		}
                		else if(item==SD)
                		{
                			Settings.Global.TranscodingProfile.setValue("sd_h264_576p");
                		}
                		else
                		{
                			Settings.Global.TranscodingProfile.setValue("");
                		}
                        // The video quality entry carries no value text, so the list has nothing
                        // to refresh after this choice.
                        dialog.dismiss();
                    }
                });
            	builder.show();

        	}
                break;
                
            case LISTID_APP_ABOUT: {
                LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--OnItemClick About  isFlatUiEnabled= " + Config.isFlatUiEnabled());
                // Under flat UI, About opens as a fragment inside this container; otherwise it
                // starts as its own activity.
                if (Config.isFlatUiEnabled()) {
                    ActivityUtils.startFragment(getFragmentContainer(), AppInfoActivity.class, null, 0, 0);
                } else {
                    ActivityUtils.startActivity(getActivity(), AppInfoActivity.class);
                }
            }
                break;


            case LISTID_PARENTAL_CONTROL:
                ActivityUtils.startFragment(getFragmentContainer(), ParentalControlActivity.class, null, 0, 0);
                break;
            case LISTID_WIFILIST:

                // Flat UI uses a popup seeded with the current auto-connect flag and applies a
                // confirmed choice through WifiAutoConnectActivity's updateWifiSettings. Other UIs
                // open the full auto-connect screen instead.
                if (Config.isFlatUiEnabled()) {
                    final WifiAutoConnectPopup popup = new WifiAutoConnectPopup(getActivity(), Settings.Global.WifiAutoConnectEnabled.getValue());

                    popup.setOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                WifiAutoConnectActivity.Fragment.updateWifiSettings(popup.isChecked());
                                updateUi();
                            }
                        }
                    });

                    popup.show();
                } else {
                    ActivityUtils.startFragment(getFragmentContainer(), WifiAutoConnectActivity.class, null, 0, 0);
                }

                break;

            case LISTID_APP_ENABLE_HW_DECODING:
                // Same toggle-then-refresh pattern as play-in-background, applied to hardware
                // decoding.
                Settings.Global.EnableHardwareDecoding.setValue(!Settings.Global.EnableHardwareDecoding.getValue());
                updateUi();
                break;
            case LISTID_APP_ADVANCED_SETTINGS:
                ActivityUtils.startFragment(getFragmentContainer(), SettingsAdvancedActivity.class, null, 0, 0);
                break;
            }
        }

        @Override
        public boolean onItemLongClick(ListItem item, View v, int position, long id) {
            // Returning false leaves long presses unconsumed; no item reacts to them.
            return false;
        }

        @Override
        public void onResume() {
            // Refreshes on every return, because sub-screens opened from here can change the
            // device, the channel lists or the settings shown.
            super.onResume();
            
            updateUi();
            
            // Under this debug flag, IP discovery is stopped and started again, then discovery
            // restarts are allowed.
            if (Feature.Debug.ControlledDeviceDiscoveryRestart) {
            	LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onResume  ControlledDeviceDiscoveryRestart= " + Feature.Debug.ControlledDeviceDiscoveryRestart);
            	Globals.stopIPDeviceDiscovery();
            	Globals.startIPDeviceDiscovery();
            	Globals.setAllowDeviceDiscoveryRestart(true);
            }        
        }

        @Override
        public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousInitializationState, int currentInitializationState, int channelsDownloaded, int channelListsDownloaded) {
            // The base handler runs first. The lists are rebuilt only when the state actually
            // changed, because the channel and device sections depend on the state thresholds 1
            // and 2.
            super.CEDeviceInitializationStateUpdate(device, previousInitializationState, currentInitializationState, channelsDownloaded, channelListsDownloaded);
            
            LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--CEDeviceInitializationStateUpdate  previousInitializationState= " + previousInitializationState + ",currentInitializationState= "+currentInitializationState);
            if (previousInitializationState != currentInitializationState) {
                updateUi();
            }
        }

        @Override
        public void onEyeTVDeviceFound(boolean isFirst) {
            // A new device can change the discovered count that decides whether select-device is
            // shown, so the lists are rebuilt.
            super.onEyeTVDeviceFound(isFirst);
            
            LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onEyeTVDeviceFound  isFirst= " + isFirst);
            updateUi();
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean lastOneLeft) {
            // A removal can drop the discovered count below the select-device threshold or leave
            // no current device, so the lists are rebuilt.
            super.onEyeTVDeviceRemoved(lastOneLeft);
            
            LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onEyeTVDeviceRemoved  lastOneLeft= " + lastOneLeft );
            updateUi();
        }

        @Override
        public void onEyeTVEvent(int type) {
            // Rebuilds on every event type, without filtering on its value.
            super.onEyeTVEvent(type);
            LogUtils.debug(LogUtils.TAG, SettingsActivity.TAG + "--onEyeTVEvent  eventId= " + type);
            updateUi();
        }

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		@Override
        public void onActionButtonClicked(FlatUiUtils.ActionButton button, View clickedView) {
            if (FlatUiUtils.ActionButton.MENU == button) {

                final PopupMenu popupMenu = UIUtils.getPopupMenu(getActivity(), clickedView, Gravity.BOTTOM);
                popupMenu.getMenu().add(0, 0, 0, getString(R.string.settings_advanced_settings));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // A null item and any id other than 0 both return false, leaving the click
                        // unhandled.
                        if (null == item)
                            return false;

                        boolean handled = false;

                        switch (item.getItemId()) {
                        case 0:
                            handled = true;
                            ActivityUtils.startFragment(getFragmentContainer(), SettingsAdvancedActivity.class, null, 0, 0);
                            break;
                        }

                        return handled;
                    }
                });

                popupMenu.show();
            }
        }

    }
}
