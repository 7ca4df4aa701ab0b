/*
 * Shows the device's NetEPG account as two list rows: the account email with its extra detail, and
 * whether the account is active. On every resume the fragment draws the rows from the
 * authorization singleton straight away. It then asks the service wrapper to activate the account,
 * passing mHandler so a later account message redraws the rows from the singleton. The activity
 * only hosts this fragment in a simple container layout.
 */
package com.britevan.eyetv.ui;

import android.os.Handler;
import android.os.Message;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;

import java.util.ArrayList;

/**
 * The NetEPG account: activates this device's account with the service and shows it.
 */
public class NetEpgSettingsActivity extends FragContainer
{
    public NetEpgSettingsActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment
    {
        private StdList mList;

        /**
         * Receives the wrapper's replies. Only account messages cause a redraw, and the null check
         * skips any that arrive before initializeUi has built the list that updateUi fills.
         */
        private final Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if ((msg.what == E3BritevanServiceWrapper.MSG_ACCOUNT) && (mList != null))
                    updateUi();
            }
        };

        public Fragment()
        {
            super(R.layout.frag_stdlist_flat);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, null);
        }

        @Override
        public void onResume()
        {
            super.onResume();
            updateUi();
            // The first render shows whatever status is already known. mHandler, passed here,
            // turns the wrapper's MSG_ACCOUNT reply into a second render.
            E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(getActivity()).activityAccount(getActivity(), mBaseHandler, mHandler);
        }

        @Override
        public void updateUi()
        {
            super.updateUi();
            E3BritevanServicesAuthorization account = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
            // Every status other than ACCOUNT_ACTIVE counts as inactive, and the email row then
            // shows an empty value.
            boolean active = (account.accountStatu == E3BritevanServicesAuthorization.ACCOUNT_ACTIVE);
            ArrayList<ListItem> rows = new ArrayList<ListItem>();
            // An active account's row reads as the email followed by the extra value in
            // parentheses, with no space between them.
            rows.add(ItemWithExtraInfo.createItem(0, getString(R.string.netepg_setting_acount_hint), active ? account.email + "(" + account.extra + ")" : "", false, false));
            rows.add(ItemWithExtraInfo.createItem(1, getString(R.string.netepg_account_state), getString(active ? R.string.netepg_account_active : R.string.netepg_account_inactive), false, false));
            mList.setupStdList(rows, 1, 0);
        }
    }
}
