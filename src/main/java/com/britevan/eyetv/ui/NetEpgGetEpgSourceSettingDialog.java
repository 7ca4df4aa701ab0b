/*
 * Dialog that loads the EPG provider list for the stored zip code. onCreate reads the server type
 * and channel fields from the bundle that getBundle builds, and onActivityCreated fetches the
 * service wrapper. Each onResume then ensures a zip is stored, with an empty one set to "55555",
 * and asks the service for providers. The reply reaches handler, which keeps the list and selects
 * its first entry; an account message also triggers an account request, and a message with what 1
 * repeats the provider fetch. mBaseHandler is static: getInstance sets it and every instance
 * shares it.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.BundleUtils;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.evmero.util.GlobalUtils;

import java.util.ArrayList;

/**
 * The dialog implements StdList.OnClickListener, but both of its callbacks are empty.
 */
public class NetEpgGetEpgSourceSettingDialog extends DialogFragment implements StdList.OnClickListener {
    private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP = 1;
    private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_SERVER = 2;
    private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER = 3;
    private ArrayList<String> providerList;
    /**
     * Static, so the handler given to the latest getInstance call is the one every instance passes
     * to the service.
     */
    private static Handler mBaseHandler;
    public static final int smsupdateProviderListHander=11;
    private E3BritevanServiceWrapper e3BritevanServiceWrapper;
    /**
     * -1 means no list; handler sets providerList and this index together, so a non-empty list is
     * always read at index 0 or later.
     */
    private int fetchProviderSelection=-1;
    private long serverType = -1;
    private String serverTypeStr;
    /**
     * Key under which the service puts the provider list in the message data.
     */
    public static String smsupdateProviderListHandlerKey = "providerList";
    private NetEpgSharedPreference netEpgSharedPreference;
    private long channelNumber = -1;
    private long channelId = -1;
    private String channelName;

