/*
 * Shows the scheduled recordings and lets the user pause one. getRecordingList shows a progress
 * dialog and asks ScheduleHelper for the list. The SCHEDULE_GET_RECORD_LIST callback hides the
 * dialog and fills the list, or shows the empty message. A pause tap arrives through
 * SCHEDULE_PAUSE_CLICK, is confirmed in a dialog and sent with pauseSchedules. The SCHEDULE_PAUSE
 * result then reloads the list on success. ScheduleHelper.disposable is called on pause and before
 * each reload.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.callback.IGlobalCallback;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;

import java.util.List;
import java.util.Vector;

public class ScheduleRecordingListActivity extends FragContainer {

    public ScheduleRecordingListActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment {
        private StdList mList;
        protected Vector<ListItem> mFlatScheduleItems = new Vector<ListItem>();

        public Fragment() {
            super(R.layout.activity_schedule_recording_list);
        }

        @Override
        public void initializeUi() {
            super.initializeUi();
            setTopBarCaption(R.string.recording_current_schedule);
            setTopBarBackButtonVisible(!Config.isTabletMode());
            setTopBarNextButtonVisible(true);
            // No click listener is given; pause requests come through the SCHEDULE_PAUSE_CLICK
            // callback instead of row taps.
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.schedule_listview,
                    null);
            FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false,
                    getString(R.string.recording_current_schedule), 2, null);
            getRecordingList();
            CallbackManager
                    .getInstance()
                    .addCallback(CallbackType.SCHEDULE_GET_RECORD_LIST, new IGlobalCallback<List<ListItem>>() {
                        @Override
                        public void executeCallback(@Nullable List<ListItem> list) {
                            // remind is not null-checked here; getRecordingList sets it before
                            // sending the request that leads to this callback.
                            remind.hideProgressHintDialog(getActivity());
                            // Both a null list and an empty list end in the same empty-state
                            // message, the empty case through setupRecordingsList.
                            if (list == null) {
                                mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
                            } else {
                                setupRecordingsList(list);
                            }
                        }
                    })
                    .addCallback(CallbackType.SCHEDULE_PAUSE_CLICK, new IGlobalCallback<String>() {
                        @Override
                        public void executeCallback(@Nullable String id) {
                            showPauseDialog(id);
                        }
                    })
                    .addCallback(CallbackType.SCHEDULE_PAUSE, new IGlobalCallback<Boolean>() {
                        @Override
                        public void executeCallback(@Nullable Boolean result) {
                            // remind is an inherited field, fetched here if no earlier call has
                            // set it.
                            if (remind == null){
                                remind = RemindUtil.getInstanceRemind(getActivity());
                            }
                            remind.hideProgressHintDialog(getActivity());
                            if (result) {
                                // On success, disposable runs before the fresh request, the same
                                // call onPause makes, and the list is then loaded again to show
                                // the paused state.
                                ScheduleHelper.disposable();
                                getRecordingList();
                                Toast.makeText(EyeTVApp.getAppContext(), "Pause Successful!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EyeTVApp.getAppContext(), "Pause Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        @Override
        public void onPause() {
            super.onPause();
            ScheduleHelper.disposable();
        }

        /**
         * Fetches remind on first use, shows the progress dialog, then requests the list; the list
         * arrives later in the SCHEDULE_GET_RECORD_LIST callback.
         */
        private void getRecordingList() {
            if (remind == null) {
                remind = RemindUtil.getInstanceRemind(getActivity());
            }
            remind.sendShowProgressHintDialog(mBaseHandler, getString(R.string.recording_schedule_request_list));
            ScheduleHelper.getScheduleRecordingList();
        }

        /**
         * A non-empty result replaces the stored items and clears the list view before redrawing,
         * so rows from an earlier load do not remain.
         */
        private void setupRecordingsList(List<ListItem> Items) {
            if (Items.size() == 0) {
                mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
            } else {
                mFlatScheduleItems.clear();
                mFlatScheduleItems.addAll(Items);
                mList.cleanList();
                mList.setupStdList(mFlatScheduleItems, 1, 0);
            }
        }

        /**
         * Only the confirm button sends the pause for this id; the outcome arrives in the
         * SCHEDULE_PAUSE callback.
         */
        public void showPauseDialog(final String id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder
                    .setMessage(getString(R.string.recording_schedule_stop_record))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            ScheduleHelper.pauseSchedules(id);
                        }
                    }).create();
            dialog.show();
        }
    }

}
