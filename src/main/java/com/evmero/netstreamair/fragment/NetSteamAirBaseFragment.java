package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.BasicFragment;
import com.britevan.eyetv.ui.FragContainer;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

/**
 * Base of the NetStream Air pages: the page's layout and its hooks (initView, then initData, once
 * the view exists), the box's client and settings, the hints, and the moves to the other pages,
 * which take the page's place in its activity (also when asked from a worker).
 */
public abstract class NetSteamAirBaseFragment extends BasicFragment
{
    /** the page's hints (NetStream Air's, in place of BasicFragment's) */
    protected RemindUtil remind = null;
    protected FragContainer mActivity = null;
    /** the main thread's, for the hints and the box's client */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected RalinkClientWrap ralinkClientWrap = new RalinkClientWrap();
    /** set before the pages' own fields, which read it */
    protected RouteSharedPrefrence routeSharePreference = RouteSharedPrefrence.getRouteSharedPrefrence(EyeTVApp.getAppContext());

    /** OK of a hint: closes it */
    protected RemindUtil.ClickDialogButton defalutClickDialogButton = new RemindUtil.ClickDialogButton()
    {
        @Override
        public void clickOkButton(AlertDialog dialog)
        {
            RemindUtil.isShowHintDialog = false;
            dialog.cancel();
        }

        @Override
        public void clickNoButton(AlertDialog dialog)
        {
            RemindUtil.isShowHintDialog = false;
            dialog.cancel();
        }
    };

    protected NetSteamAirBaseFragment(int layout)
    {
        super(layout);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mActivity = (FragContainer) context;
    }

    @Override
    public void initializeUi()
    {
        initView();
        initData();
    }

    public abstract View initView();

    /** after initView, before the page resumes; may run again */
    public void initData()
    {
        if (remind == null)
            remind = RemindUtil.getInstanceRemind(getActivity());
    }

    /** back from an activity that the page's activity started */
    public void onActivityResult()
    {
        GlobalUtils.debug(GlobalUtils.TAG, getClass().getSimpleName() + "--onActivityResult");
    }

    /** message 1000 with the progress under "msgProgressKey" */
    protected void sendDonutProgress(int progress, Handler handler)
    {
        Message message = Message.obtain(handler, 1000);
        message.getData().putInt("msgProgressKey", progress);
        message.sendToTarget();
    }

    /** message 1: the page's Next can be used */
    protected void sendMsgBtnValid(Handler handler)
    {
        handler.sendEmptyMessage(1);
    }

    /** message 2: it can't */
    protected void sendMsgBtnInValid(Handler handler)
    {
        handler.sendEmptyMessage(2);
    }

    /** the box's mode could not be read: the hint to change it by hand */
    protected void addModeExecView()
    {
        remind.sendShowHintDialog(-1, mActivity.getString(R.string.tv_changeModefail_hint), mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
                                  mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
    }

    /** the page takes this one's place; it is made on the main thread, as its handlers need */
    private void replace(final Class<? extends NetSteamAirBaseFragment> page, final Bundle arguments)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (isAdded() && !isRemoving())
                    getFragmentManager().beginTransaction().replace(getId(), Fragment.instantiate(getActivity(), page.getName(), arguments)).commitAllowingStateLoss();
            }
        });
    }

    protected void replaceNetStreamStartUseFrag()
    {
        replace(NetStreamStartUserFragment.class, null);
    }

    protected void replaceNetStreamBmodeWifiSetup()
    {
        replace(NetStreamBmodeWiFiSetupFragment.class, null);
    }

    protected void replaceNetStreamBmodeEthSetup()
    {
        replace(NetStreamNoDeviceEthSetupFragment.class, null);
    }

    protected void replaceManualResetFrag()
    {
        replace(NetstreamAirManualResetFragment.class, null);
    }

    protected void replaceNetStreamAirWifiQualityFragment()
    {
        replace(NetStreamAirWifiQualityFragment.class, null);
    }

    protected void replaceNetStreamFoundDeviceFragment()
    {
        replace(NetStreamFoundDeviceFragment.class, null);
    }

    protected void replaceNetStreamWifiSettingFrag()
    {
        replace(NetStreamWifiSettingFragment.class, null);
    }

    protected void replaceNetStreamDeviceStartupFrag(int type, String extra)
    {
        Bundle arguments = new Bundle();
        arguments.putInt(NetStreamDeviceStartUpFragment.DeviceStartUpTypeStr, type);
        arguments.putString(NetStreamDeviceStartUpFragment.DeviceStartUpExtraStr, extra);
        replace(NetStreamDeviceStartUpFragment.class, arguments);
    }

    protected void replaceFactoryDetechDeviceFrag()
    {
        replace(NetStreamDetechDeviceFragment.class, null);
    }

    protected void replaceNetstreamStartUpdate()
    {
        replace(NetstreamAirStartUpdateFragment.class, null);
    }

    protected void replaceNetStreamSetupcompleteFrag()
    {
        replace(NetStreamSetupcompleteFragment.class, null);
    }

    protected void replaceNetStreamFinishFrag()
    {
        replace(NetStreamFinishFragment.class, null);
    }

    protected void replaceNetStreamWifiVersionConnDeviceFrag()
    {
        replace(NetStreamWifiVersionConnDeviceFragment.class, null);
    }

    protected void replaceNetstreamManualSwitchBmode()
    {
        replace(NetstreamManualSwitchBmodeFragment.class, null);
    }
}
