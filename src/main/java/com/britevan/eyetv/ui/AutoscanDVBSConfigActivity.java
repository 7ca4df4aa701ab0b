/*
 * Configures a satellite (DVB-S) channel scan: the country, which satellite sits on each DiSEqC
 * position, which positions get scanned and, for some SAT>IP devices, the LNB settings. Positions
 * and scan flags live in Settings.Global; setupSatellitesList turns them into checkbox rows and
 * copies into mUseDiseqPos which positions resolve to a known satellite, and updateEnableScan uses
 * these to enable or disable the Scan and Download buttons. A satellite is picked per position in
 * a radio popup, possibly after SatelliteUpdateListener first offers a newer satellite list, or
 * all positions are filled at once by device-side satellite detection, whose state callback
 * rewrites them. Scan and Download both open AutoscanDVBSActivity with a bundle built by
 * getBundleForScan. initializeUi must run before the other methods, because it creates the
 * buttons, the progress dialog and the update listener that they use.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Countries;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.SatelliteFrequencies;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.SatelliteDetectionCallbackHandler;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.CEGenericDeviceSatelliteDetectionSatelliteInfoList;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionSatelliteInfo;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionState;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.TextItemWithCheckBoxTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemCheckBox;
import com.britevan.eyetv.ui.popups.CountryListPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.SatelliteUpdateListener;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

import java.io.File;

/**
 * Activity shell that shows the nested Fragment inside a container layout holding a single
 * fragment.
 */
public class AutoscanDVBSConfigActivity extends FragContainer {

