/*
 * Shows and edits the name and PIN of the fragment's current device when
 * EyeTVDeviceSATIP.isBritevanNetstream4Sat accepts it. updateUi sets the caption and rebuilds the
 * list from mEyeTVDevice. The device-found, device-removed and initialization-state callbacks call
 * updateUi again, so the list follows the device. Edits go through popups that write straight into
 * the device's Netstream4SatSettings object, and only a rename triggers a redraw.
 */
package com.britevan.eyetv.ui;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.ChangePinPopup;
import com.britevan.eyetv.ui.popups.TextPopup;
import com.britevan.eyetv.utils.ListViewUtils;

import java.util.ArrayList;

public class Netstream4SatDeviceSettingsActivity extends FragContainer {

    public Netstream4SatDeviceSettingsActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
        public Fragment() {
            super(R.layout.frag_stdlist);
        }

        /**
         * Created in initializeUi; updateDeviceInfo needs it, so initializeUi must run before the
         * first updateUi.
         */
        protected StdList mList;

        /**
         * List entry ids.
         */
        private static final int LISTID_DEVICE_NAME = 0;
        /**
         * Rows that only show a status message use id -1, which matches neither of these ids.
         */
        private static final int LISTID_PIN = 1;


        @Override
        public void initializeUi() {
            super.initializeUi();
            setTopBarBackButtonVisible(true);

            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
        }

        @Override
        public void updateUi() {
            super.updateUi();
            // The caption names the device when one is present and otherwise falls back to the
            // generic settings title.
            setTopBarCaption((mEyeTVDevice != null) ?
                    String.format(getString(R.string.settings_devices_settings), mEyeTVDevice.getDeviceName())
                    : getString(R.string.settings_section_name));
            updateDeviceInfo();
        }

        /**
         * Chooses one of four layouts. No device gives a "no devices found" row, and an
         * initialization state of 1 or less gives a connecting row. A ready Netstream4Sat device
         * with settings gives name and PIN rows. Any other ready device, or a device with no
         * settings, gives an empty list.
         */
        private void updateDeviceInfo() {
            ArrayList<ListItem> list = new ArrayList<ListItem>();
            if (null == mEyeTVDevice) {
                list.add(new SimpleTextItemTiled(-1, getString(R.string.settings_no_devices_found), true, 0, 0));
            } else {
                if (mEyeTVDevice.getInitializationState() <= 1) {
                    list.add(new SimpleTextItemTiled(-1, getString(R.string.connecting_status_msg_servers), true, 0, 0));
                } else {
                    if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice)) {
                        Netstream4SatSettings netstream4SatSettings = ((EyeTVDeviceSATIP)mEyeTVDevice).getNetstream4SatSettings();
                        if (null != netstream4SatSettings) {
                            DoubleTextItemTiled doubleItem = new DoubleTextItemTiled(LISTID_DEVICE_NAME, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_device_settings_device_name), netstream4SatSettings.mDeviceName);
                            list.add(doubleItem);
                            // The PIN row always shows a fixed mask, never the stored PIN.
                            doubleItem = new DoubleTextItemTiled(LISTID_PIN, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_device_settings_pin), "****");
                            list.add(doubleItem);
                        }
                    }
                }
            }
            mList.setupStdList(list, ListViewUtils.updateViewTypes(list), 0);
        }

        @Override
        public void onResume() {
            super.onResume();
            updateUi();
        }

        @Override
        public void onItemClicked(ListItem item, View view) {

            // Applies the same readiness checks as updateDeviceInfo, so clicks before the settings
            // exist do nothing.
            if ((null != mEyeTVDevice) && (mEyeTVDevice.getInitializationState() > 1)) {
                if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice)) {
                    if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice)) {
                        final Netstream4SatSettings ns4satSettings;
                        if ((ns4satSettings = ((EyeTVDeviceSATIP) mEyeTVDevice).getNetstream4SatSettings()) != null) {
                            switch ((int) item.getId()) {
                                case LISTID_DEVICE_NAME:
                                    final TextPopup popup = new TextPopup(getActivity(), getString(R.string.ns4sat_device_settings_device_name_change), ns4satSettings.mDeviceName, getString(R.string.ns4sat_device_settings_device_name), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                                    popup.setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                // Stores the new name in the settings object and
                                                // redraws, so the name row shows it.
                                                ns4satSettings.mDeviceName = popup.getText();
                                                updateUi();
                                            }
                                        }
                                    });
                                    popup.show();
                                    break;
                                case LISTID_PIN:
                                    final ChangePinPopup changePopUp = new ChangePinPopup(getActivity(), ns4satSettings.mPin, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                                    changePopUp.setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                // Only the in-memory PIN changes. No redraw is
                                                // needed because the row shows a mask.
                                                ns4satSettings.mPin = changePopUp.getPin();
                                            }
                                        }
                                    });
                                    changePopUp.show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id) {
            return false;
        }


        @Override
        public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousInitState, int newInitState, int percentage, int errorCode) {
            super.CEDeviceInitializationStateUpdate(device, previousInitState, newInitState, percentage, errorCode);
            // Redraws only on a real state change; for example, going from 1 to 2 swaps the
            // connecting row for the settings rows. Progress updates within one state are skipped.
            if (previousInitState != newInitState) {
                updateUi();
            }
        }
        @Override
        public void onEyeTVDeviceFound(boolean isFirst) {
            super.onEyeTVDeviceFound(isFirst);
            // The list is refreshed only when isFirst is true.
            if (true == isFirst) {
                updateUi();
            }
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean lastOneLeft) {
            super.onEyeTVDeviceRemoved(lastOneLeft);
            // Redraws only when lastOneLeft is true.
            if (true == lastOneLeft) {
                updateUi();
            }
        }
    }
}