    public static NetEpgGetEpgSourceSettingDialog getInstance(Handler baseHandler,long serverType, String channelName, long channelNumber, long channelId) {
        NetEpgGetEpgSourceSettingDialog dialog = new NetEpgGetEpgSourceSettingDialog();
        mBaseHandler = baseHandler;
        // The arguments bundle carries the per-dialog values, while the handler goes into the
        // static field.
        dialog.setArguments(getBundle(serverType,channelName,channelNumber,channelId));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, and the value must be a valid index into
        // NetEpgSharedPreference.ServerTypes; otherwise the array read throws.
        serverType = BundleUtils.getLong(savedInstanceState, this, "selectedSeverType", 0);
        serverTypeStr=NetEpgSharedPreference.ServerTypes[(int) serverType];
        channelName = BundleUtils.getString(savedInstanceState, this, "CHANNELNAME", "");
        channelNumber = BundleUtils.getLong(savedInstanceState, this, "CHANNLENUM", -1);
        channelId = BundleUtils.getLong(savedInstanceState, this, "CHANNLEID", -1);
        GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--initData serverType= " + serverType + ",channelName=" + channelName + ",channelNumber=" + channelNumber + ",channelId=" + channelId);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // initializeUi runs here, before onResume, so e3BritevanServiceWrapper is set when updateUi
        // calls fetchProviders.
        initializeUi();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent, and the result becomes the dialog's body.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_netepg_assign_epgguide_settings_flat_dialog, null);


        TextView title = new TextView(getActivity());
        title.setText(getString(R.string.netepg_assign_epgguide_settings));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        // The text size is in sp, because setTextSize(float) uses sp, while the padding is in
        // pixels.
        title.setTextSize(23);

        // Both button listeners are empty; AlertDialog dismisses itself on any button click, so
        // each button only closes the dialog.
        builder.setView(view)
                .setCustomTitle(title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    /**
     * Runs on every resume, so returning to the dialog sends a new provider request.
     */
    public void updateUi() {
            updateNetEpgAssignEpgGuideSetting();
            updateNetEpgAssignEpgGuideProviderList(getString(R.string.netepg_assign_epgguide_settings_Provider), getString(R.string.netepg_assign_guaidesetting_gettingprovider));
            initFetchProvidersData();
    }

    public void initializeUi() {
        e3BritevanServiceWrapper = E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(getActivity());
    }

    private void updateNetEpgAssignEpgGuideSetting() {
        netEpgSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
        String zipStr = netEpgSharedPreference.getEpgZip();
        GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode " + zipStr);
        // An empty stored zip is replaced by "55555" and saved, so later reads get the same value.
        if (zipStr.equals("")) {
            zipStr="55555";
            netEpgSharedPreference.setEpgzip(zipStr);
            GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode " + zipStr);
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode " + zipStr);
    }

    private void updateNetEpgAssignEpgGuideProviderList(String title, String value) {

        // An empty title falls back to the provider caption; handler passes "" here.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.netepg_assign_epgguide_settings_Provider);
        }

            // With a non-empty list, value becomes the selected entry; after a reply, selection 0
            // picks the first provider.
            if (providerList != null && providerList.size() > 0) {
                value = providerList.get(fetchProviderSelection);
            }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // answers that arrive after the dialog was dismissed find no screen to update
            if (!isAdded())
                return;
            // Switch labels must be distinct constants, so MSG_ACCOUNT differs from both 1 and 11.
            switch (msg.what) {
                case smsupdateProviderListHander:
                    Bundle bundle = msg.getData();
                    // Reads the list from the message data under the shared key, not from msg.obj.
                    providerList = bundle.getStringArrayList(smsupdateProviderListHandlerKey);
                    fetchProviderSelection=0;
                    updateNetEpgAssignEpgGuideProviderList("", "");
                    break;
                // account info
                case E3BritevanServiceWrapper.MSG_ACCOUNT:
                    // Requests account activity with the same pair of handlers used for the
                    // provider fetch.
                    e3BritevanServiceWrapper.activityAccount(getContext(), mBaseHandler,handler);
                    Bundle data = msg.getData();
                    String email = data.getString("email");
                    String type = data.getString("extra");
                    // An email of "user" with extra "free" gives the label "user(free)".
                    String account = email + "(" + type + ")";
                    updateNetEpgAssignEpgGuideProviderList(getString(R.string.netepg_setting_acount_hint), account);
                    break;
                // provider set
                case 1:
                      // Repeats the provider request with the zip currently stored.
                      initFetchProvidersData();
                    break;
                default:
                    break;
            }
        }
    };

    private void initFetchProvidersData() {
        // This local variable shadows the field, so the method works even before
        // updateNetEpgAssignEpgGuideSetting has set the field.
        NetEpgSharedPreference netEpgSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
        String zipCode = netEpgSharedPreference.getEpgZip();
        GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--initData initData " + zipCode);
        if (zipCode.equals("")) {
            zipCode="55555";
            netEpgSharedPreference.setEpgzip(zipCode);
            GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--equals zipCode " + zipCode);
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetEpgGuideSettingActivity--initData zipCode " + zipCode);
        // Needs e3BritevanServiceWrapper set by initializeUi; the reply comes back to handler with
        // what set to smsupdateProviderListHander.
        e3BritevanServiceWrapper.fetchProviders(EyeTVApp.getAppContext().getApplicationContext(), mBaseHandler,handler, zipCode);
    }



    //////////////////////////////////////////////////////////////////////////////////////

    public static Bundle getBundle(long selectedSeverType,String channelName,long channelNumber,long channelId) {
        // The keys match those that onCreate reads and, apart from selectedSeverType, those that
        // the activity's getBundle writes.
        Bundle _bundle = new Bundle();
        _bundle.putLong("selectedSeverType", selectedSeverType);
        _bundle.putString("CHANNELNAME", channelName);
        _bundle.putLong("CHANNLENUM", channelNumber);
        _bundle.putLong("CHANNLEID", channelId);
        return _bundle;
    }

    @Override
    public void onItemClicked(ListItem item, View view) {
    }

    @Override
    public boolean onItemLongClick(ListItem item, View view, int position, long resId) {
        return false;
    }
}