    public AutoscanDVBSConfigActivity() {
        // Hands FragContainer the container layout, the id of the view that receives the fragment,
        // and the fragment class to create there.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }
    /**
     * The fragment is its own listener for list item clicks, checkbox changes and device
     * satellite-detection callbacks, so all of these route back into the methods below.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener, CompoundButton.OnCheckedChangeListener, EyeTVDevice.SatelliteDetectionListener{


        @Override
        public void onPause() {
            super.onPause();
            // Detaches the detection listener and stops any auto-detect run that is in progress,
            // so the search does not keep running while the screen is paused.
            stopSatelliteDetection();
            mDiseqcScanProgressDialog.dismiss();
        }

        /**
         * mUseDiseqPos holds what the last setupSatellitesList run found: true at each position
         * whose stored orbital position matched a known satellite. isDownload is false for the
         * Scan path and true for the Download path.
         */
        protected Bundle getBundleForScan(boolean isDownload) {
            Bundle bundleForScan = new Bundle();

            bundleForScan.putBooleanArray("useDiseqPos", mUseDiseqPos);
            bundleForScan.putBoolean("isDownload", isDownload);


            return bundleForScan;
        }
        private static final String TAG                                 = "AutoscanDVBSConfigFragment";

        /**
         * List item ids. DISEQC_1 to DISEQC_4 are consecutive, so id minus 1 gives the position
         * index 0 to 3 (LISTID_DISEQC_3 is 3, which gives index 2); onCheckedChanged also matches
         * checkbox view ids against these values.
         */
        private static final int    LISTID_COUNTRY                      = 0;
        private static final int    LISTID_DISEQC_1                     = 1;
        private static final int    LISTID_DISEQC_2                     = 2;
        private static final int    LISTID_DISEQC_3                     = 3;
        private static final int    LISTID_DISEQC_4                     = 4;
        private static final int    LISTID_DISEQC_AUTODETECT            = 5;
        private static final int    LISTID_LNB_SETTINGS                 = 6;
        private static final int    LISTID_SCAN_MANUAL                  = 7;
        private static final int    LISTID_SCAN_DOWNLOAD                = 8;

        /**
         * ShowDownloadButton posts its visibility change through this handler instead of touching
         * the button from the internet-check callback directly.
         */
        private Handler mHandler=new Handler();
        /**
         * Starts false and is only ever set to true, by a successful check in updateUi;
         * startSatelliteAutoDetect starts device detection only when it is true.
         */
        private boolean mHasInternet = false;

        /**
         * Each list is bound in initializeUi to its own list view id and caption id.
         */
        protected BaseListView      mCountrySettings                    = BaseListView.createListView(true, false);
        protected BaseListView      mSatelliteSettings                  = BaseListView.createListView(true, false);
        protected BaseListView      mLnbSettings                        = BaseListView.createListView(true, false);
        protected BaseListView      mScanSettings                       = BaseListView.createListView(true, false);
        private Button mScanBtn,mDownloadBtn;
        private RadioItemsPopup popup;
        private Countries           mCountries                          = new Countries(true);
        /**
         * Filled lazily in initializeUi from the instance kept in Globals, and replaced with a new
         * instance after a successful satellite list download.
         */
        private SatelliteFrequencies mSatellites                        = null;
        /**
         * Created in initializeUi; onPause and stopSatelliteDetection dismiss it directly, so both
         * rely on initializeUi having run first.
         */
        private ProgressDialog      mDiseqcScanProgressDialog           = null;
        private SatelliteUpdateListener updateListener;
        /**
         * Wraps this fragment as the detection listener; it is registered with the device only
         * while an auto-detect run is active.
         */
        private SatelliteDetectionCallbackHandler mDiseqcScanCallbackHandler = new SatelliteDetectionCallbackHandler(this);
        /**
         * One flag per DiSEqC position, rewritten on every setupSatellitesList run.
         */
        private boolean[] mUseDiseqPos = new boolean[4];
        public Fragment() {
            // The layout is fixed at construction time, depending on whether the flat UI is
            // enabled.
            super(Config.isFlatUiEnabled() ? R.layout.frag_autoscan_dvbs_config_flat : R.layout.frag_autoscan_dvbs_config);
        }
        /**
         * Only in tablet mode: the satellite_scan container lays its children out side by side in
         * landscape and stacked in portrait. Any other orientation value leaves it as it is.
         */
        private void setOrientation(int orientation) {
            if (true == Config.isTabletMode()) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.satellite_scan);
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        }
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            setOrientation(newConfig.orientation);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Both lists are rebuilt on every resume so that changes made on screens started from
            // here, such as the LNB setup, show up on return; the LNB list also asks the device
            // for its settings again.
            setupSatellitesList();
            setupLnbSettingsList();
        }

        @Override
        public void initializeUi() {
            super.initializeUi();

            setTopBarCaption(R.string.caption_autoscan_dvbs_config);
            setTopBarBackButtonVisible(true);
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.caption_autoscan_dvbs_config), 4, null);

            // Applies the current orientation once at setup; onConfigurationChanged only covers
            // changes made later.
            setOrientation(EyeTVApp.getAppResources().getConfiguration().orientation);
            mCountrySettings.init(getActivity(), this, R.id.country_list, R.id.country_caption);
            mSatelliteSettings.init(getActivity(), this, R.id.satellites_list, R.id.satellites_caption);
            mLnbSettings.init(getActivity(), this, R.id.lnb_settings_list, R.id.lnb_settings_caption);
            mScanSettings.init(getActivity(), this, R.id.scan_list, R.id.scan_caption);

            // Reuses the instance kept in Globals. Only if none exists is a new one created and
            // stored there, so this fragment and Globals share one object.
            if (null == mSatellites) {
                mSatellites = Globals.getSatelliteFrequencies();
                if (null == mSatellites) {
                    mSatellites = new SatelliteFrequencies();
                    Globals.setSatelliteFrequencies(mSatellites);
                }
            }
            // The Scan and Download buttons do the same as the LISTID_SCAN_MANUAL and
            // LISTID_SCAN_DOWNLOAD items in onItemClicked.
            mScanBtn =(Button)findViewById(R.id.button_scan);
            mScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(false), 0);

                }
            });
            mDownloadBtn =(Button)findViewById(R.id.button_download);

            mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(true), 0);
                }
            });
            // Spinner dialog for auto-detect. Touching outside does not close it, and both
            // back-cancel and the Cancel button go through stopSatelliteDetection.
            mDiseqcScanProgressDialog = new ProgressDialog(getActivity());
            mDiseqcScanProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDiseqcScanProgressDialog.setCanceledOnTouchOutside(false);
            mDiseqcScanProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopSatelliteDetection();
                }
            });
            mDiseqcScanProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopSatelliteDetection();
                }
            });

            // The lists are built only after mSatellites, the buttons and the dialog exist,
            // because setupSatellitesList reads mSatellites and ends in updateEnableScan, which
            // touches both buttons.
            setupCountryList();
            setupSatellitesList();
            setupLnbSettingsList();
            setupScanList();
            // Both callbacks switch to the UI thread with runOnUiThread and hide the progress hint
            // before acting on the result.
            updateListener = new SatelliteUpdateListener(getFragmentContainer(), mBaseHandler) {
                @Override
                public void showDownloadPopup(final boolean isCheck, final int position) {
                    getFragmentContainer().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RemindUtil.getInstanceRemind(getFragmentContainer()).sendHideProgressHintDialog(mBaseHandler, 0);
                            // When isCheck is true, a newer satellite list is offered instead of a
                            // satellite being picked; otherwise the popup for the given position
                            // opens.
                            if (isCheck) {
                                showNewVersionPopup();
                                return;
                            }
                            selectSatellite(position);
                        }
                    });

                }

                @Override
                public void downloadSuccess(final boolean isSuccess) {
                    getFragmentContainer().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RemindUtil.getInstanceRemind(getFragmentContainer()).sendHideProgressHintDialog(mBaseHandler, 0);
                            if (isSuccess) {
                                // After a successful download, every position and scan flag is
                                // cleared and a fresh SatelliteFrequencies is created and stored
                                // globally, so the rebuilt rows all show "not set".
                                for (int i = 0; i < Settings.Global.DiseqcPositions.getValue(); i++) {
                                    Settings.Global.SatellitePositions.setValue(i, 0);
                                    Settings.Global.ScanSatellites.setValue(i, false);
                                }
                                mSatellites = new SatelliteFrequencies();
                                Globals.setSatelliteFrequencies(mSatellites);
                                setupSatellitesList();
                                Toast.makeText(getFragmentContainer(),getString(R.string.update_satellite_success),Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getFragmentContainer(),getString(R.string.update_satellite_failed),Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
            };

            updateUi();
        }

        void ShowDownloadButton(boolean show) {
            // GONE takes the Download button out of the layout entirely, not just out of sight.
            final int viewMode = show ? View.VISIBLE : View.GONE;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(TAG, "mDownloadBtn.setVisibility " + (viewMode==View.VISIBLE?"on":"off"));
                        mDownloadBtn.setVisibility(viewMode);
                    } catch (Exception e) {
                        Log.e(TAG, "InetAddress.getByName FAILED -> " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void updateUi() {
            // Runs asynchronously. Success marks the internet as available and shows Download; an
            // error only hides Download and leaves mHasInternet unchanged.
            new NetworkUtils.InternetCheckTask(0L,new NetworkUtils.InternetCheckTask.ResponseHandler() {
                public void OnSuccess() {
                    mHasInternet = true;
                    ShowDownloadButton(true);
                }

                public void OnError(String errorMessage) {
                    ShowDownloadButton(false);
                }
            }).execute(NetworkUtils.INTERNET_CHECK_URI);
        }

        protected void stopSatelliteDetection() {
            if (mEyeTVDevice != null) {
                // The listener is removed first, so no more state callbacks reach the fragment.
                // The device-side stop then runs on a new thread rather than on the calling
                // thread.
                mEyeTVDevice.setSatelliteDetectionListener(null);
                new Thread() {

                    public void run() {
                        mEyeTVDevice.stopSatelliteDetection();
                    }
                }.start();
            }
            // The dialog is dismissed and keep-screen-on is released even when there is no device,
            // so this is also the clean-up path for an auto-detect that never started.
            mDiseqcScanProgressDialog.dismiss();
            keepScreenOn(false, false);
        }

        private void setupCountryList() {
            // If the stored country code is unknown, the list falls back to "DE"; if that lookup
            // also returns null, the list is left empty.
            Countries.Country currentCountry = mCountries.getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
            if (currentCountry == null)
                currentCountry =  mCountries.getCountryFromCountryCode("DE");
            mCountrySettings.clearList();
            if (currentCountry != null)
                mCountrySettings.add(SimpleTextItemTiled.createItem(LISTID_COUNTRY, currentCountry.getName(), false, currentCountry.getIcon(), 0, true));
            mCountrySettings.update(false);
        }
        /**
         * Method: setupSatellitesList
         * Builds one checkbox entry per DiSEqC position from the satellite positions stored in Settings,
         * followed by the entry for satellite auto-detection.
         */
        private void setupSatellitesList() {
            mSatelliteSettings.clearList();

            // A position counts as set only when its value is above 0. It is resolved by a linear
            // search of mSatellites for an equal orbital position, and the first match supplies
            // the name and sets the flag.
            for (int i = 0; i < Settings.Global.DiseqcPositions.getValue(); i++) {
                String satelliteName = getString(R.string.satellite_not_set);
                int satellitePos = Settings.Global.SatellitePositions.getValue(i);
                boolean enabled = false;
                mUseDiseqPos[i] = false;
                if (satellitePos > 0) {
                    for (int j = 0; j < mSatellites.mSatellites.size(); j++) {
                        if (mSatellites.mSatellites.get(j).getOrbitalPosition() == satellitePos) {
                            satelliteName = mSatellites.mSatellites.get(j).getFullName();
                            enabled = true;
                            mUseDiseqPos[i] = true;
                            break;
                        }
                    }
                }
                // The AND can only clear a stored scan flag, never set one: a position whose
                // satellite no longer resolves loses its flag, while a resolved position keeps
                // whatever was stored.
                Settings.Global.ScanSatellites.setValue(i, Settings.Global.ScanSatellites.getValue(i) & enabled);
                boolean checked = enabled;
                // The checkbox is disabled in remote control mode
                if (true == Feature.RemoteControl)
                    checked = false;
                // Create the satellite entry with its checkbox
                ListItem satelliteItem;
                // Flat and tiled rows carry the same id (LISTID_DISEQC_1 + i), the position prefix
                // and the stored scan flag, and both report checkbox changes to this fragment.
                if (Config.isFlatUiEnabled()) {
                    satelliteItem =
                            new FlatItemCheckBox(
                                    LISTID_DISEQC_1 + i,
                                    satelliteName,
                                    "",
                                    0,
                                    "  " + String.format("%s", DeviceUtils.DISEQC_POSITION_PREFIX[i]) + "  ",
                                    true,
                                    checked,
                                    Settings.Global.ScanSatellites.getValue(i));
                    ((FlatItemCheckBox) satelliteItem).setOnCheckedChangeListener(this);
                }

                else {
                    satelliteItem =
                            new TextItemWithCheckBoxTiled(
                                    LISTID_DISEQC_1 + i,
                                    String.format(" %s   ", DeviceUtils.DISEQC_POSITION_PREFIX[i]) + satelliteName,
                                    checked,
                                    Settings.Global.ScanSatellites.getValue(i));
                    ((TextItemWithCheckBoxTiled) satelliteItem).setOnCheckedChangeListener(this);
                }

                mSatelliteSettings.add(satelliteItem);
            }
            // Entry for satellite auto-detection
            mSatelliteSettings.add(SimpleTextItemTiled.createItem(LISTID_DISEQC_AUTODETECT, getString(R.string.scan_dvbs_auto_detect_satellites), true, 0, 0, true));
            mSatelliteSettings.update(false);
            // The scan flags may have changed in the loop above, so the button state is recomputed
            // here.
            updateEnableScan();
        }

        /**
         * Will display the LNB settings option, if the device is a Netstream one.
         */
        private void setupLnbSettingsList() {

            // LNB settings are only requested from Netstream 4Sat devices
            if ((true == EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice)) && (true == Feature.Device.DetectNetstream)) {
                // The cast returns null for devices that are not SAT>IP, and such devices are
                // skipped.
                EyeTVDeviceSATIP satipDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
                if (null != satipDevice) {
                    Netstream4SatSettings netstream4SatSettings = satipDevice.getNetstream4SatSettings();
                    // Asks the device for its LNB settings. If they are not initialized yet, the
                    // row is added later by CEDeviceGotProperty once the device replies.
                    netstream4SatSettings.requestLNBSettings();

                    if (true == netstream4SatSettings.isSettingsInitialized(EyeTVDeviceSATIP.SatSettings.LnbSettings)) {
                        updateLnbSettingsList(netstream4SatSettings);
                    }

                }
            }

        }
        /**
         * Method: updateLnbSettingsList
         * Creates the list item for the Netstream LNB settings, which are managed by Netstream4SatSettings.
         * @param netstream4SatSettings settings providing the LNB system text
         */
        private void updateLnbSettingsList(Netstream4SatSettings netstream4SatSettings) {

            // Clearing first keeps a single row, since this runs both from setupLnbSettingsList
            // and on every property reply.
            mLnbSettings.clearList();
            mLnbSettings.add(DoubleTextItemTiled.createItem(LISTID_LNB_SETTINGS, R.drawable.chevron, R.id.label, R.id.value, netstream4SatSettings.getLnbSystemString(), "", true));
            mLnbSettings.update(false);
        }

        private void setupScanList() {
            // Leaves the scan list empty; scans are started from the Scan and Download buttons.
            mScanSettings.clearList();

            mScanSettings.update(true);
        }

        private void updateEnableScan() {
            boolean enable = false;

            // Under RemoteControl, checkbox changes are ignored, so the buttons follow
            // mUseDiseqPos (any position that resolves to a satellite). Otherwise they follow the
            // stored scan flags; for example, flags false, true, false, false enable both buttons.
            if (true == Feature.RemoteControl) {
                for (int i = 0; i < 4; i++) {
                    enable |= mUseDiseqPos[i];
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    enable |= Settings.Global.ScanSatellites.getValue(i);
                }
            }
            mScanBtn.setEnabled(enable);
            mDownloadBtn.setEnabled(enable);
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int pos, long id) {
            // Long clicks are not consumed.
            return false;
        }

        @Override
        public void onItemClicked(ListItem item, View view) {
            switch ((int) item.getId()) {
                case LISTID_COUNTRY:
                    // The popup opens with the stored country code preselected.
                    CountryListPopup countryPopup  = new CountryListPopup(getActivity(), mCountries, Settings.Global.LastSelectedCountry.getValue());
                    countryPopup.setOnClickListener(new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // We selected some country. Remember the code and show it on the Country-List entry
                            if (which >= 0) {
                                Countries.Country selectedCountry = mCountries.getCountry(which);
                                Settings.Global.LastSelectedCountry.setValue(selectedCountry.getCountryCode());
                                setupCountryList();
                                dialog.dismiss();
                            }
                        }
                    });
                    countryPopup.show();
                    break;
                case LISTID_DISEQC_1:
                case LISTID_DISEQC_2:
                case LISTID_DISEQC_3:
                case LISTID_DISEQC_4:
                    // Converts the item id 1 to 4 into position index 0 to 3.
                    int selectedDiseqcIndex = (int) item.getId()-1;
                    // When checkSatelliteVersion returns true, no popup opens here; the listener's
                    // showDownloadPopup callback later either offers the new list or calls
                    // selectSatellite for this position.
                    if (!updateListener.checkSatelliteVersion(selectedDiseqcIndex)) {
                        selectSatellite(selectedDiseqcIndex);
                    }

                    break;
                case LISTID_DISEQC_AUTODETECT:
                    startSatelliteAutoDetect();
                    break;
                case LISTID_LNB_SETTINGS:
                    // The LNB setup opens as a fragment in the same container, and onResume
                    // refreshes the LNB row when the user returns.
                    ActivityUtils.startFragment(getFragmentContainer(), Netstream4SatTunerLNBSetupActivity.class, null, 0, 0);
                    break;
                case LISTID_SCAN_MANUAL:
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(false), 0);
                    break;
                case LISTID_SCAN_DOWNLOAD:
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(true), 0);

                    break;
                default:
                    break;
            }

        }

        /**
         * Controls the checkbox for satellite scan position activation/deactivation.
         * Only has an effect when Feature.RemoteControl is disabled.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Under RemoteControl, checkbox changes are ignored. Otherwise view ids 1 to 4 write
            // the scan flags at indices 0 to 3, and the buttons are recomputed.
            if (false == Feature.RemoteControl) {
                switch (buttonView.getId()) {
                    case LISTID_DISEQC_1:
                        Settings.Global.ScanSatellites.setValue(0, isChecked);
                        break;
                    case LISTID_DISEQC_2:
                        Settings.Global.ScanSatellites.setValue(1, isChecked);
                        break;
                    case LISTID_DISEQC_3:
                        Settings.Global.ScanSatellites.setValue(2, isChecked);
                        break;
                    case LISTID_DISEQC_4:
                        Settings.Global.ScanSatellites.setValue(3, isChecked);
                        break;
                    default:
                        break;
                }
                updateEnableScan();
            }
        }

        /**
         * Autodetection of satellites connected to the device. Requires an internet connection.
         */
        protected void startSatelliteAutoDetect() {
            // Without a device, nothing happens. With one, the dialog always opens. Without
            // internet, its message switches to the not-connected text and detection is not
            // started; the screen stays on until the dialog is cancelled.
            if (mEyeTVDevice != null) {
                // The first progress message names the first position's prefix; later messages
                // come from the state callback.
                mDiseqcScanProgressDialog.setMessage(String.format(getString(R.string.sat_autoscan_progress_autodetect), DeviceUtils.DISEQC_POSITION_PREFIX[0]));
                mDiseqcScanProgressDialog.setTitle(getString(R.string.caption_autoscan_dvbs_config));
                mDiseqcScanProgressDialog.show();
                if(mHasInternet) {
                    mEyeTVDevice.setSatelliteDetectionListener(mDiseqcScanCallbackHandler);
                    mEyeTVDevice.startSatelliteDetection();
                }else{
                    mDiseqcScanProgressDialog.setMessage(getString(R.string.nsurlerrornotconnectedtointernet));
                }
                keepScreenOn(true, false);
            }
        }
        /**
         * @param selectedDiseqcIndex index for the satellite orientation setting to be altered
         */
        private void selectSatellite(int selectedDiseqcIndex) {
            // Popup index 0 means "not set"; a satellite at list index k is shown at index k + 1.
            // For example, a stored position found at index 3 preselects item 4.
            int selected = 0;
            int satellitePos = Settings.Global.SatellitePositions.getValue(selectedDiseqcIndex);
            if (satellitePos > 0)
                selected = mSatellites.getSatelliteIndexForOrbitalPos(satellitePos) + 1;
            popup = new RadioItemsPopup(getActivity(), getString(R.string.scan_dvbs_select_satellite), mSatellites.createPopupList(), selected);
            popup.setOnClickListener(new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is "not set", item n stands for satellite n - 1.
                    // Remember the orbital position and show it on the satellite list entry
                    if (which >= 0) {
                        int orbitalPos = 0;
                        if (which > 0)
                        {
                            // which - 1 reverses the +1 offset from selectSatellite, turning the
                            // popup row back into a satellite list index.
                            orbitalPos = mSatellites.mSatellites.get(which - 1).getOrbitalPosition();
                        }

                        // The scan flag is switched on exactly when a satellite was chosen. The
                        // DiSEqC settings are then sent to the device as a JSON property, if there
                        // is a device, before the rows are rebuilt.
                        Settings.Global.SatellitePositions.setValue(selectedDiseqcIndex, orbitalPos);
                        Settings.Global.ScanSatellites.setValue(selectedDiseqcIndex, (orbitalPos != 0)?true:false);
                        String diseqcSettings = SatelliteFrequencies.getDiseqcSettings();
                        if (mEyeTVDevice != null)
                            mEyeTVDevice.setPropertyJsonStringValue(pglue.kCEGenericDevicePropertyDiseqC, diseqcSettings);

                        setupSatellitesList();
                        dialog.dismiss();
                    }
                }
            });
            popup.show();
        }

        @Override
        public void OnGenericDeviceSatelliteDetectionStateCallback(eCEGenericDeviceSatelliteDetectionState state) {

            // Logs every progress field of the detection state, including how many satellites were
            // found so far and whether it has finished.
            Log.e("MM TEST", String.format("MM TEST ==== %d/%d %d/%d %d/%d %d/%d %d %d ====",
                    state.getDiseqcIndex(), state.getDiseqcCount(),
                    state.getDiseqcStageIndex(), state.getDiseqcStageCount(),
                    state.getSatelliteIndex(), state.getSatelliteCount(),
                    state.getTransponderIndex(), state.getTransponderCount(),
                    state.getFoundSatellites().size(),
                    state.getFinished() ? 1 : 0
            ));

            if (state.getFinished()) {
                // When detection finishes, every stored position is cleared first, so positions
                // where nothing was found end up as 0 with scanning off. Each found satellite is
                // then written at its own DiSEqC position with scanning on.
                for (int i = 0; i < Settings.Global.SatellitePositions.getCount(); i++) {
                    Settings.Global.SatellitePositions.setValue(i, 0);
                    Settings.Global.ScanSatellites.setValue(i, false);
                }
                CEGenericDeviceSatelliteDetectionSatelliteInfoList foundSatellites = state.getFoundSatellites();
                for (int i = 0; i < foundSatellites.size(); i++) {
                    eCEGenericDeviceSatelliteDetectionSatelliteInfo satelliteInfo = foundSatellites.get(i);
                    Settings.Global.SatellitePositions.setValue(satelliteInfo.getDiseqcPosition(), satelliteInfo.getOrbitalPosition());
                    Settings.Global.ScanSatellites.setValue(satelliteInfo.getDiseqcPosition(), true);
                }

                // Rebuilding the rows also refreshes mUseDiseqPos and the buttons.
                // stopSatelliteDetection then detaches the listener, dismisses the dialog and
                // releases the screen.
                setupSatellitesList();
                mDiseqcScanProgressDialog.setMessage("");
                stopSatelliteDetection();
            } else {
                // While detection is still running, the message names the position currently being
                // probed, using the state's DiSEqC index into the prefix table.
                mDiseqcScanProgressDialog.setMessage(String.format(getString(R.string.sat_autoscan_progress_autodetect), DeviceUtils.DISEQC_POSITION_PREFIX[state.getDiseqcIndex()]));

            }

        }

        @Override
        public void CEDeviceGotProperty(EyeTVDevice device, int propertyId, long intValue, GenericDeviceProperty property) {

            // Only SAT>IP devices that have settings and a non-null JSON value are handled. The
            // value goes to the settings object, and the LNB row is refreshed once the LNB
            // settings count as initialized.
            EyeTVDeviceSATIP satipDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(device);
            if (null != satipDevice) {

                String jsonString = property.getJsonValue();

                if (null != jsonString) {

                    Netstream4SatSettings netstream4SatSettings = satipDevice.getNetstream4SatSettings();
                    if (null != netstream4SatSettings) {

                        netstream4SatSettings.deviceGotProperty(device, jsonString);

                        if (true == netstream4SatSettings.isSettingsInitialized(EyeTVDeviceSATIP.SatSettings.LnbSettings)) {

                            updateLnbSettingsList(netstream4SatSettings);
                        }
                    }

                }
            }
        }

        @Override
        public void onActionButtonClicked(final FlatUiUtils.ActionButton button, final View view) {
            // Only the MENU action button is handled. Its popup holds a single entry, so any menu
            // click starts auto-detect.
            if (FlatUiUtils.ActionButton.MENU == button) {
                final PopupMenu popupMenu = UIUtils.getPopupMenu(getActivity(), view, Gravity.BOTTOM);
                final android.view.Menu menu = popupMenu.getMenu();
                menu.add(getString(R.string.scan_dvbs_auto_detect_satellites));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        startSatelliteAutoDetect();
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
        public void showNewVersionPopup(){
            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
            // Yes starts the download through updateListener, and the result comes back in
            // downloadSuccess.
            builder.setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GlobalUtils.debug(GlobalUtils.TAG,"AutoscanDVBSConfigFragment--downloadSatellite--"+Thread.currentThread());
                    dialog.dismiss();
                    updateListener.downloadSatellite();
                }
            });
            String satelliteXmlPath = Config.getAppPath()+ File.separator + "Satellite" + File.separator + "satellite_satellites.xml";
            File satelliteXmlFile = new File(satelliteXmlPath);
            // A No button is offered only when a satellite XML file already exists under the app
            // path; without one, the dialog offers only Yes.
            if(satelliteXmlFile.exists()){
                builder.setNegativeButton(R.string.No, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
            }
            String message = EyeTVApp.getAppContext().getString(R.string.new_satellite_version);
            builder.setMessage(message);
            builder.create().show();
        }
    }
}
